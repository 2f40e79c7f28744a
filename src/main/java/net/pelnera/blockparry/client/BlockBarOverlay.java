/*
 * Draws a guard-stamina bar beside the hunger bar on the client, once per frame, after the vanilla
 * food layer has rendered. Each frame it reads blocking, stamina, cooldown, guard-interval and
 * penalty values from ClientCombatState and decides whether the bar should show. Static fields
 * carry a fade-out countdown between frames, and that countdown is measured in player ticks rather
 * than frames. While the bar is visible it draws in layers: the frame, the fill, an optional
 * perfect-block cue, the interval lock, a hit indicator and one status line, all scaled by one
 * shared alpha. Small helpers pick the fill colours and scale a colour's alpha byte.
 */
package net.pelnera.blockparry.client;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.language.I18n;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.pelnera.blockparry.config.GuardConfig;

@EventBusSubscriber(modid = "solsblockparry", value = Dist.CLIENT)
public class BlockBarOverlay {
    /**
     * Last stamina values shown. They are refreshed while the bar is visible or fading, so the
     * fade shows live numbers instead of frozen ones.
     */
    private static float displayStamina = 0f;
    private static float displayMaxStamina = 0f;
    /**
     * Becomes true on any frame that should show the bar, and becomes false only when the fade
     * countdown runs out or the player dies.
     */
    private static boolean wasVisible = false;
    /**
     * Player ticks left in the fade. Every visible frame resets it to the full duration.
     */
    private static int fadeOutTicks = 0;
    /**
     * Player tickCount from the last frame that drew. The MIN_VALUE sentinel means nothing has
     * been drawn yet, so the first fade step subtracts zero.
     */
    private static int lastRenderPlayerTick = Integer.MIN_VALUE;
    /**
     * Forty ticks is two seconds at the 20 ticks per second used for the conversions below.
     */
    private static final int FADE_OUT_DURATION = 40;
    /**
     * Blocking at or below this fraction triggers the red pulse and the "Guard Weakening..." text.
     */
    private static final float LOW_STAMINA_THRESHOLD = 0.25f;

    // 테두리 색상
    private static final int FRAME_OUTER = 0xFF1A1A1A;      // 외곽 다크
    private static final int FRAME_MID = 0xFF2E2218;        // 중간
    private static final int FRAME_INNER = 0xFF3D2F1F;      // 내부
    private static final int FRAME_HIGHLIGHT = 0xFF6B5335;  // 상단 하이라이트
    private static final int BAR_BG = 0xE0100808;           // 바 배경
    private static final int ORNAMENT_GOLD = 0xFFC9A84C;   // 금색 장식

