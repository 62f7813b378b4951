// Stand-in for Minecraft: a stack of pose matrices (only the top one here), written from how mechafauna calls it.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;

public class PoseStack {
    /**
     * There is one pose here and no push or pop, unlike Minecraft's stack.
     */
    private final Pose pose = new Pose(new Matrix4f());

    public Pose m_85850_() {
        return this.pose;
    }

    public static final class Pose {
        private final Matrix4f pose;

        Pose(Matrix4f pose) {
            this.pose = pose;
        }

        public Matrix4f m_252922_() {
            return this.pose;
        }
    }
}
