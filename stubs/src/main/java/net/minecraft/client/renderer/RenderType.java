// Stand-in for Minecraft's net.minecraft.client.renderer.RenderType: only the members the mod calls.
package net.minecraft.client.renderer;

import java.util.Objects;
import net.minecraft.resources.ResourceLocation;

public class RenderType {
    protected final String name;
    protected final ResourceLocation texture;
    protected RenderType(String name, ResourceLocation texture) { this.name = name; this.texture = texture; }
    /**
     * Only a name and texture are kept; the game's render types also carry shader and blend state.
     */
    public static RenderType entitySolid(ResourceLocation texture) { return new RenderType("entity_solid", texture); }
    public static RenderType entityCutoutNoCull(ResourceLocation texture) { return new RenderType("entity_cutout_no_cull", texture); }
    public static RenderType entityTranslucent(ResourceLocation texture) { return new RenderType("entity_translucent", texture); }
    @Override public boolean equals(Object o) { return o instanceof RenderType r && r.name.equals(name) && Objects.equals(r.texture, texture); }
    @Override public int hashCode() { return Objects.hash(name, texture); }
    @Override public String toString() { return name + "[" + texture + "]"; }
}
