// Stand-in for Minecraft's MultiBufferSource (the renderer is not available here): buffers that
// take vertices and draw nothing; the vertices are counted.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;
import org.joml.Matrix4f;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    class BufferSource implements MultiBufferSource, VertexConsumer {
        public int vertices;

        @Override public VertexConsumer getBuffer(RenderType type) { return this; }
        @Override public VertexConsumer addVertex(Matrix4f pose, float x, float y, float z) { vertices++; return this; }
        @Override public VertexConsumer setColor(int red, int green, int blue, int alpha) { return this; }
        @Override public VertexConsumer setNormal(float x, float y, float z) { return this; }
        public void endBatch() {}
    }
}
