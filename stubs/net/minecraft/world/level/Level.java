/* Stand-in for Minecraft 1.20.1, which is not served here: a level keeps its game time and records
 * each sound and particle played on it, so that the stand-in game can show them. */
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public class Level {
    public final boolean isClientSide;
    public final RandomSource random = new RandomSource();
    public final List<String> played = new ArrayList<>();
    private long gameTime;

    public Level(boolean isClientSide) {
        this.isClientSide = isClientSide;
    }

    public long getGameTime() {
        return gameTime;
    }

    public void setGameTime(long gameTime) {
        this.gameTime = gameTime;
    }

    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source,
            float volume, float pitch, boolean distanceDelay) {
        played.add(String.format("sound %s at %.2f %.2f %.2f volume %.2f pitch %.2f",
                sound.getLocation(), x, y, z, volume, pitch));
    }

    public void addParticle(ParticleOptions particle, double x, double y, double z,
            double xSpeed, double ySpeed, double zSpeed) {
        played.add("particle " + BuiltInRegistries.PARTICLE_TYPE.getKey(particle.getType()));
    }
}
