// Stand-in for Minecraft's com.mojang.blaze3d.vertex.VertexConsumer: only the members the mod calls.
package com.mojang.blaze3d.vertex;

public interface VertexConsumer {
    VertexConsumer addVertex(float x, float y, float z);
}
