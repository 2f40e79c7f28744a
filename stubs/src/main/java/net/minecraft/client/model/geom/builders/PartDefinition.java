// Stand-in for Minecraft's net.minecraft.client.model.geom.builders.PartDefinition: only the members the mod calls.
package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;

/**
 * bake takes no texture size, unlike Minecraft's, since the cubes here hold no texture
 * coordinates.
 */
public class PartDefinition {
    protected final List<ModelPart.Cube> cubes;
    protected final PartPose partPose;
    protected final Map<String, PartDefinition> children = new LinkedHashMap<>();
    protected PartDefinition(List<ModelPart.Cube> cubes, PartPose partPose) { this.cubes = cubes; this.partPose = partPose; }
    public PartDefinition addOrReplaceChild(String name, CubeListBuilder cubes, PartPose partPose) {
        PartDefinition child = new PartDefinition(new ArrayList<>(cubes.cubes), partPose);
        children.put(name, child);
        return child;
    }
    public ModelPart bake() {
        Map<String, ModelPart> baked = new LinkedHashMap<>();
        children.forEach((name, child) -> baked.put(name, child.bake()));
        ModelPart part = new ModelPart(cubes, baked);
        part.setInitialPose(partPose);
        part.loadPose(partPose);
        return part;
    }
}