    /**
     * Runs after every GUI layer, so the check below keeps drawing to a single pass, above the
     * hunger bar.
     */
    @SubscribeEvent
    public static void onRenderOverlay(RenderGuiLayerEvent.Post event) {
        if (event.getName() != VanillaGuiLayers.FOOD_LEVEL) return;
        if (!GuardConfig.CLIENT.showBlockBar.get()) return;

        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        if (player == null) return;

        boolean isBlocking = ClientCombatState.isBlocking();
        float current = ClientCombatState.stamina();
        float max = ClientCombatState.maxStamina();
        long now = System.currentTimeMillis();

        // Converts ticks to seconds at 20 per second. For example, 30 ticks gives 1.5s.
        float cooldownSecondsLeft = ClientCombatState.cooldownTicks() / 20f;
        float intervalSecondsLeft = ClientCombatState.guardIntervalTicks() / 20f;
        float stunSecondsLeft = ClientCombatState.penaltyTicks() / 20f;
        boolean onCooldown = cooldownSecondsLeft > 0f;
        // The interval only counts as active when its indicator is enabled in the client config.
        boolean onInterval = GuardConfig.CLIENT.showGuardCooldownIndicator.get() && ClientCombatState.guardIntervalTicks() > 0;
        boolean stunned = stunSecondsLeft > 0f;

        // Dying clears all display state, so a bar left over from before death does not fade back
        // in after respawn.
        if (!player.isAlive()) {
            wasVisible = false;
            fadeOutTicks = 0;
            displayStamina = 0f;
            displayMaxStamina = 0f;
            return;
        }

        // Recovering means stamina is below max while nothing else is active. Requiring max > 0
        // ignores state that has not been filled in yet.
        boolean isRecovering = !isBlocking && !onCooldown && !stunned && max > 0f && current < max;
        boolean shouldShow = isBlocking || onCooldown || onInterval || stunned || isRecovering;

        if (shouldShow || wasVisible) {
            displayStamina = current;
            // A zero max keeps the previous max. Because of this, the check further down hides the
            // bar only if no positive max has ever been seen.
            displayMaxStamina = max > 0f ? max : displayMaxStamina;
        }

        if (shouldShow) {
            wasVisible = true;
            fadeOutTicks = FADE_OUT_DURATION;
        } else if (wasVisible) {
            // Counts ticks elapsed since the last drawn frame. Several frames inside one tick
            // subtract 0, so the fade follows game time, not frame rate. A negative gap is clamped
            // to 0.
            int elapsedTicks = lastRenderPlayerTick == Integer.MIN_VALUE
                ? 0
                : Math.max(0, player.tickCount - lastRenderPlayerTick);
            fadeOutTicks -= elapsedTicks;
            if (fadeOutTicks <= 0) {
                wasVisible = false;
                return;
            }
        } else {
            return;
        }

        if (displayMaxStamina <= 0f) return;

        // Alpha falls linearly during the fade. For example, 10 ticks left gives 10/40 = 0.25.
        float alpha = (!shouldShow && wasVisible) ? (float) fadeOutTicks / FADE_OUT_DURATION : 1.0f;

        GuiGraphics graphics = event.getGuiGraphics();
        int screenW = graphics.guiWidth();
        int screenH = graphics.guiHeight();
        var font = mc.font;

        // ===== 바 기본 크기 =====
        int barWidth = 81;
        int barHeight = 7;
        int frameW = barWidth + 6;   // 좌우 프레임 3px씩
        int frameH = barHeight + 6;  // 상하 프레임 3px씩
        // The bar sits 108 px right of screen centre, clamped so the frame's right edge stays 2 px
        // inside the screen. For a 320-wide GUI, 268 is clamped to 320 - 87 - 2 = 231.
        int desiredFrameX = screenW / 2 + 108;
        int frameX = Math.min(desiredFrameX, screenW - frameW - 2);
        // Recorded only on frames that reach the drawing code, so the fade's elapsed-tick count
        // measures from the last frame that drew.
        lastRenderPlayerTick = player.tickCount;
        // The configured offset moves the bar upward from 20 px above the bottom edge.
        int frameY = screenH - 20 - GuardConfig.CLIENT.blockBarOffsetY.get();

        int barX = frameX + 3;
        int barY = frameY + 3;

        float percentage = displayMaxStamina > 0 ? (displayStamina / displayMaxStamina) : 0f;
        // Clamping to 0..1 keeps the fill and the colour thresholds in range if stamina ever
        // exceeds max.
        percentage = Math.max(0f, Math.min(1f, percentage));

        // Blending has to be on, or the translucent alpha values set below would have no effect.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();

        // ===== 다층 테두리 그리기 =====

        // 1. 외부 그림자
        fill(graphics, frameX - 1, frameY - 1, frameX + frameW + 1, frameY + frameH + 1, applyAlpha(0xC0000000, alpha));

        // 2. 가장 바깥 테두리 (다크)
        fill(graphics, frameX, frameY, frameX + frameW, frameY + frameH, applyAlpha(FRAME_OUTER, alpha));

        // 3. 중간 테두리
        fill(graphics, frameX + 1, frameY + 1, frameX + frameW - 1, frameY + frameH - 1, applyAlpha(FRAME_MID, alpha));

        // 4. 내부 테두리
        fill(graphics, frameX + 2, frameY + 2, frameX + frameW - 2, frameY + frameH - 2, applyAlpha(FRAME_INNER, alpha));

        // 5. 바 배경
        fill(graphics, barX, barY, barX + barWidth, barY + barHeight, applyAlpha(BAR_BG, alpha));

        // 6. 상단 하이라이트 라인
        fill(graphics, frameX + 2, frameY, frameX + frameW - 2, frameY + 1, applyAlpha(FRAME_HIGHLIGHT, alpha));

        // 7. 하단 라인
        fill(graphics, frameX + 2, frameY + frameH - 1, frameX + frameW - 2, frameY + frameH, applyAlpha(FRAME_HIGHLIGHT, alpha));

        // ===== Perfect Block 준비 표시 =====
        if (GuardConfig.CLIENT.showPerfectBlockCue.get()
            && ClientCombatState.isPerfectBlockArmed()) {
            // The perfect-block cue draws a one-pixel ring two pixels outside the frame, plus four
            // short ticks around the screen centre.
            int ready = applyAlpha(0xFFFFD45A, alpha);

            // 바 전체 외곽 발광 테두리
            fill(graphics, frameX - 2, frameY - 2, frameX + frameW + 2, frameY - 1, ready);
            fill(graphics, frameX - 2, frameY + frameH + 1, frameX + frameW + 2, frameY + frameH + 2, ready);
            fill(graphics, frameX - 2, frameY - 2, frameX - 1, frameY + frameH + 2, ready);
            fill(graphics, frameX + frameW + 1, frameY - 2, frameX + frameW + 2, frameY + frameH + 2, ready);

            // 화면 중앙 조준점 주변 표시
            int cx = screenW / 2;
            int cy = screenH / 2;
            fill(graphics, cx - 9, cy - 5, cx - 6, cy - 4, ready);
            fill(graphics, cx + 6, cy - 5, cx + 9, cy - 4, ready);
            fill(graphics, cx - 9, cy + 4, cx - 6, cy + 5, ready);
            fill(graphics, cx + 6, cy + 4, cx + 9, cy + 5, ready);
        }

        // ===== 모서리 장식 (금색) =====
        int bracketLen = 4;
        int goldColor = applyAlpha(ORNAMENT_GOLD, alpha);
        // 좌상
        fill(graphics, frameX - 1, frameY - 1, frameX - 1 + bracketLen, frameY, goldColor);
        fill(graphics, frameX - 1, frameY - 1, frameX, frameY - 1 + bracketLen, goldColor);
        // 우상
        fill(graphics, frameX + frameW + 1 - bracketLen, frameY - 1, frameX + frameW + 1, frameY, goldColor);
        fill(graphics, frameX + frameW, frameY - 1, frameX + frameW + 1, frameY - 1 + bracketLen, goldColor);
        // 좌하
        fill(graphics, frameX - 1, frameY + frameH, frameX - 1 + bracketLen, frameY + frameH + 1, goldColor);
        fill(graphics, frameX - 1, frameY + frameH + 1 - bracketLen, frameX, frameY + frameH + 1, goldColor);
        // 우하
        fill(graphics, frameX + frameW + 1 - bracketLen, frameY + frameH, frameX + frameW + 1, frameY + frameH + 1, goldColor);
        fill(graphics, frameX + frameW, frameY + frameH + 1 - bracketLen, frameX + frameW + 1, frameY + frameH + 1, goldColor);

        // ===== 스태미나 바 (3D 효과) =====
        int filledWidth = (int) (barWidth * percentage);
        if (filledWidth > 0) {
            // Integer halving gives 3, so the top 3 rows use the bright colour and the bottom 4
            // use the dark one.
            int halfH = barHeight / 2;
            int topColor = getBarColorBright(percentage, alpha);
            int botColor = getBarColorDark(percentage, alpha);

            fill(graphics, barX, barY, barX + filledWidth, barY + halfH, topColor);
            fill(graphics, barX, barY + halfH, barX + filledWidth, barY + barHeight, botColor);

            if (isBlocking) {
                // The shimmer sweeps the full bar width every 2000 ms. It is drawn only when its
                // whole 6 px strip fits inside the filled part.
                float shimmerPos = (float) ((now % 2000) / 2000.0);
                int shimmerX = barX + (int) (barWidth * shimmerPos);
                int shimmerW = 6;
                if (shimmerX < barX + filledWidth - shimmerW) {
                    fill(graphics, shimmerX, barY, shimmerX + shimmerW, barY + 1, applyAlpha(0x40FFFFFF, alpha));
                    fill(graphics, shimmerX + 1, barY + 1, shimmerX + shimmerW - 1, barY + 2, applyAlpha(0x20FFFFFF, alpha));
                }
            }

            // 저체력 빨간색 펄스 + 프레임 글로우
            if (percentage <= LOW_STAMINA_THRESHOLD && percentage > 0 && isBlocking) {
                float pulse = (float) (Math.sin(now * 0.008) * 0.5 + 0.5);
                int pulseAlpha = (int) (80 * pulse * alpha);
                int pulseColor = (pulseAlpha << 24) | 0xFF0000;
                fill(graphics, barX, barY, barX + filledWidth, barY + barHeight, pulseColor);
                // The cast binds before the shift, and the shift binds before the OR. This puts an
                // alpha of at most 40 above the red RGB value.
                int frameGlow = (int) (40 * pulse * alpha) << 24 | 0xFF2222;
                fill(graphics, frameX, frameY, frameX + frameW, frameY + frameH, frameGlow);
            }
        }

        if (onInterval) {
            // Forcing total to at least 1 avoids division by zero. The lock width rounds up with a
            // 1 px minimum. For example, 10 of 40 ticks gives 81 * 0.25 = 20.25, which becomes 21
            // px.
            int total = Math.max(1, ClientCombatState.guardIntervalTotalTicks());
            float remaining = Math.max(0f, Math.min(1f, ClientCombatState.guardIntervalTicks() / (float) total));
            int lockWidth = Math.max(1, (int) Math.ceil(barWidth * remaining));
            int edge = Math.min(barX + barWidth, barX + lockWidth);

            // 막힌 다음 방어 구간만 어둡게 덮어서 "방어 재시작 제한"을 직관적으로 보여줍니다.
            fill(graphics, barX, barY, edge, barY + barHeight, applyAlpha(0xA05A3517, alpha));
            fill(graphics, barX, barY, edge, barY + 1, applyAlpha(0xFFE2A34B, alpha));
            // The bright one-pixel edge marker is drawn only when the lock does not already cover
            // the whole bar.
            if (edge < barX + barWidth) {
                fill(graphics, edge, barY, edge + 1, barY + barHeight, applyAlpha(0xFFFFC46B, alpha));
            }
        }

        // The hit indicator appears only while blocking. Its label gets "xN" when the snapshot
        // counts more than one hit, it sits 28 px above the frame, and its alpha is multiplied by
        // the snapshot's own alpha.
        if (isBlocking && GuardConfig.CLIENT.showGuardHitIndicator.get()) {
            ClientGuardHitIndicator.Snapshot hit = ClientGuardHitIndicator.snapshot();
            if (hit.visible()) {
                boolean heavy = hit.weight == ClientGuardHitIndicator.Weight.HEAVY;
                String hitText = I18n.get(heavy ? "hud.solsblockparry.heavy_hit" : "hud.solsblockparry.light_hit");
                if (hit.count > 1) {
                    hitText += " x" + hit.count;
                }
                drawHitIndicator(graphics, font, hitText, barX + barWidth / 2, frameY - 28, heavy, alpha * hit.alpha);
            }
        }

        // ===== 상태 텍스트 =====
        if (stunned) {
            String text = "Defense Shattered! " + String.format("%.1fs", stunSecondsLeft);
            drawCenteredGlowText(graphics, font, text, barX + barWidth / 2, frameY - 11,
                    applyAlpha(0xFFFF2222, alpha), applyAlpha(0x80440000, alpha));
        } else if (onCooldown) {
            String text = "Guard Resting... " + String.format("%.1fs", cooldownSecondsLeft);
            drawCenteredGlowText(graphics, font, text, barX + barWidth / 2, frameY - 11,
                    applyAlpha(0xFFFF6644, alpha), applyAlpha(0x80441100, alpha));
        } else if (onInterval) {
            String text = I18n.get("hud.solsblockparry.guard_cooldown") + " " + String.format("%.1fs", intervalSecondsLeft);
            drawCenteredGlowText(graphics, font, text, barX + barWidth / 2, frameY - 11,
                    applyAlpha(0xFFE6B05D, alpha), applyAlpha(0x60351F0B, alpha));
        } else if (isBlocking && percentage <= 0.001f) {
            drawCenteredGlowText(graphics, font, "Guard Obliterated!", barX + barWidth / 2, frameY - 11,
                    applyAlpha(0xFFFF1111, alpha), applyAlpha(0x80440000, alpha));
        } else if (isBlocking && percentage <= LOW_STAMINA_THRESHOLD) {
            // The text brightness swings between 0.4 and 1.0 of the current alpha.
            float pulse = (float) (Math.sin(now * 0.008) * 0.3 + 0.7);
            int textColor = applyAlpha(0xFFFF6622, alpha * pulse);
            drawCenteredGlowText(graphics, font, "Guard Weakening...", barX + barWidth / 2, frameY - 11,
                    textColor, applyAlpha(0x80441100, alpha * pulse));
        } else if (isBlocking && percentage >= 0.95f) {
            float pulse = (float) (Math.sin(now * 0.006) * 0.3 + 0.7);
            int textColor = applyAlpha(0xFFC9A84C, alpha * pulse);
            drawCenteredGlowText(graphics, font, "Guarding", barX + barWidth / 2, frameY - 11,
                    textColor, applyAlpha(0x60332200, alpha * pulse));
        } else if (isBlocking) {
            drawCenteredGlowText(graphics, font, "Guarding", barX + barWidth / 2, frameY - 11,
                    applyAlpha(0xFFC9A84C, alpha), applyAlpha(0x60332200, alpha));
        } else if (isRecovering) {
            drawCenteredGlowText(graphics, font, "Recovering...", barX + barWidth / 2, frameY - 11,
                    applyAlpha(0xFF88CC88, alpha), applyAlpha(0x40113311, alpha));
        }

        // 스태미나 수치 (블로킹, 회복, 또는 방어 재시작 쿨타임 중표시)
        if (isBlocking || isRecovering || onInterval) {
            String staminaText = String.format("%.0f/%.0f", displayStamina, displayMaxStamina);
            int tx = barX + barWidth + 5;
            int ty = barY - 1;
            graphics.drawString(font, staminaText, tx, ty, applyAlpha(0xFF999999, alpha), true);
        }

        // Blending is turned back off so later GUI layers are not drawn with it.
        RenderSystem.disableBlend();
    }

