/* Stand-in for Minecraft 1.20.1 and Forge, which are not served here: what the mod reads and writes on
 * an entity. Where it is, and where it looks, are set by the stand-in game. */
package net.minecraft.world.entity;

import java.util.function.BiPredicate;

import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fluids.FluidType;

public class Entity {
    public boolean hurtMarked;
    public boolean hasImpulse;
    public float fallDistance;
    public boolean wasTouchingWater;
    /** The fluid the entity is in, or null. */
    public FluidType fluidType;
    public boolean passenger;
    public Vec3 look = new Vec3(0.0D, 0.0D, 1.0D);
    private final Level level;
    private final RandomSource random = new RandomSource();
    private Vec3 deltaMovement = Vec3.ZERO;
    private boolean onGround;
    private double x;
    private double y;
    private double z;

    public Entity(Level level) {
        this.level = level;
    }

    public Level level() {
        return level;
    }

    public RandomSource getRandom() {
        return random;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 deltaMovement) {
        this.deltaMovement = deltaMovement;
    }

    public Vec3 getLookAngle() {
        return look;
    }

    public boolean onGround() {
        return onGround;
    }

    public void setOnGround(boolean onGround) {
        this.onGround = onGround;
    }

    public boolean isInWater() {
        return wasTouchingWater;
    }

    public boolean isPassenger() {
        return passenger;
    }

    /**
     * Tests the fluid the entity is in, with the height it stands in it.
     */
    public boolean isInFluidType(BiPredicate<FluidType, Double> predicate) {
        return fluidType != null && predicate.test(fluidType, 1.0D);
    }
}
