/*
 * Draws client effects for entities listed in StunManager's client map while their penalty is
 * active. Each unpaused client tick first calls StunManager.clientTick, then spawns a ring of
 * particles above each living listed entity on even remaining ticks. The particle style depends on
 * whether the entity is a player and on the penalty type. After the particle stage renders, the
 * same map drives a pulsing, camera-facing text label above each such entity. The labels draw with
 * depth testing off and are flushed in one batch.
 */
package net.pelnera.blockparry.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.Map;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.pelnera.blockparry.core.CombatPenaltyType;
import net.pelnera.blockparry.core.StunManager;

import org.joml.Matrix4f;

/**
 * スタン中エンティティに視覚エフェクト + 画面上アイコンを描画する。
 *
 * 描画要素:
 * 1. パーティクルの輪
 * 2. スタンアイコン — AFTER_PARTICLES でビルボード描画
 */
@EventBusSubscriber(modid = "solsblockparry", value = Dist.CLIENT)
public class StunOverlayRenderer {

    // 文字のスケール
    private static final float TEXT_SCALE = 0.025f;

    // 色定義
    private static final int STUNNED_COLOR = 0xFFFF55FF;      // マゼンタ
    /**
     * Colors are ARGB, and their alpha byte is replaced by the pulse alpha when drawn.
     */
    private static final int GUARD_BROKEN_COLOR = 0xFFFF3333;   // 赤
    private static final int PERFECT_BLOCK_STAGGER_COLOR = 0xFFC9A84C; // ゴールド

