// Stand-in for Minecraft: hands out a vertex consumer per render type; BufferSource counts what is written, written from how mechafauna calls it.
package net.minecraft.client.renderer;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.VertexConsumer;

import org.joml.Matrix4f;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType renderType);

    /** Stand-in: counts the finished vertices per render type. */
    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, Integer> counts = new LinkedHashMap<>();

        @Override
        public VertexConsumer m_6299_(RenderType renderType) {
            this.counts.putIfAbsent(renderType, 0);
            return new Counter(this.counts, renderType);
        }

        /** Finished vertices per render type, in the order the types were first asked for. */
        public Map<RenderType, Integer> vertexCounts() {
            return new LinkedHashMap<>(this.counts);
        }
    }

    /** Stand-in: counts each vertex when it is finished. */
    final class Counter implements VertexConsumer {
        private final Map<RenderType, Integer> counts;
        private final RenderType renderType;

        private Counter(Map<RenderType, Integer> counts, RenderType renderType) {
            this.counts = counts;
            this.renderType = renderType;
        }

        @Override
        public VertexConsumer m_252986_(Matrix4f matrix, float x, float y, float z) {
            return this;
        }

        @Override
        public VertexConsumer m_85950_(float red, float green, float blue, float alpha) {
            return this;
        }

        @Override
        public void m_5752_() {
            // Only finished vertices are counted here, and position and colour are dropped;
            // Minecraft's buffer source stores the vertex data to draw it in batches.
            this.counts.merge(this.renderType, 1, Integer::sum);
        }
    }
}
