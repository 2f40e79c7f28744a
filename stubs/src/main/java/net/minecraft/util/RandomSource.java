// Stand-in for Minecraft's net.minecraft.util.RandomSource: the random draws the mod makes.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    float nextFloat();
    boolean nextBoolean();
    static RandomSource create() {
        Random random = new Random();
        return new RandomSource() {
            @Override public float nextFloat() { return random.nextFloat(); }
            @Override public boolean nextBoolean() { return random.nextBoolean(); }
        };
    }
}
