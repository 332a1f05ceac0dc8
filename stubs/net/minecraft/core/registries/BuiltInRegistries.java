/* Stand-in for Minecraft 1.20.1, which is not served here: the vanilla entries this game needs. */
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

public final class BuiltInRegistries {
    public static final Registry<SoundEvent> SOUND_EVENT = new Registry<>();
    public static final Registry<ParticleType<?>> PARTICLE_TYPE = new Registry<>();

    static {
        for (String sound : new String[] {"entity.phantom.flap", "entity.player.small_fall", "entity.player.big_fall"}) {
            SOUND_EVENT.register(sound, new SoundEvent(ResourceLocation.fromNamespaceAndPath("minecraft", sound)));
        }
        PARTICLE_TYPE.register("cloud", ParticleTypes.CLOUD);
        PARTICLE_TYPE.register("flame", new SimpleParticleType());
        // Dust carries a colour and size, so it is no simple particle.
        PARTICLE_TYPE.register("dust", new ParticleType<>());
    }

    private BuiltInRegistries() {
    }
}
