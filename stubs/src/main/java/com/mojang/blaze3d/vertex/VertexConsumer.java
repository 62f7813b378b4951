// Stand-in for Minecraft: receives vertices (position, colour) one attribute at a time, written from how mechafauna calls it.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;
import org.joml.Vector4f;

public interface VertexConsumer {
    /** Stand-in (the official name): the vertex position, already transformed. */
    VertexConsumer vertex(double x, double y, double z);

    VertexConsumer m_85950_(float red, float green, float blue, float alpha);

    /** Finishes the vertex. */
    void m_5752_();

    /** The point transformed by the pose matrix. */
    default VertexConsumer m_252986_(Matrix4f matrix, float x, float y, float z) {
        Vector4f point = matrix.transform(new Vector4f(x, y, z, 1.0F));
        return this.vertex(point.x, point.y, point.z);
    }
}
