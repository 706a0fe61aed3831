// Stand-in for Minecraft's MultiBufferSource (the renderer is not available here): buffers that
// take vertices and draw nothing; the vertices are kept with their normals.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.ArrayList;
import java.util.List;
import org.joml.Matrix4f;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    class BufferSource implements MultiBufferSource, VertexConsumer {
        /** The vertices of the frame: x, y, z and the normal's x, y, z. */
        public final List<float[]> drawn = new ArrayList<>();

        @Override public VertexConsumer getBuffer(RenderType type) { return this; }
        @Override public VertexConsumer addVertex(Matrix4f pose, float x, float y, float z) { drawn.add(new float[] {x, y, z, 0, 0, 0}); return this; }
        @Override public VertexConsumer setColor(int red, int green, int blue, int alpha) { return this; }
        @Override public VertexConsumer setNormal(float x, float y, float z) {
            float[] last = drawn.get(drawn.size() - 1);
            last[3] = x;
            last[4] = y;
            last[5] = z;
            return this;
        }
        public void endBatch() {}
    }
}