    /**
     * クライアントでスタンパーティクルを生成。
     */
    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || mc.isPaused()) return;

        // Runs once per tick before the map is read, so the particles reflect whatever state it
        // leaves.
        StunManager.clientTick();

        for (var entry : StunManager.getClientStuns().entrySet()) {
            var entity = mc.level.getEntity(entry.getKey());
            // The map is keyed by entity id; ids missing from the current level, or whose entities
            // are dead, are skipped but stay in the map.
            if (entity == null || !entity.isAlive()) continue;

            var visual = entry.getValue();
            if (!visual.isPenaltyActive()) continue;

            boolean isPlayer = entity instanceof Player;

            // Spawning only on even remainingTicks halves the particle rate.
            if (visual.remainingTicks % 2 == 0) {
                // The ring turns 0.2 rad per tick, about one full turn every 31 ticks, and the
                // modulo keeps the angle in 0..2π.
                double baseAngle = (entity.tickCount * 0.2) % (2 * Math.PI);
                double headY = entity.getY() + entity.getBbHeight() + 0.25;

                if (isPlayer) {
                    // --- プレイヤー: きらめく回転オーラ ---
                    // 頭上を回転する半径0.55の光の輪
                    double radius = 0.55;
                    int starCount = 4;
                    for (int i = 0; i < starCount; i++) {
                        // Four points spaced π/2 apart around the head.
                        double a = baseAngle + (2 * Math.PI / starCount) * i;
                        // 波打つ高さで動きを出す
                        double bobY = headY + Math.sin(a * 2.0 + entity.tickCount * 0.15) * 0.12;
                        double px = entity.getX() + Math.cos(a) * radius;
                        double pz = entity.getZ() + Math.sin(a) * radius;
                        if (visual.type == CombatPenaltyType.PERFECT_BLOCK_STAGGER) {
                            // ジャスト受け戻り: 光のきらめき
                            mc.level.addParticle(ParticleTypes.CRIT, px, bobY, pz, 0, 0.02, 0);
                            // The extra particle appears only at points 0 and 2, every other star.
                            if (i % 2 == 0) {
                                mc.level.addParticle(ParticleTypes.END_ROD, px, bobY + 0.05, pz, 0, 0.01, 0);
                            }
                        } else {
                            // ガード崩し: 暗いオーラ
                            mc.level.addParticle(ParticleTypes.CRIT, px, bobY, pz, 0, 0.015, 0);
                            if (i % 2 == 0) {
                                mc.level.addParticle(ParticleTypes.SMOKE, px, bobY, pz, 0, 0.01, 0);
                            }
                        }
                    }
                } else {
                    // --- Mob: 回転パーティクル ---
                    double radius = 0.45;
                    for (int i = 0; i < 3; i++) {
                        // Three points 120° apart at a fixed head height, with no bobbing.
                        double a = baseAngle + (2 * Math.PI / 3) * i;
                        double px = entity.getX() + Math.cos(a) * radius;
                        double pz = entity.getZ() + Math.sin(a) * radius;
                        if (visual.type == CombatPenaltyType.PERFECT_BLOCK_STAGGER) {
                            if (i % 2 == 0) {
                                mc.level.addParticle(ParticleTypes.ENCHANTED_HIT, px, headY, pz, 0, 0.04, 0);
                            } else {
                                mc.level.addParticle(ParticleTypes.CRIT, px, headY, pz, 0, 0.06, 0);
                            }
                        } else {
                            mc.level.addParticle(ParticleTypes.SMOKE, px, headY, pz, 0, 0.015, 0);
                        }
                    }
                }
            }
        }
    }

    /**
     * スタンアイコンをワールド空間にレンダリング。
     * AFTER_PARTICLES で描画し、UIではなくパーティクル層に統合。
     */
    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        // The event fires for every render stage, and only AFTER_PARTICLES draws labels.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) return;

        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || mc.player == null) return;

        Map<Integer, StunManager.ClientStunVisual> stuns = StunManager.getClientStuns();
        if (stuns.isEmpty()) return;

        float partialTicks = event.getPartialTick().getGameTimeDeltaPartialTick(false);
        Camera camera = mc.gameRenderer.getMainCamera();
        Vec3 camPos = camera.getPosition();

        PoseStack ms = event.getPoseStack();
        MultiBufferSource.BufferSource buffer = mc.renderBuffers().bufferSource();
        Font font = mc.font;

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // With depth testing off, labels show through blocks; it is turned back on after the batch
        // is flushed.
        RenderSystem.disableDepthTest();

        for (var entry : stuns.entrySet()) {
            var entity = mc.level.getEntity(entry.getKey());
            if (entity == null || !entity.isAlive()) continue;

            var visual = entry.getValue();
            if (!visual.isPenaltyActive()) continue;

            // 補間位置
            double ex = entity.xo + (entity.getX() - entity.xo) * partialTicks;
            double ey = entity.yo + (entity.getY() - entity.yo) * partialTicks;
            double ez = entity.zo + (entity.getZ() - entity.zo) * partialTicks;

            double worldX = ex - camPos.x;
            // The label sits 0.6 blocks above the top of the bounding box, and subtracting the
            // camera position makes it relative to the camera.
            double worldY = ey + entity.getBbHeight() + 0.6 - camPos.y;
            double worldZ = ez - camPos.z;

            // 脈動アルファ
            float pulse = (float) (0.85 + Math.sin((entity.tickCount + partialTicks) * 0.15) * 0.15);
            int alphaInt = (int) (255 * pulse);

            ms.pushPose();
            ms.translate(worldX, worldY, worldZ);
            // Applying the camera's yaw and pitch turns the label to face the viewer.
            ms.mulPose(Axis.YP.rotationDegrees(-camera.getYRot()));
            ms.mulPose(Axis.XP.rotationDegrees(camera.getXRot()));

            // Negative X and Y flip the font's downward text axes into world orientation, and
            // 0.025 makes one font pixel 1/40 of a block.
            ms.scale(-TEXT_SCALE, -TEXT_SCALE, TEXT_SCALE);

            // プレイヤーか Mob かで色分け
            boolean isPlayer = entity instanceof Player;
            String text;
            int baseColor;
            if (isPlayer) {
                if (visual.type == CombatPenaltyType.PERFECT_BLOCK_STAGGER) {
                    text = "⚔ STAGGERED!";
                    baseColor = PERFECT_BLOCK_STAGGER_COLOR;
                } else {
                    text = "☠ GUARD BROKEN!";
                    baseColor = GUARD_BROKEN_COLOR;
                }
            } else {
                text = "☠ STUNNED";
                baseColor = visual.type == CombatPenaltyType.PERFECT_BLOCK_STAGGER
                    ? PERFECT_BLOCK_STAGGER_COLOR : STUNNED_COLOR;
            }
            int textWidth = font.width(text);
            // Shifting by half the width centers the text on the entity.
            float textX = -textWidth / 2.0f;

            // The base color's own alpha is discarded in favor of the pulse alpha.
            int color = (alphaInt << 24) | (baseColor & 0x00FFFFFF);

            Matrix4f matrix = ms.last().pose();
            // 0xF000F0 is the full-bright packed light value, so labels ignore world lighting.
            font.drawInBatch(
                text, textX, 0, color, true,
                matrix, buffer, Font.DisplayMode.NORMAL,
                0, 0xF000F0
            );

            ms.popPose();
        }

        // Flushes every label drawn into the shared buffer while blend and depth settings are
        // still applied, so it must come before the depth test is restored.
        buffer.endBatch();
        RenderSystem.enableDepthTest();
        RenderSystem.disableBlend();
    }

}
