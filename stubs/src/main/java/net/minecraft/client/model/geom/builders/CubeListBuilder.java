// Stand-in for Minecraft's net.minecraft.client.model.geom.builders.CubeListBuilder: only the members the mod calls.
package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.model.geom.ModelPart;

public class CubeListBuilder {
    protected final List<ModelPart.Cube> cubes = new ArrayList<>();
    public static CubeListBuilder create() { return new CubeListBuilder(); }
    /** Where the cubes take their texture from: nothing is textured here. */
    public CubeListBuilder texOffs(int x, int y) { return this; }
    /**
     * This does nothing here; the game mirrors the texture of the boxes added after it.
     */
    public CubeListBuilder mirror() { return this; }
    public CubeListBuilder addBox(float x, float y, float z, float width, float height, float depth) {
        return addBox(x, y, z, width, height, depth, CubeDeformation.NONE);
    }
    public CubeListBuilder addBox(float x, float y, float z, float width, float height, float depth, CubeDeformation deformation) {
        cubes.add(new ModelPart.Cube(x, y, z, width, height, depth, deformation.grow));
        return this;
    }
}
