// Stand-in for Minecraft: hands out a vertex consumer per render type; BufferSource records what is written, written from how mechafauna calls it.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType renderType);

    /** Stand-in: keeps every finished vertex (transformed position and colour) per render type. */
    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, List<RecordedVertex>> vertices = new LinkedHashMap<>();

        public BufferSource() {
        }

        @Override
        public VertexConsumer m_6299_(RenderType renderType) {
            return new Recorder(this.vertices.computeIfAbsent(renderType, type -> new ArrayList<>()));
        }

        /** Finished vertices per render type, in the order the types were first asked for. */
        public Map<RenderType, Integer> vertexCounts() {
            Map<RenderType, Integer> counts = new LinkedHashMap<>();
            this.vertices.forEach((type, list) -> counts.put(type, list.size()));
            return counts;
        }

        public List<RecordedVertex> vertices(RenderType renderType) {
            return Collections.unmodifiableList(this.vertices.getOrDefault(renderType, List.of()));
        }
    }

    /** Stand-in: one finished vertex. */
    record RecordedVertex(float x, float y, float z, float red, float green, float blue, float alpha) {
    }

    /** Stand-in: collects the position and colour of a vertex until endVertex. */
    final class Recorder implements VertexConsumer {
        private final List<RecordedVertex> out;
        private double x;
        private double y;
        private double z;
        private float red = 1.0F;
        private float green = 1.0F;
        private float blue = 1.0F;
        private float alpha = 1.0F;

        private Recorder(List<RecordedVertex> out) {
            this.out = out;
        }

        @Override
        public VertexConsumer vertex(double x, double y, double z) {
            this.x = x;
            this.y = y;
            this.z = z;
            return this;
        }

        @Override
        public VertexConsumer m_85950_(float red, float green, float blue, float alpha) {
            this.red = red;
            this.green = green;
            this.blue = blue;
            this.alpha = alpha;
            return this;
        }

        @Override
        public void m_5752_() {
            this.out.add(new RecordedVertex((float) this.x, (float) this.y, (float) this.z,
                    this.red, this.green, this.blue, this.alpha));
        }
    }
}
