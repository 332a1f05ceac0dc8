/*
 * Carries a dash's position and its sound and particle settings from server to clients. The server
 * builds it with from, snapshotting config with a random pitch and registry-checked ids; encode
 * and decode move the fields in one fixed order; play runs on the client, applies local
 * preferences, and spawns the sound and particles.
 */
package me.brivalin.aerial_dash.network;

import me.brivalin.aerial_dash.config.ClientDashConfig;
import me.brivalin.aerial_dash.config.ServerDashConfig;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;

public record DashEffectsPayload(
        double x,
        double y,
        double z,
        boolean soundEnabled,
        ResourceLocation sound,
        float soundVolume,
        float soundPitch,
        boolean particlesEnabled,
        ResourceLocation particle,
        int particleCount,
        double particleSpreadX,
        double particleSpreadY,
        double particleSpreadZ,
        double particleSpeed) {
    /**
     * Defaults are used when a configured id fails to parse or is not registered.
     */
    private static final ResourceLocation DEFAULT_SOUND = ResourceLocation.fromNamespaceAndPath("minecraft",
            "entity.phantom.flap");
    private static final ResourceLocation DEFAULT_PARTICLE = BuiltInRegistries.PARTICLE_TYPE.getKey(ParticleTypes.CLOUD);

    public static DashEffectsPayload from(ServerPlayer player) {
        // Pitch is uniform over min to max; with min 0.8, max 1.2 and nextFloat 0.5 the pitch is
        // 1.0.
        float pitchRange = ServerDashConfig.dashSoundPitchMax - ServerDashConfig.dashSoundPitchMin;
        float pitch = ServerDashConfig.dashSoundPitchMin
                + player.getRandom().nextFloat() * pitchRange;
        return new DashEffectsPayload(
                player.getX(), player.getY(), player.getZ(),
                ServerDashConfig.dashSoundEnabled,
                resolveSound(ServerDashConfig.dashSound),
                ServerDashConfig.dashSoundVolume,
                pitch,
                ServerDashConfig.dashParticlesEnabled,
                resolveParticle(ServerDashConfig.dashParticle),
                ServerDashConfig.dashParticleCount,
                ServerDashConfig.dashParticleSpreadX,
                ServerDashConfig.dashParticleSpreadY,
                ServerDashConfig.dashParticleSpreadZ,
                ServerDashConfig.dashParticleSpeed);
    }

    /**
     * Field order must match decode exactly; the particle count is written as a VarInt.
     */
    public static void encode(DashEffectsPayload message, FriendlyByteBuf buffer) {
        buffer.writeDouble(message.x);
        buffer.writeDouble(message.y);
        buffer.writeDouble(message.z);
        buffer.writeBoolean(message.soundEnabled);
        buffer.writeResourceLocation(message.sound);
        buffer.writeFloat(message.soundVolume);
        buffer.writeFloat(message.soundPitch);
        buffer.writeBoolean(message.particlesEnabled);
        buffer.writeResourceLocation(message.particle);
        buffer.writeVarInt(message.particleCount);
        buffer.writeDouble(message.particleSpreadX);
        buffer.writeDouble(message.particleSpreadY);
        buffer.writeDouble(message.particleSpreadZ);
        buffer.writeDouble(message.particleSpeed);
    }

    public static DashEffectsPayload decode(FriendlyByteBuf buffer) {
        // Java evaluates arguments left to right, so the reads follow the order encode wrote.
        return new DashEffectsPayload(
                buffer.readDouble(), buffer.readDouble(), buffer.readDouble(),
                buffer.readBoolean(), buffer.readResourceLocation(), buffer.readFloat(), buffer.readFloat(),
                buffer.readBoolean(), buffer.readResourceLocation(), buffer.readVarInt(),
                buffer.readDouble(), buffer.readDouble(), buffer.readDouble(), buffer.readDouble());
    }

    public static void play(DashEffectsPayload message, Level level) {
        // Sound needs both the server's flag in the payload and the client's own preference.
        if (message.soundEnabled && ClientDashConfig.playDashSound) {
            // The id is looked up again in the receiving side's registry; an unknown id skips the
            // sound silently.
            SoundEvent sound = BuiltInRegistries.SOUND_EVENT.getOptional(message.sound).orElse(null);
            if (sound != null) {
                level.playLocalSound(
                        message.x,
                        message.y,
                        message.z,
                        sound,
                        SoundSource.PLAYERS,
                        message.soundVolume,
                        message.soundPitch,
                        false);
            }
        }

        if (message.particlesEnabled && ClientDashConfig.showDashParticles && message.particleCount > 0) {
            ParticleType<?> configuredParticle = BuiltInRegistries.PARTICLE_TYPE.getOptional(message.particle)
                    .orElse(null);
            // Only a SimpleParticleType serves as particle options without extra data; any other
            // type ends the method.
            if (!(configuredParticle instanceof SimpleParticleType particle)) {
                return;
            }
            RandomSource random = level.random;
            // Each particle is offset per axis by a Gaussian times the spread and given a Gaussian
            // times speed as velocity; a spread of 0.3 and a draw of 1.0 give an offset of 0.3
            // blocks.
            for (int index = 0; index < message.particleCount; index++) {
                level.addParticle(
                        particle,
                        message.x + random.nextGaussian() * message.particleSpreadX,
                        message.y + random.nextGaussian() * message.particleSpreadY,
                        message.z + random.nextGaussian() * message.particleSpreadZ,
                        random.nextGaussian() * message.particleSpeed,
                        random.nextGaussian() * message.particleSpeed,
                        random.nextGaussian() * message.particleSpeed);
            }
        }
    }

    private static ResourceLocation resolveSound(String configuredId) {
        ResourceLocation id = ResourceLocation.tryParse(configuredId);
        // Falls back when parsing yields null or the sound is not registered.
        return id != null && BuiltInRegistries.SOUND_EVENT.getOptional(id).isPresent()
                ? id : DEFAULT_SOUND;
    }

    private static ResourceLocation resolveParticle(String configuredId) {
        ResourceLocation id = ResourceLocation.tryParse(configuredId);
        if (id == null) {
            return DEFAULT_PARTICLE;
        }
        ParticleType<?> particle = BuiltInRegistries.PARTICLE_TYPE.getOptional(id).orElse(null);
        // The same SimpleParticleType test as in play, so the server never sends a particle the
        // client would reject.
        return particle instanceof SimpleParticleType ? id : DEFAULT_PARTICLE;
    }
}
