// Stand-in for Minecraft's net.minecraft.server.network.ServerGamePacketListenerImpl: a player's server-side connection handler: the handlers the mod's mixins target (those a run's client sends act: digging, dropping, using items, placing, attacking and interacting, selecting a hotbar slot, sprinting, moving), teleports and system messages.
package net.minecraft.server.network;

import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.*;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.RelativeMovement;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

public class ServerGamePacketListenerImpl {
    protected final MinecraftServer server;
    public ServerPlayer player;
    public ServerGamePacketListenerImpl(MinecraftServer server, ServerPlayer player) { this.server = server; this.player = player; }
    /** Sends a system message to this connection's client: to its chat, or to its action bar when {@code overlay}. */
    public void sendSystemMessage(Component message, boolean overlay) { }
    /** Digging (a block breaks at once: LeftClickBlock, then BreakEvent), dropping the selected stack or one of it, letting go of the used item. */
    public void handlePlayerAction(ServerboundPlayerActionPacket packet) {
        Level level = player.level();
        switch (packet.getAction()) {
            case START_DESTROY_BLOCK -> {
                // Minecraft only starts digging here and breaks the block later, unless it breaks
                // at once.
                if (level.getBlockState(packet.getPos()).isAir()
                        || NeoForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickBlock(player)).isCanceled()
                        || NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(player)).isCanceled()) return;
                level.setBlockAndUpdate(packet.getPos(), Blocks.AIR.defaultBlockState());
            }
            case DROP_ITEM, DROP_ALL_ITEMS -> player.drop(packet.getAction() == ServerboundPlayerActionPacket.Action.DROP_ALL_ITEMS);
            case RELEASE_USE_ITEM -> player.releaseUsingItem();
        }
    }
    /** A right click on a block: RightClickBlock, then a held block item places its block against the clicked face unless EntityPlaceEvent is cancelled. */
    public void handleUseItemOn(ServerboundUseItemOnPacket packet) {
        ItemStack stack = player.getItemInHand(packet.getHand());
        if (NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, packet.getHand())).isCanceled()
                || !(stack.getItem() instanceof BlockItem item)) return;
        BlockPos pos = packet.getHitResult().getBlockPos().relative(packet.getHitResult().getDirection());
        if (!player.level().getBlockState(pos).isAir() || NeoForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(player)).isCanceled()) return;
        player.level().setBlockAndUpdate(pos, item.getBlock().defaultBlockState());
        stack.shrink(1);
    }
    /** A right click in the air: RightClickItem, then the item's use (one with a use to hold starts being used). */
    public void handleUseItem(ServerboundUseItemPacket packet) {
        ItemStack stack = player.getItemInHand(packet.getHand());
        if (stack.isEmpty() || NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(player, packet.getHand())).isCanceled()) return;
        stack.use(player.level(), player, packet.getHand());
    }
    /** The client selected a hotbar slot: the player holds what is in it (a slot outside the hotbar is ignored). */
    public void handleSetCarriedItem(ServerboundSetCarriedItemPacket packet) {
        if (packet.getSlot() >= 0 && packet.getSlot() < 9) player.getInventory().selected = packet.getSlot();
    }
    /** An attack hits the entity; an interaction is the player's interaction with it. */
    public void handleInteract(ServerboundInteractPacket packet) {
        Entity target = packet.getTarget((ServerLevel) player.level());
        if (target == null) return;
        if (packet.isAttack()) player.attack(target);
        else player.interactOn(target, packet.getHand());
    }
    public void handleContainerClick(ServerboundContainerClickPacket packet) { }
    public void handlePlaceRecipe(ServerboundPlaceRecipePacket packet) { }
    public void handleContainerButtonClick(ServerboundContainerButtonClickPacket packet) { }
    public void handleSetCreativeModeSlot(ServerboundSetCreativeModeSlotPacket packet) { }
    public void handlePickItem(ServerboundPickItemPacket packet) { }
    public void handleEditBook(ServerboundEditBookPacket packet) { }
    public void handleSelectTrade(ServerboundSelectTradePacket packet) { }
    public void handleRenameItem(ServerboundRenameItemPacket packet) { }
    public void handleSetBeaconPacket(ServerboundSetBeaconPacket packet) { }
    public void handlePlayerInput(ServerboundPlayerInputPacket packet) { }
    public void handlePlayerCommand(ServerboundPlayerCommandPacket packet) {
        player.setSprinting(packet.getAction() == ServerboundPlayerCommandPacket.Action.START_SPRINTING);
    }
    public void handlePlayerAbilities(ServerboundPlayerAbilitiesPacket packet) { }
    /** The client moved its player: the server takes the position and whether it stands on the ground. */
    public void handleMovePlayer(ServerboundMovePlayerPacket packet) {
        player.setPos(packet.getX(player.getX()), packet.getY(player.getY()), packet.getZ(player.getZ()));
        player.setOnGround(packet.isOnGround());
    }
    public void teleport(double x, double y, double z, float yRot, float xRot) { teleport(x, y, z, yRot, xRot, Set.of()); }
    /** Moves and turns the player (its client follows); each coordinate flagged in {@code relative} is an offset from the current one. */
    public void teleport(double x, double y, double z, float yRot, float xRot, Set<RelativeMovement> relative) {
        // Only the server's copy moves; Minecraft also sends the client a position packet.
        player.setPos(relative.contains(RelativeMovement.X) ? player.getX() + x : x, relative.contains(RelativeMovement.Y) ? player.getY() + y : y,
                relative.contains(RelativeMovement.Z) ? player.getZ() + z : z);
        player.setYRot(relative.contains(RelativeMovement.Y_ROT) ? player.getYRot() + yRot : yRot);
        player.setXRot(relative.contains(RelativeMovement.X_ROT) ? player.getXRot() + xRot : xRot);
    }
}
