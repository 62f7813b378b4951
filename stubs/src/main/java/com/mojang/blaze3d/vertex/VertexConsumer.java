// Stand-in for Minecraft: receives vertices (position, colour) one attribute at a time, written from how mechafauna calls it.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;

/**
 * Lacks Minecraft's uv, overlay, light and normal methods.
 */
public interface VertexConsumer {
    /** The point transformed by the pose matrix. */
    VertexConsumer m_252986_(Matrix4f matrix, float x, float y, float z);

    VertexConsumer m_85950_(float red, float green, float blue, float alpha);

    /** Finishes the vertex. */
    void m_5752_();
}
