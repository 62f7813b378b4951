// Stand-in for Minecraft: the camera's view volume, here a world-space box, written from how mechafauna calls it.
package net.minecraft.client.renderer.culling;

import net.minecraft.world.phys.AABB;

public class Frustum {
    private final AABB view;

    /** Stand-in: everything meeting this world-space box is in view. */
    public Frustum(AABB view) {
        this.view = view;
    }

    public boolean m_113029_(AABB box) {
        // Simple box overlap here; Minecraft tests the box against the camera's view planes.
        return this.view.m_82381_(box);
    }
}
