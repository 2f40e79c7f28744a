// Stand-in for Minecraft's net.minecraft.world.phys.Vec3: an immutable 3D vector.
package net.minecraft.world.phys;

public class Vec3 {
    public static final Vec3 ZERO = new Vec3(0.0D, 0.0D, 0.0D);
    public final double x, y, z;
    public Vec3(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    public Vec3 add(double dx, double dy, double dz) { return new Vec3(x + dx, y + dy, z + dz); }
    public Vec3 subtract(Vec3 o) { return new Vec3(x - o.x, y - o.y, z - o.z); }
    public Vec3 scale(double f) { return new Vec3(x * f, y * f, z * f); }
    public double dot(Vec3 o) { return x * o.x + y * o.y + z * o.z; }
    public double lengthSqr() { return x * x + y * y + z * z; }
    public Vec3 normalize() {
        double len = Math.sqrt(lengthSqr());
        return len < 1.0E-4D ? ZERO : new Vec3(x / len, y / len, z / len);
    }
    @Override public String toString() { return "(" + x + ", " + y + ", " + z + ")"; }
}
