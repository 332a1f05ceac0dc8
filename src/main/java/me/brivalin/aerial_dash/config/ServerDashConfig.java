/*
 * Defines the Aerial Dash tuning options (dash strength, movement-speed scaling, charges and
 * recharge, food cost, sound, particles and fall protection) as one ForgeConfigSpec, and mirrors
 * their loaded values into public static fields that other code reads directly. Each option is
 * declared as a private spec entry on a shared builder, and the builder is turned into SPEC once
 * every entry exists. When a config event arrives for SPEC, onConfigChanged copies each entry into
 * its mirror field. On the way it swaps reversed min/max pairs and converts second-based durations
 * to whole ticks.
 */
package me.brivalin.aerial_dash.config;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;

/**
 * Listening on the MOD bus is what routes ModConfigEvent loading and reloading events for this mod
 * to onConfigChanged.
 */
@Mod.EventBusSubscriber(modid = "aerial_dash", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class ServerDashConfig {
    /**
     * Every define call below adds its entry to this one builder, and static initializers run top
     * to bottom, so every entry is declared before SPEC is built.
     */
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    private static final ForgeConfigSpec.BooleanValue ENABLED = BUILDER
            .comment("Enable Aerial Dash gameplay.")
            .define("enabled", true);

    /**
     * At the reference movement speed the speed scale is 1.0, so this value is the dash impulse
     * unchanged; faster or slower players get it scaled by the clamped scale.
     */
    private static final ForgeConfigSpec.DoubleValue DASH_POWER = BUILDER
            .comment("Dash impulse at the reference movement speed.",
                    "0.728 preserves the original dash strength for a vanilla sprinting player.")
            .defineInRange("dashPower", 0.728, 0.0, 10.0);

    private static final ForgeConfigSpec.DoubleValue VERTICAL_LOOK_FACTOR = BUILDER
            .comment("How strongly the player's look direction affects vertical dash velocity.")
            .defineInRange("verticalLookFactor", 0.8, 0.0, 4.0);

    private static final ForgeConfigSpec.DoubleValue VERTICAL_BOOST = BUILDER
            .comment("Constant upward velocity added to every dash before optional vertical scaling.")
            .defineInRange("verticalBoost", 0.2, -2.0, 4.0);

    private static final ForgeConfigSpec.BooleanValue SCALE_HORIZONTAL = BUILDER
            .comment("Scale horizontal dash velocity with the MOVEMENT_SPEED attribute.")
            .define("scaleHorizontalWithMovementSpeed", true);

    private static final ForgeConfigSpec.BooleanValue SCALE_VERTICAL = BUILDER
            .comment("Scale all vertical dash velocity with the MOVEMENT_SPEED attribute.")
            .define("scaleVerticalWithMovementSpeed", false);

    /**
     * The lower bound of 0.001 keeps this reference strictly above zero, so it can never be zero.
     */
    private static final ForgeConfigSpec.DoubleValue REFERENCE_MOVEMENT_SPEED = BUILDER
            .comment("MOVEMENT_SPEED that produces a speed scale of 1.0. Vanilla sprinting is 0.13.")
            .defineInRange("referenceMovementSpeed", 0.13, 0.001, 10.0);

    /**
     * The minimum and maximum scale are range-checked separately, both from 0 to 100, so a user
     * can set the minimum above the maximum; onConfigChanged reorders the pair.
     */
    private static final ForgeConfigSpec.DoubleValue MINIMUM_SPEED_SCALE = BUILDER
            .comment("Lowest movement-speed multiplier allowed for dash scaling.")
            .defineInRange("minimumSpeedScale", 0.2, 0.0, 100.0);

    private static final ForgeConfigSpec.DoubleValue MAXIMUM_SPEED_SCALE = BUILDER
            .comment("Highest movement-speed multiplier allowed for dash scaling.")
            .defineInRange("maximumSpeedScale", 3.0, 0.0, 100.0);

    /**
     * The range starts at 1, so the charge count can never be zero or negative.
     */
    private static final ForgeConfigSpec.IntValue AIR_DASHES = BUILDER
            .comment("Number of dashes available before the configured reset condition is met.")
            .defineInRange("airDashes", 1, 1, 20);

    private static final ForgeConfigSpec.BooleanValue RESET_ON_GROUND = BUILDER
            .comment("Use limited dash charges restored by configured reset surfaces.",
                    "When false, dashCooldownSeconds is used instead.")
            .define("resetOnGround", true);

    private static final ForgeConfigSpec.BooleanValue RESET_IN_WATER = BUILDER
            .comment("Refill air dashes while the player is swimming or otherwise in water.")
            .define("resetInWater", true);

    private static final ForgeConfigSpec.BooleanValue RESET_ON_CLIMBABLE = BUILDER
            .comment("Refill air dashes while the player is on a ladder, vine, or other climbable block.")
            .define("resetOnClimbable", true);

    private static final ForgeConfigSpec.BooleanValue ALLOW_DASH_FROM_WATER = BUILDER
            .comment("Allow a charged dash to be used while swimming in water or a swimmable mod fluid.")
            .define("allowDashFromWater", true);

    private static final ForgeConfigSpec.BooleanValue ALLOW_DASH_FROM_CLIMBABLE = BUILDER
            .comment("Allow a charged dash to be used directly from a climbable block.")
            .define("allowDashFromClimbable", true);

    /**
     * Entered in seconds but mirrored in ticks at 20 per second, so the default 0.75 becomes 15
     * ticks.
     */
    private static final ForgeConfigSpec.DoubleValue CONTINUOUS_SURFACE_RECHARGE_SECONDS = BUILDER
            .comment("Recharge delay while continuously touching a dash-reset surface.",
                    "Entering a new reset contact still recharges immediately.")
            .defineInRange("continuousSurfaceRechargeSeconds", 0.75, 0.0, 60.0);

    /**
     * Converted the same way, so the default 2.0 seconds becomes 40 ticks; the upper bound of 300
     * seconds gives at most 6000 ticks.
     */
    private static final ForgeConfigSpec.DoubleValue COOLDOWN_SECONDS = BUILDER
            .comment("Dash cooldown used when resetOnGround is false.")
            .defineInRange("dashCooldownSeconds", 2.0, 0.0, 300.0);

    private static final ForgeConfigSpec.IntValue MINIMUM_FOOD_LEVEL = BUILDER
            .comment("Minimum food level required to dash. Food level ranges from 0 to 20.")
            .defineInRange("minimumFoodLevel", 7, 0, 20);

    /**
     * Held as a double in the file and narrowed to float when mirrored.
     */
    private static final ForgeConfigSpec.DoubleValue EXHAUSTION_COST = BUILDER
            .comment("Exhaustion added by a dash. Vanilla consumes saturation/food after 4 exhaustion.")
            .defineInRange("exhaustionCost", 4.0, 0.0, 100.0);

    private static final ForgeConfigSpec.BooleanValue DASH_SOUND_ENABLED = BUILDER
            .comment("Broadcast a sound when the server approves a dash.")
            .define("dashSoundEnabled", true);

    /**
     * Only the string is stored here, and the ID is not checked when it is loaded; the fallback
     * described in the comment must happen wherever the sound is looked up.
     */
    private static final ForgeConfigSpec.ConfigValue<String> DASH_SOUND = BUILDER
            .comment("Registered sound event used by the dash. Invalid IDs fall back to minecraft:entity.phantom.flap.")
            .define("dashSound", "minecraft:entity.phantom.flap");

    private static final ForgeConfigSpec.DoubleValue DASH_SOUND_VOLUME = BUILDER
            .comment("Dash sound volume.")
            .defineInRange("dashSoundVolume", 1.0, 0.0, 16.0);

    /**
     * The two pitch bounds share the same 0.01 to 8.0 range and are not checked against each
     * other, so onConfigChanged reorders them the same way as the speed-scale pair.
     */
    private static final ForgeConfigSpec.DoubleValue DASH_SOUND_PITCH_MIN = BUILDER
            .comment("Lowest random pitch used by the dash sound.")
            .defineInRange("dashSoundPitchMin", 3.0, 0.01, 8.0);

    private static final ForgeConfigSpec.DoubleValue DASH_SOUND_PITCH_MAX = BUILDER
            .comment("Highest random pitch used by the dash sound.")
            .defineInRange("dashSoundPitchMax", 4.0, 0.01, 8.0);

    private static final ForgeConfigSpec.BooleanValue DASH_PARTICLES_ENABLED = BUILDER
            .comment("Broadcast particles when the server approves a dash.")
            .define("dashParticlesEnabled", true);

    /**
     * Like the sound ID, this string is copied as-is and is not resolved or validated when the
     * config loads.
     */
    private static final ForgeConfigSpec.ConfigValue<String> DASH_PARTICLE = BUILDER
            .comment("Registered simple particle type used by the dash.",
                    "Particles that require extra parameters are unsupported and fall back to minecraft:cloud.")
            .define("dashParticle", "minecraft:cloud");

    private static final ForgeConfigSpec.IntValue DASH_PARTICLE_COUNT = BUILDER
            .comment("Number of particles produced by each dash.")
            .defineInRange("dashParticleCount", 10, 0, 1024);

    private static final ForgeConfigSpec.DoubleValue DASH_PARTICLE_SPREAD_X = BUILDER
            .comment("Horizontal X spread of dash particles.")
            .defineInRange("dashParticleSpreadX", 0.2, 0.0, 16.0);

    private static final ForgeConfigSpec.DoubleValue DASH_PARTICLE_SPREAD_Y = BUILDER
            .comment("Vertical spread of dash particles.")
            .defineInRange("dashParticleSpreadY", 0.1, 0.0, 16.0);

    private static final ForgeConfigSpec.DoubleValue DASH_PARTICLE_SPREAD_Z = BUILDER
            .comment("Horizontal Z spread of dash particles.")
            .defineInRange("dashParticleSpreadZ", 0.2, 0.0, 16.0);

    private static final ForgeConfigSpec.DoubleValue DASH_PARTICLE_SPEED = BUILDER
            .comment("Random velocity multiplier of dash particles.")
            .defineInRange("dashParticleSpeed", 0.05, 0.0, 16.0);

    /**
     * Unlike the speed scale, this stays in blocks and is mirrored without conversion.
     */
    private static final ForgeConfigSpec.DoubleValue SAFE_FALL_DISTANCE = BUILDER
            .comment("Baseline fall distance the player can survive without fall damage while Aerial Dash is enabled.",
                    "Vanilla is 3.0 blocks. Forge 1.20.1 applies this by adjusting LivingFallEvent before vanilla damage calculation.")
            .defineInRange("safeFallDistance", 6.0, 0.0, 1024.0);

    private static final ForgeConfigSpec.BooleanValue RESET_FALL_DISTANCE_ON_DASH = BUILDER
            .comment("Reset accumulated fall distance when the server approves a dash.",
                    "When enabled, reducing a long fall requires saving the dash until near the landing.")
            .define("resetFallDistanceOnDash", true);

    private static final ForgeConfigSpec.BooleanValue FULL_LANDING_PROTECTION = BUILDER
            .comment("Cancel fall damage on the first landing after a server-approved dash.",
                    "Protection lasts for the whole flight rather than expiring after a timer.",
                    "This stronger alternative is disabled by default and works independently of fall-distance reset.")
            .define("fullLandingProtection", false);

    /**
     * SPEC is the object that onConfigChanged compares by identity, so events for any other spec
     * of the mod are ignored.
     */
    public static final ForgeConfigSpec SPEC = BUILDER.build();

    /**
     * The mirror fields are volatile, so a thread reading them sees the latest value written by
     * onConfigChanged. Their initial values match the spec defaults, so code that runs before the
     * first load behaves as the default config would.
     */
    public static volatile boolean enabled = true;
    public static volatile double dashPower = 0.728;
    public static volatile double verticalLookFactor = 0.8;
    public static volatile double verticalBoost = 0.2;
    public static volatile boolean scaleHorizontal = true;
    public static volatile boolean scaleVertical = false;
    public static volatile double referenceMovementSpeed = 0.13;
    public static volatile double minimumSpeedScale = 0.2;
    public static volatile double maximumSpeedScale = 3.0;
    public static volatile int airDashes = 1;
    public static volatile boolean resetOnGround = true;
    public static volatile boolean resetInWater = true;
    public static volatile boolean resetOnClimbable = true;
    public static volatile boolean allowDashFromWater = true;
    public static volatile boolean allowDashFromClimbable = true;
    /**
     * 15 ticks is the default 0.75 seconds times 20, kept in step with the spec default.
     */
    public static volatile int continuousSurfaceRechargeTicks = 15;
    /**
     * 40 ticks is the default 2.0 seconds times 20.
     */
    public static volatile int cooldownTicks = 40;
    public static volatile int minimumFoodLevel = 7;
    /**
     * Float, so it can be passed to a float-typed exhaustion call without a cast.
     */
    public static volatile float exhaustionCost = 4.0F;
    public static volatile boolean dashSoundEnabled = true;
    public static volatile String dashSound = "minecraft:entity.phantom.flap";
    public static volatile float dashSoundVolume = 1.0F;
    public static volatile float dashSoundPitchMin = 3.0F;
    public static volatile float dashSoundPitchMax = 4.0F;
    public static volatile boolean dashParticlesEnabled = true;
    public static volatile String dashParticle = "minecraft:cloud";
    public static volatile int dashParticleCount = 10;
    public static volatile double dashParticleSpreadX = 0.2;
    public static volatile double dashParticleSpreadY = 0.1;
    public static volatile double dashParticleSpreadZ = 0.2;
    public static volatile double dashParticleSpeed = 0.05;
    public static volatile double safeFallDistance = 6.0;
    public static volatile boolean resetFallDistanceOnDash = true;
    /**
     * Written last in onConfigChanged, like the other fields it is updated on its own, one
     * assignment per option.
     */
    public static volatile boolean fullLandingProtection = false;

    /**
     * A private constructor stops instances being made, since the class only holds static state.
     */
    private ServerDashConfig() {
    }

    /**
     * This runs for every ModConfigEvent the mod bus delivers for this mod, but it only acts on
     * load and reload of SPEC.
     */
    @SubscribeEvent
    public static void onConfigChanged(final ModConfigEvent event) {
        final ModConfig config = event.getConfig();
        // Unloading is skipped, so the mirror fields keep their last loaded values instead of
        // being read from a spec that is going away.
        if (config.getSpec() != SPEC || event instanceof ModConfigEvent.Unloading) {
            return;
        }

        enabled = ENABLED.get();
        dashPower = DASH_POWER.get();
        verticalLookFactor = VERTICAL_LOOK_FACTOR.get();
        verticalBoost = VERTICAL_BOOST.get();
        scaleHorizontal = SCALE_HORIZONTAL.get();
        scaleVertical = SCALE_VERTICAL.get();
        referenceMovementSpeed = REFERENCE_MOVEMENT_SPEED.get();
        // The minimum and maximum are taken with min and max, so a reversed pair is swapped
        // instead of rejected; minimumSpeedScale 5 and maximumSpeedScale 2 yield 2 and 5. Equal
        // values give a fixed scale.
        minimumSpeedScale = Math.min(MINIMUM_SPEED_SCALE.get(), MAXIMUM_SPEED_SCALE.get());
        maximumSpeedScale = Math.max(MINIMUM_SPEED_SCALE.get(), MAXIMUM_SPEED_SCALE.get());
        airDashes = AIR_DASHES.get();
        resetOnGround = RESET_ON_GROUND.get();
        resetInWater = RESET_IN_WATER.get();
        resetOnClimbable = RESET_ON_CLIMBABLE.get();
        allowDashFromWater = ALLOW_DASH_FROM_WATER.get();
        allowDashFromClimbable = ALLOW_DASH_FROM_CLIMBABLE.get();
        // Both durations pass through secondsToTicks, so the rest of the code counts ticks rather
        // than seconds.
        continuousSurfaceRechargeTicks = secondsToTicks(CONTINUOUS_SURFACE_RECHARGE_SECONDS.get());
        cooldownTicks = secondsToTicks(COOLDOWN_SECONDS.get());
        minimumFoodLevel = MINIMUM_FOOD_LEVEL.get();
        // The double from the spec is narrowed to float; the range of 0 to 100 fits a float
        // easily.
        exhaustionCost = EXHAUSTION_COST.get().floatValue();
        dashSoundEnabled = DASH_SOUND_ENABLED.get();
        dashSound = DASH_SOUND.get();
        dashSoundVolume = DASH_SOUND_VOLUME.get().floatValue();
        // The comparison is done on the doubles and only the chosen value is cast, so 4.0 and 3.0
        // entered the other way round still become a min of 3.0F and a max of 4.0F.
        dashSoundPitchMin = (float) Math.min(DASH_SOUND_PITCH_MIN.get(), DASH_SOUND_PITCH_MAX.get());
        dashSoundPitchMax = (float) Math.max(DASH_SOUND_PITCH_MIN.get(), DASH_SOUND_PITCH_MAX.get());
        dashParticlesEnabled = DASH_PARTICLES_ENABLED.get();
        dashParticle = DASH_PARTICLE.get();
        dashParticleCount = DASH_PARTICLE_COUNT.get();
        dashParticleSpreadX = DASH_PARTICLE_SPREAD_X.get();
        dashParticleSpreadY = DASH_PARTICLE_SPREAD_Y.get();
        dashParticleSpreadZ = DASH_PARTICLE_SPREAD_Z.get();
        dashParticleSpeed = DASH_PARTICLE_SPEED.get();
        safeFallDistance = SAFE_FALL_DISTANCE.get();
        resetFallDistanceOnDash = RESET_FALL_DISTANCE_ON_DASH.get();
        fullLandingProtection = FULL_LANDING_PROTECTION.get();
    }

    /**
     * Converts seconds to ticks at 20 per second, rounding to the nearest tick. 0.76 s gives 15.2
     * and becomes 15, while 0.775 s gives 15.5 and becomes 16. The spec ranges cap input at 300 s,
     * so the result stays far inside int.
     */
    private static int secondsToTicks(final double seconds) {
        // Math.round on a double returns a long, so the cast to int is needed; the spec ranges
        // keep the value small enough that nothing is lost.
        return (int) Math.round(seconds * 20.0);
    }
}
