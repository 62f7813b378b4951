// Stand-in for Minecraft: a random number source over java.util.Random, written from how mechafauna calls it.
package net.minecraft.util;

import java.util.Random;

public class RandomSource {
    private final Random random;

    private RandomSource(Random random) {
        this.random = random;
    }

    public static RandomSource m_216327_() {
        return new RandomSource(new Random());
    }

    public double m_188500_() {
        return this.random.nextDouble();
    }

    public float m_188501_() {
        return this.random.nextFloat();
    }

    public int m_188503_(int bound) {
        return this.random.nextInt(bound);
    }

    public double m_188583_() {
        return this.random.nextGaussian();
    }
}
