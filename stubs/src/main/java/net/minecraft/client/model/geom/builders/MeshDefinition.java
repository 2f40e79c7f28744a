// Stand-in for Minecraft's net.minecraft.client.model.geom.builders.MeshDefinition: only the members the mod calls.
package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import net.minecraft.client.model.geom.PartPose;

public class MeshDefinition {
    protected final PartDefinition root = new PartDefinition(new ArrayList<>(), PartPose.ZERO);
    public PartDefinition getRoot() { return root; }
}
