// Stand-in for Minecraft's net.minecraft.client.renderer.entity.EntityRenderDispatcher: only the members the mod calls.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.world.entity.Entity;

public class EntityRenderDispatcher {
    protected final ItemInHandRenderer itemInHandRenderer;
    /** Each player rendered, in order, with its pose. */
    public final List<PlayerRenderer.Posed> playersRendered = new ArrayList<>();
    protected final PlayerRenderer wide, slim;
    public EntityRenderDispatcher(ItemRenderer itemRenderer) {
        itemInHandRenderer = new ItemInHandRenderer(itemRenderer);
        wide = new PlayerRenderer(itemInHandRenderer, false, playersRendered);
        slim = new PlayerRenderer(itemInHandRenderer, true, playersRendered);
    }
    /** The renderer of a player's skin model. */
    public PlayerRenderer getRenderer(AbstractClientPlayer player) { return player.getSkin().model() == PlayerSkin.Model.SLIM ? slim : wide; }
    /** Renders a player; other entities have no model here. */
    public void render(Entity entity, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int light) {
        if (entity instanceof AbstractClientPlayer player) getRenderer(player).render(player, player.getViewYRot(partialTick), partialTick, poseStack, buffers, light);
    }
    public ItemInHandRenderer getItemInHandRenderer() { return itemInHandRenderer; }
}
