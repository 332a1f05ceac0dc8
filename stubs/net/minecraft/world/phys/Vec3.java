/* Stand-in for Minecraft 1.20.1, which is not served here. */
package net.minecraft.world.phys;

public class Vec3 {
    public static final Vec3 ZERO = new Vec3(0.0D, 0.0D, 0.0D);
    public final double x;
    public final double y;
    public final double z;

    public Vec3(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Vec3 normalize() {
        double length = Math.sqrt(x * x + y * y + z * z);
        return length < 1.0E-4D ? ZERO : new Vec3(x / length, y / length, z / length);
    }

    @Override
    public String toString() {
        // Prints four decimals without brackets; Minecraft prints the full values as (x, y, z).
        return String.format("%.4f %.4f %.4f", x, y, z);
    }
}