    // 바 색상 (밝은 버전)
    private static int getBarColorBright(float pct, float alpha) {
        // The thresholds are strict, so exactly 0.6 is yellow and exactly 0.3 is orange.
        if (pct > 0.6f) return applyAlpha(0xFF44DD44, alpha);
        if (pct > 0.3f) return applyAlpha(0xFFDDCC22, alpha);
        if (pct > 0.1f) return applyAlpha(0xFFDD7722, alpha);
        return applyAlpha(0xFFDD3333, alpha);
    }

    // 바 색상 (어두운 버전 - 3D 효과)
    private static int getBarColorDark(float pct, float alpha) {
        if (pct > 0.6f) return applyAlpha(0xFF228822, alpha);
        if (pct > 0.3f) return applyAlpha(0xFF887711, alpha);
        if (pct > 0.1f) return applyAlpha(0xFF884411, alpha);
        return applyAlpha(0xFF881111, alpha);
    }

    /**
     * Centres the text by subtracting half its width, with integer division. A translucent box 2
     * px wider on each side and 1 px taller sits behind it as the glow.
     */
    private static void drawCenteredGlowText(GuiGraphics graphics, Font font,
                                              String text, int cx, int y, int color, int glowColor) {
        int tw = font.width(text);
        int x = cx - tw / 2;
        // 글로우
        fill(graphics, x - 2, y - 1, x + tw + 2, y + font.lineHeight + 1, glowColor);
        graphics.drawString(font, text, x, y, color, true);
    }

