// Stand-in for Minecraft: the math helpers (angles in degrees, clamps, lerps), written from how mechafauna calls it.
package net.minecraft.util;

public final class Mth {
    /**
     * Exact Math.sin here, while Minecraft's Mth.sin reads a precomputed table, so results can
     * differ slightly.
     */
    public static float m_14031_(float radians) {
        return (float) Math.sin(radians);
    }

    public static float m_14089_(float radians) {
        return (float) Math.cos(radians);
    }

    /**
     * Exact Math.atan2 here, while Minecraft's Mth.atan2 uses its own table-based approximation.
     */
    public static double m_14136_(double y, double x) {
        return Math.atan2(y, x);
    }

    public static float m_14036_(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }

    public static double m_14008_(double value, double min, double max) {
        return value < min ? min : Math.min(value, max);
    }

    /** The angle in [-180, 180). */
    public static float m_14177_(float degrees) {
        float wrapped = degrees % 360.0F;
        if (wrapped >= 180.0F) {
            wrapped -= 360.0F;
        }
        if (wrapped < -180.0F) {
            wrapped += 360.0F;
        }
        return wrapped;
    }

    /** The shortest signed turn from one angle to the other. */
    public static float m_14118_(float from, float to) {
        return m_14177_(to - from);
    }

    /** Interpolates between two angles along the shorter way round. */
    public static float m_14189_(float delta, float start, float end) {
        return start + delta * m_14177_(end - start);
    }

    /** Moves current towards target by at most step, without passing it. */
    public static float m_14121_(float current, float target, float step) {
        step = Math.abs(step);
        return current < target ? Math.min(current + step, target) : Math.max(current - step, target);
    }

    /** Turns current towards target by at most maxStep degrees, the shorter way round. */
    public static float m_14148_(float current, float target, float maxStep) {
        return m_14121_(current, current + m_14118_(current, target), maxStep);
    }
}
