// Stand-in for Minecraft's net.minecraft.client.model.geom.builders.CubeListBuilder: only the members the mod calls.
package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.model.geom.ModelPart;

public class CubeListBuilder {
    protected final List<ModelPart.Cube> cubes = new ArrayList<>();
    protected int xTexOffs, yTexOffs;
    protected boolean mirror;
    public static CubeListBuilder create() { return new CubeListBuilder(); }
    public CubeListBuilder texOffs(int x, int y) { xTexOffs = x; yTexOffs = y; return this; }
    public CubeListBuilder mirror() { mirror = true; return this; }
    public CubeListBuilder addBox(float x, float y, float z, float width, float height, float depth) {
        return addBox(x, y, z, width, height, depth, CubeDeformation.NONE);
    }
    public CubeListBuilder addBox(float x, float y, float z, float width, float height, float depth, CubeDeformation deformation) {
        cubes.add(new ModelPart.Cube(xTexOffs, yTexOffs, x, y, z, width, height, depth, deformation.grow, mirror));
        return this;
    }
}
