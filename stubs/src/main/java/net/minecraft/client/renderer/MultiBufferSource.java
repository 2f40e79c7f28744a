// Stand-in for Minecraft's net.minecraft.client.renderer.MultiBufferSource: only the members the mod calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.joml.Vector3f;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    class BufferSource implements MultiBufferSource {
        public record Batch(RenderType type, List<Vector3f> vertices) {}
        protected final Map<RenderType, Batch> pending = new LinkedHashMap<>();
        public final List<Batch> drawn = new ArrayList<>();
        public VertexConsumer getBuffer(RenderType type) {
            List<Vector3f> vertices = pending.computeIfAbsent(type, t -> new Batch(t, new ArrayList<>())).vertices();
            return new VertexConsumer() {
                public VertexConsumer addVertex(float x, float y, float z) { vertices.add(new Vector3f(x, y, z)); return this; }
            };
        }
        /**
         * Moves pending batches to drawn instead of drawing them, as the game does.
         */
        public void endBatch() {
            drawn.addAll(pending.values());
            pending.clear();
        }
    }
}
