// Stand-in for Minecraft's net.minecraft.client.model.geom.builders.LayerDefinition: only the members the mod calls.
package net.minecraft.client.model.geom.builders;

import net.minecraft.client.model.geom.ModelPart;

public class LayerDefinition {
    protected final MeshDefinition mesh;
    protected LayerDefinition(MeshDefinition mesh) { this.mesh = mesh; }
    /** The texture's size is not kept: nothing is textured here. */
    public static LayerDefinition create(MeshDefinition mesh, int textureWidth, int textureHeight) { return new LayerDefinition(mesh); }
    public ModelPart bakeRoot() { return mesh.getRoot().bake(); }
}
