// Stand-in for Minecraft's net.minecraft.client.Minecraft: only the members the mod calls.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.protocol.game.ServerboundSetCarriedItemPacket;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    protected static Minecraft instance;
    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    public final Options options = new Options();
    public final Font font = new Font();
    public final GameRenderer gameRenderer = new GameRenderer();
    public final MouseHandler mouseHandler = new MouseHandler(this);
    public final KeyboardHandler keyboardHandler = new KeyboardHandler(this);
    protected final Window window = new Window(854, 480);
    protected final SoundManager soundManager = new SoundManager();
    protected final ItemRenderer itemRenderer = new ItemRenderer();
    protected final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher(itemRenderer);
    protected final RenderBuffers renderBuffers = new RenderBuffers();
    protected boolean windowActive = true;
    public Minecraft() { instance = this; }
    /**
     * Creates an instance on first call here; vanilla only returns the one the game made.
     */
    public static Minecraft getInstance() { if (instance == null) new Minecraft(); return instance; }
    public Window getWindow() { return window; }
    public SoundManager getSoundManager() { return soundManager; }
    public ItemRenderer getItemRenderer() { return itemRenderer; }
    public EntityRenderDispatcher getEntityRenderDispatcher() { return entityRenderDispatcher; }
    public RenderBuffers renderBuffers() { return renderBuffers; }
    public ClientPacketListener getConnection() { return player == null ? null : player.connection; }
    public boolean isWindowActive() { return windowActive; }
    public void setWindowActive(boolean active) { windowActive = active; }
    /**
     * Vanilla pauses only a single-player game not opened to LAN; this stub pauses on any pause
     * screen.
     */
    public boolean isPaused() { return screen != null && screen.isPauseScreen(); }
    /** Opens a screen (null closes it); ScreenEvent.Opening may cancel it or put another in its place. */
    public void setScreen(Screen next) {
        if (next != null) {
            ScreenEvent.Opening opening = NeoForge.EVENT_BUS.post(new ScreenEvent.Opening(next));
            if (opening.isCanceled()) return;
            next = opening.getNewScreen();
        }
        // Vanilla also calls removed() on the old screen and init on the new; this stub only swaps
        // the field.
        screen = next;
    }
    public void tick() {
        if (level == null || isPaused()) return;
        if (player != null) ensureHasSentCarriedItem();
        if (screen == null && player != null) handleKeybinds();
        level.tickEntities();
    }
    /** The hotbar slot the server last heard of; a newly selected one is sent with the carried-item packet. */
    protected int carriedIndex;
    protected void ensureHasSentCarriedItem() {
        int selected = player.getInventory().selected;
        if (selected == carriedIndex) return;
        carriedIndex = selected;
        getConnection().send(new ServerboundSetCarriedItemPacket(selected));
    }
    /** The clicks counted since the last tick: the inventory key opens the inventory, attack and use clicks act. */
    protected void handleKeybinds() {
        while (options.keyInventory.consumeClick()) setScreen(new InventoryScreen(player));
        while (options.keyAttack.consumeClick()) startAttack();
        while (options.keyUse.consumeClick()) startUseItem();
    }
    /** An attack click swings the main hand (hitting what the crosshair is on is not modelled), unless a listener cancels it. */
    protected void startAttack() {
        InputEvent.InteractionKeyMappingTriggered click = NeoForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(options.keyAttack));
        if (!click.isCanceled() || click.shouldSwingHand()) player.swing(InteractionHand.MAIN_HAND);
    }
    /** A use click starts using the first hand's item that has a use (a bow drawn, a shield raised), unless a listener cancels it. */
    protected void startUseItem() {
        for (InteractionHand hand : InteractionHand.values()) {
            InputEvent.InteractionKeyMappingTriggered click = NeoForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(options.keyUse));
            if (click.isCanceled()) {
                if (click.shouldSwingHand()) player.swing(hand);
                return;
            }
            ItemStack stack = player.getItemInHand(hand);
            if (!stack.isEmpty() && stack.getUseAnimation() != UseAnim.NONE) { player.startUsingItem(hand); return; }
        }
    }
}
