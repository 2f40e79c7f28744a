// Stand-in for Minecraft's net.minecraft.server.network.ServerGamePacketListenerImpl: a player's server-side connection handler, with the handlers the mod's mixins target and its system messages.
package net.minecraft.server.network;

import java.util.Set;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.*;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    protected final MinecraftServer server;
    public ServerPlayer player;
    public ServerGamePacketListenerImpl(MinecraftServer server, ServerPlayer player) { this.server = server; this.player = player; }
    /** Sends a system message to this connection's client: to its chat, or to its action bar when {@code overlay}. */
    public void sendSystemMessage(Component message, boolean overlay) { }
    public void handlePlayerAction(ServerboundPlayerActionPacket packet) { }
    public void handleUseItemOn(ServerboundUseItemOnPacket packet) { }
    public void handleUseItem(ServerboundUseItemPacket packet) { }
    public void handleSetCarriedItem(ServerboundSetCarriedItemPacket packet) { }
    public void handleInteract(ServerboundInteractPacket packet) { }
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
    public void handlePlayerCommand(ServerboundPlayerCommandPacket packet) { }
    public void handlePlayerAbilities(ServerboundPlayerAbilitiesPacket packet) { }
    public void handleMovePlayer(ServerboundMovePlayerPacket packet) { }
    public void teleport(double x, double y, double z, float yRot, float xRot, Set<?> relative) { }
}