    /**
     * Heavy hits use warm tones and light hits use cool ones. A 5 px dash sits at the text's
     * vertical middle, 3 px from each side, with a 5 px tall cap at each outer end. The dashes and
     * caps are fainter than the text.
     */
    private static void drawHitIndicator(GuiGraphics graphics, Font font,
                                         String text, int cx, int y, boolean heavy, float alpha) {
        int textWidth = font.width(text);
        int x = cx - textWidth / 2;
        int accent = heavy ? 0xFFD98755 : 0xFF79B6D2;
        int muted = heavy ? 0xFF825038 : 0xFF456B7E;
        int middle = y + font.lineHeight / 2;
        fill(graphics, x - 8, middle, x - 3, middle + 1, applyAlpha(muted, alpha * 0.75f));
        fill(graphics, x + textWidth + 3, middle, x + textWidth + 8, middle + 1, applyAlpha(muted, alpha * 0.75f));
        fill(graphics, x - 8, middle - 2, x - 7, middle + 3, applyAlpha(accent, alpha * 0.55f));
        fill(graphics, x + textWidth + 7, middle - 2, x + textWidth + 8, middle + 3, applyAlpha(accent, alpha * 0.55f));
        graphics.drawString(font, text, x, y, applyAlpha(accent, alpha), true);
    }

    /**
     * A thin pass-through to GuiGraphics.fill, kept so every rectangle in this class goes through
     * one call.
     */
    private static void fill(GuiGraphics graphics, int x1, int y1, int x2, int y2, int color) {
        graphics.fill(x1, y1, x2, y2, color);
    }

    /**
     * Scales only the alpha byte and leaves RGB untouched. The 0xFF mask cancels the sign
     * extension of the shift. For example, 0xC0 (192) at 0.5 becomes 96, which is 0x60.
     */
    private static int applyAlpha(int color, float alpha) {
        int a = (int) (((color >> 24) & 0xFF) * alpha);
        return (a << 24) | (color & 0x00FFFFFF);
    }
}
