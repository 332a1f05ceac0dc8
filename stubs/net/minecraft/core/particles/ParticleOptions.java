/* Stand-in for Minecraft 1.20.1, which is not served here. */
package net.minecraft.core.particles;

public interface ParticleOptions {
    ParticleType<?> getType();
}
