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
import net.minecraft.client.sounds.SoundManager;

public class Minecraft {
    protected static Minecraft instance;
    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    public final Options options = new Options();
    public final Font font = new Font();
    public final GameRenderer gameRenderer = new GameRenderer();
    public final MouseHandler mouseHandler = new MouseHandler(this);
    protected final Window window = new Window(854, 480);
    protected final SoundManager soundManager = new SoundManager();
    protected final ItemRenderer itemRenderer = new ItemRenderer();
    protected final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher(itemRenderer);
    protected final RenderBuffers renderBuffers = new RenderBuffers();
    protected boolean windowActive = true;
    protected boolean paused;
    public Minecraft() { instance = this; }
    public static Minecraft getInstance() { if (instance == null) new Minecraft(); return instance; }
    public Window getWindow() { return window; }
    public SoundManager getSoundManager() { return soundManager; }
    public ItemRenderer getItemRenderer() { return itemRenderer; }
    public EntityRenderDispatcher getEntityRenderDispatcher() { return entityRenderDispatcher; }
    public RenderBuffers renderBuffers() { return renderBuffers; }
    public ClientPacketListener getConnection() { return player == null ? null : player.connection; }
    public boolean isWindowActive() { return windowActive; }
    public boolean isPaused() { return paused; }
    public void tick() { if (level != null && !paused) level.tickEntities(); }
}
