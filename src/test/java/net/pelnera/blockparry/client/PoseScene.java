/*
 * Shared fixture for the pose tests, built once by static initialisers: it starts the integrated
 * game, joins Alex, registers the items the tests hold and spawns a zombie in his level. The
 * helpers change what a player holds and the Guard key, render a frame with a chosen camera, and
 * then read back what the renderers recorded: items drawn, vanilla hands, skin vertices and each
 * player's posed parts. Field order matters, since ALEX needs GAME running and the zombie needs
 * ALEX's level.
 */
package net.pelnera.blockparry.client;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;
import net.pelnera.host.IntegratedGame;
import org.lwjgl.glfw.GLFW;

/** The pose tests' scene: the integrated game with Alex as the local player, a zombie beside him, and his items. */
final class PoseScene {
    static final IntegratedGame GAME = IntegratedGame.start();
    static final Minecraft MC = Minecraft.getInstance();
    static final ServerPlayer ALEX = GAME.join("Alex");
    /**
     * Each item is registered under the default namespace with the given id and no guard_pose
     * tags.
     */
    static final Item SWORD = item("iron_sword", new SwordItem(Tiers.STONE)), AXE = item("iron_axe", new AxeItem(Tiers.STONE)),
            SHIELD = item("shield", new ShieldItem()), BOW = item("bow", new BowItem());
    static final Zombie ZOMBIE = new Zombie(EntityType.ZOMBIE, ALEX.level());
    static {
        // The zombie is added to Alex's server level at (1, 0, 0).
        ZOMBIE.setPos(1.0, 0.0, 0.0);
        ((ServerLevel) ALEX.level()).addFreshEntity(ZOMBIE);
    }

    /** Registers an item, with the solsblockparry:guard_pose tags a data pack would give it. */
    static <T extends Item> T item(String id, T item, String... poseTags) {
        // The tags are bound on the item's holder before it is registered; no poseTags binds an
        // empty tag list.
        item.builtInRegistryHolder().bindTags(java.util.Arrays.stream(poseTags).map(tag -> TagKey.create(Registries.ITEM,
                ResourceLocation.fromNamespaceAndPath("solsblockparry", "guard_pose/" + tag))).toList());
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(id), item);
    }

    static void hold(ServerPlayer player, Item main, Item off) {
        player.setItemSlot(EquipmentSlot.MAINHAND, main == null ? ItemStack.EMPTY : new ItemStack(main));
        player.setItemSlot(EquipmentSlot.OFFHAND, off == null ? ItemStack.EMPTY : new ItemStack(off));
        // Two ticks let the equipment change on the server reach the client before any frame is
        // drawn.
        GAME.tick(2);
    }

    /** Holds or releases the Guard key, lets the server answer, and waits out the pose's enter/exit blend. */
    static void guardKey(boolean down) throws InterruptedException {
        // The key is pressed by adding C to the set of held keys the game polls; four ticks carry
        // the state to the server and back, and the sleep covers the blend in wall-clock time.
        if (down) GLFW.PRESSED_KEYS.add(GLFW.GLFW_KEY_C);
        else GLFW.PRESSED_KEYS.remove(GLFW.GLFW_KEY_C);
        GAME.tick(4);
        Thread.sleep(200);
    }

    static void frame(CameraType camera) {
        MC.options.setCameraType(camera);
        // 0.5 is the partial tick passed to the frame.
        GAME.frame(0.5F);
    }

    static List<ItemRenderer.Rendered> drawn(Item item) {
        return MC.getItemRenderer().rendered.stream().filter(r -> r.stack().getItem() == item).toList();
    }

    static List<ItemInHandRenderer.Hands> vanillaHands() { return MC.getEntityRenderDispatcher().getItemInHandRenderer().handsRendered; }

    /** The vertices the first-person guard drew with the local player's skin (its arms). */
    static int guardArmVertices() {
        // Counts every vertex drawn with the solid entity render type of the player's skin, summed
        // over all such buffers in the frame.
        RenderType skin = RenderType.entitySolid(MC.player.getSkin().texture());
        return MC.renderBuffers().bufferSource().drawn.stream().filter(b -> b.type().equals(skin))
                .mapToInt(b -> b.vertices().size()).sum();
    }

    static PlayerRenderer.Posed posed(ServerPlayer player) {
        UUID id = player.getUUID();
        // Matches by UUID because the renderer holds the client's copy of the player, not the
        // ServerPlayer passed in; it throws if that player was not drawn.
        return MC.getEntityRenderDispatcher().playersRendered.stream().filter(p -> p.player().getUUID().equals(id)).findFirst().orElseThrow();
    }

    /** True when every part rests unrotated where the player model puts it. */
    static boolean neutral(PlayerRenderer.Posed posed) {
        // Besides zero rotations, the right arm at x = -5 and the left leg at y = 12 confirm the
        // parts were not moved from their model positions.
        return posed.parts().values().stream().allMatch(p -> p.xRot == 0 && p.yRot == 0 && p.zRot == 0)
                && posed.parts().get("right_arm").x == -5.0F && posed.parts().get("left_leg").y == 12.0F;
    }

    /**
     * Returns only the x rotation, in degrees.
     */
    static float degrees(PartPose part) { return (float) Math.toDegrees(part.xRot); }

    private PoseScene() {}
}
