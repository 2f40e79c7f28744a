// Stand-in for Minecraft's net.minecraft.client.renderer.entity.ItemRenderer: only the members the mod calls.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.SimpleBakedModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.client.ClientHooks;
import org.joml.Matrix4f;

public class ItemRenderer {
    public record Rendered(ItemStack stack, ItemDisplayContext context, Matrix4f pose) {}
    protected final Map<Item, BakedModel> models = new HashMap<>();
    protected BakedModel missingModel = new SimpleBakedModel(false, new TextureAtlasSprite(new SpriteContents(
            ResourceLocation.withDefaultNamespace("missingno"), 16, 16, IntStream.range(0, 256)
            .map(i -> ((i % 16 < 8) == (i / 16 < 8)) ? 0xFF000000 : 0xFFF800F8).toArray())), new ItemTransforms(Map.of()));
    public final List<Rendered> rendered = new ArrayList<>();
    /** Gives an item its baked model, as a resource pack's item model would. */
    public void register(Item item, BakedModel model) { models.put(item, model); }
    public BakedModel getModel(ItemStack stack, Level level, LivingEntity entity, int seed) {
        // Ignores level, entity and seed, so item overrides that pick a model by them do not
        // apply.
        return models.getOrDefault(stack.getItem(), missingModel);
    }
    public void render(ItemStack stack, ItemDisplayContext context, boolean leftHand, PoseStack poseStack,
            MultiBufferSource buffers, int light, int overlay, BakedModel model) {
        if (stack.isEmpty()) return;
        poseStack.pushPose();
        model = ClientHooks.handleCameraTransforms(poseStack, model, context, leftHand);
        poseStack.translate(-0.5F, -0.5F, -0.5F);
        // Records the pose instead of drawing the model's quads, as the game does.
        rendered.add(new Rendered(stack, context, new Matrix4f(poseStack.last().pose())));
        poseStack.popPose();
    }
}
