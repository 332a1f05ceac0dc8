/* Stand-in for Minecraft 1.20.1, which is not served here. */
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final SimpleParticleType CLOUD = new SimpleParticleType();

    private ParticleTypes() {
    }
}
