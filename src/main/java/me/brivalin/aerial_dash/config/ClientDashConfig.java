/*
 * Holds client-only dash preferences. Four entries are defined on one builder and built into SPEC
 * when the class is initialised, and SPEC is registered as the CLIENT config. On each load or
 * reload, onConfigChanged copies the values into public volatile fields, which the dash handler
 * reads directly; the double-press window is converted from seconds to ticks on the way. Until the
 * first load, those fields keep their defaults.
 */
package me.brivalin.aerial_dash.config;

import me.brivalin.aerial_dash.AerialDash;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;

@Mod.EventBusSubscriber(modid = AerialDash.MOD_ID, value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class ClientDashConfig {
    /**
     * Every entry must be defined on this builder before SPEC is built. Static initialisers run in
     * textual order, so SPEC has to stay below the definitions.
     */
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    private static final ForgeConfigSpec.DoubleValue SURFACE_DOUBLE_PRESS_WINDOW_SECONDS = BUILDER
            .comment("Maximum time between jump presses when dashing from water or a climbable surface.",
                    "Airborne dashes activate on a single new press of the vanilla jump key.")
            .defineInRange("surfaceDoublePressWindowSeconds", 0.30D, 0.05D, 2.0D);

    private static final ForgeConfigSpec.BooleanValue SUPPRESS_PROTECTED_LANDING_SOUND = BUILDER
            .comment("Suppress the local heavy-fall sound when dash landing protection is consumed.")
            .define("suppressProtectedLandingSound", true);

    private static final ForgeConfigSpec.BooleanValue PLAY_DASH_SOUND = BUILDER
            .comment("Play sounds produced by Aerial Dash for this client.")
            .define("playDashSound", true);

    private static final ForgeConfigSpec.BooleanValue SHOW_DASH_PARTICLES = BUILDER
            .comment("Show particles produced by Aerial Dash for this client.")
            .define("showDashParticles", true);

    public static final ForgeConfigSpec SPEC = BUILDER.build();

    /**
     * The default matches the spec default: 0.30 s at 20 ticks per second gives 6 ticks.
     */
    public static volatile int surfaceDoublePressWindowTicks = 6;
    public static volatile boolean suppressProtectedLandingSound = true;
    public static volatile boolean playDashSound = true;
    public static volatile boolean showDashParticles = true;

    private ClientDashConfig() {
    }

    @SubscribeEvent
    public static void onConfigChanged(ModConfigEvent event) {
        ModConfig config = event.getConfig();

        // Events for other mods' configs are ignored, and on unloading the last loaded values are
        // kept.
        if (config.getSpec() != SPEC || event instanceof ModConfigEvent.Unloading) {
            return;
        }

        // Rounding to the nearest tick: 0.05 s gives 1, 0.33 s gives 6.6, which rounds to 7, and
        // 2.0 s gives 40.
        surfaceDoublePressWindowTicks = (int) Math.round(
                SURFACE_DOUBLE_PRESS_WINDOW_SECONDS.get() * 20.0D
        );
        suppressProtectedLandingSound = SUPPRESS_PROTECTED_LANDING_SOUND.get();
        playDashSound = PLAY_DASH_SOUND.get();
        showDashParticles = SHOW_DASH_PARTICLES.get();
    }
}
