/*
 * Shows a short centered popup after a combat event, drawn each frame right after the hotbar
 * layer. triggerPopup records the current wall-clock time and the popup type in shared static
 * fields. For PERFECT_BLOCK it also plays a UI confirmation sound. onRenderOverlay reads those
 * fields each frame, works out fade and scale from the elapsed time, and draws a tinted box behind
 * shadowed text. A zero timestamp means nothing is showing, and clear resets both fields.
 */
package net.pelnera.blockparry.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.pelnera.blockparry.audio.GuardSounds;
import net.pelnera.blockparry.network.packets.CombatNotifyPacket;

@EventBusSubscriber(modid = "solsblockparry", value = Dist.CLIENT)
public class PerfectBlockOverlay {

    /**
     * Zero is the "no popup" sentinel: the render handler returns early on it and writes it back
     * once the popup expires.
     */
    private static long triggerTimeMs = 0;

    /** 現在表示中のポップアップ種別 */
    private static CombatNotifyPacket.Type activeType = CombatNotifyPacket.Type.PERFECT_BLOCK;

    private static final long FADE_IN_MS  = 100;
    private static final long HOLD_MS     = 1000;
    private static final long FADE_OUT_MS = 500;
    /**
     * Full lifetime is 100 + 1000 + 500 = 1600 ms.
     */
    private static final long TOTAL_MS    = FADE_IN_MS + HOLD_MS + FADE_OUT_MS;

    public static void triggerPopup(CombatNotifyPacket.Type type) {
        // A new trigger while a popup is showing restarts the timeline from zero with the new
        // type.
        triggerTimeMs = System.currentTimeMillis();
        activeType = type;
        if (type == CombatNotifyPacket.Type.PERFECT_BLOCK) {
            Minecraft.getInstance().getSoundManager().play(
                SimpleSoundInstance.forUI(GuardSounds.PERFECT_BLOCK_CONFIRMATION.get(), 1.0f)
            );
        }
    }

    public static void clear() {
        triggerTimeMs = 0;
        activeType = CombatNotifyPacket.Type.PERFECT_BLOCK;
    }

    @SubscribeEvent
    public static void onRenderOverlay(RenderGuiLayerEvent.Post event) {
        // Filtering to the hotbar layer makes the popup draw once per frame instead of once for
        // every GUI layer event.
        if (event.getName() != VanillaGuiLayers.HOTBAR) return;
        if (triggerTimeMs == 0) return;

        long now = System.currentTimeMillis();
        long elapsed = now - triggerTimeMs;

        // Expiry resets the sentinel, so later frames stop at the zero check without redoing this
        // math.
        if (elapsed > TOTAL_MS) {
            triggerTimeMs = 0;
            return;
        }

        float alpha;
        if (elapsed < FADE_IN_MS) {
            // Linear ramp, e.g. elapsed 50 gives alpha 0.5.
            alpha = (float) elapsed / FADE_IN_MS;
        } else if (elapsed < FADE_IN_MS + HOLD_MS) {
            alpha = 1.0f;
        } else {
            long fadeOutElapsed = elapsed - FADE_IN_MS - HOLD_MS;
            // E.g. elapsed 1350 gives fadeOutElapsed 250 and alpha 1 - 250/500 = 0.5.
            alpha = 1.0f - (float) fadeOutElapsed / FADE_OUT_MS;
        }

        // The clamp keeps alpha in 0..1, e.g. when a backward step of the wall clock makes elapsed
        // negative.
        alpha = Math.max(0, Math.min(1.0f, alpha));

        float scale = 1.0f;
        if (elapsed < FADE_IN_MS) {
            float t = 1.0f - ((float) elapsed / FADE_IN_MS);
            // During fade-in the text starts at 1.3x and shrinks to 1.0x, e.g. elapsed 50 gives t
            // 0.5 and scale 1.15.
            scale = 1.0f + 0.3f * t;
        }

        Minecraft mc = Minecraft.getInstance();
        Font font = mc.font;
        GuiGraphics graphics = event.getGuiGraphics();
        PoseStack ms = graphics.pose();

        int screenW = graphics.guiWidth();
        int screenH = graphics.guiHeight();

        // 種別ごとのテキスト・カラー定義
        String text;
        int baseR, baseG, baseB, bgBase;
        float shakeAmount = 0.0f;

        switch (activeType) {
            case GUARD_BROKEN -> {
                text = "☠ Defense Shattered!";
                baseR = 255; baseG = 51; baseB = 51;
                bgBase = 0x440000;
                // Shake amplitude falls linearly from 2 px to 0 over the first 300 ms, e.g.
                // elapsed 150 gives 1.0.
                shakeAmount = elapsed < 300 ? 2.0f * (1.0f - elapsed / 300.0f) : 0;
            }
            case ATTACK_PERFECTLY_BLOCKED -> {
                text = "✶ Attack Perfectly Blocked — Staggered";
                baseR = 255; baseG = 170; baseB = 68;
                bgBase = 0x442700;
                shakeAmount = elapsed < 280 ? 1.5f * (1.0f - elapsed / 280.0f) : 0;
            }
            case STAMINA_UP -> {
                text = "⬆ Guard Strengthened!";
                baseR = 68; baseG = 221; baseB = 68;
                bgBase = 0x114411;
            }
            // Covers PERFECT_BLOCK and any type not listed above.
            default -> {
                text = "⚔ Perfect Block!";
                baseR = 201; baseG = 168; baseB = 76;
                bgBase = 0x332200;
            }
        }

        int textWidth = font.width(text);
        int x = screenW / 2 - (int) (textWidth * scale / 2.0f);
        int y = screenH / 2 - 30;

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();

        ms.pushPose();

        if (shakeAmount > 0) {
            // Unequal sine and cosine rates make the offset wobble on both axes, with the vertical
            // amplitude half the horizontal.
            float shakeX = (float)(Math.sin(elapsed * 0.5) * shakeAmount);
            float shakeY = (float)(Math.cos(elapsed * 0.7) * shakeAmount * 0.5);
            ms.translate(shakeX, shakeY, 0);
        }

        if (scale != 1.0f) {
            // Translate to the text's center, scale, then translate back, so the popup grows
            // around its center rather than from the top-left corner.
            ms.translate(screenW / 2.0f, y + font.lineHeight / 2.0f, 0);
            ms.scale(scale, scale, 1.0f);
            ms.translate(-screenW / 2.0f, -(y + font.lineHeight / 2.0f), 0);
        }

        // Minecraft's Font treats colors whose top six alpha bits are zero as fully opaque, so
        // flooring at 4 keeps nearly faded text from flashing solid.
        int textAlpha = Math.max(4, (int) (alpha * 255));
        int color = (textAlpha << 24) | (baseR << 16) | (baseG << 8) | baseB;
        // The background tops out at alpha 100 of 255 so it stays translucent, and bgBase supplies
        // only the RGB bits.
        int bgAlpha = (int) (alpha * 100);
        int bgColor = (bgAlpha << 24) | bgBase;

        int bx = screenW / 2 - textWidth / 2;
        // Box padding is 4 px horizontally and 2 px vertically around the unscaled text width.
        graphics.fill(bx - 4, y - 2, bx + textWidth + 4, y + font.lineHeight + 2, bgColor);
        graphics.drawString(font, text, screenW / 2.0f - textWidth / 2.0f, y, color, true);

        // Popping undoes the shake and scale so layers drawn later are unaffected.
        ms.popPose();
        RenderSystem.disableBlend();
    }
}
