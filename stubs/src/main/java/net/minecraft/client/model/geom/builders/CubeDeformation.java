// Stand-in for Minecraft's net.minecraft.client.model.geom.builders.CubeDeformation: only the members the mod calls.
package net.minecraft.client.model.geom.builders;

public class CubeDeformation {
    public static final CubeDeformation NONE = new CubeDeformation(0.0F);
    protected final float grow;
    public CubeDeformation(float grow) { this.grow = grow; }
}
