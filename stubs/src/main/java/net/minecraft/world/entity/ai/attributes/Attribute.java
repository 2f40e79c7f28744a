// Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.Attribute (with RangedAttribute's bounds folded in).
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
    protected final double defaultValue, minValue, maxValue;
    public Attribute(double defaultValue, double minValue, double maxValue) {
        this.defaultValue = defaultValue;
        this.minValue = minValue;
        this.maxValue = maxValue;
    }
    public double getDefaultValue() { return defaultValue; }
    public double sanitizeValue(double value) { return Double.isNaN(value) ? minValue : Math.max(minValue, Math.min(maxValue, value)); }
}
