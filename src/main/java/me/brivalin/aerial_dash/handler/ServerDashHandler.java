/*
 * Holds the server-side dash rules for each player in a weak map of per-player state. A dash
 * request from the network must pass canDash and then either spend a charge (when resetOnGround is
 * set) or clear a cooldown; only then does it apply velocity, broadcast effects, charge exhaustion
 * and arm landing protection. Each server tick refreshes recharge-surface contact and advances the
 * landing-protection state, and the fall event later uses that protection to cancel fall damage or
 * to shift the fall distance. All state is dropped when the server stops.
 */
package me.brivalin.aerial_dash.handler;

import java.util.Map;
import java.util.WeakHashMap;

import me.brivalin.aerial_dash.config.ServerDashConfig;
import me.brivalin.aerial_dash.network.NetworkHandler;
import me.brivalin.aerial_dash.util.DashEnvironment;
import me.brivalin.aerial_dash.util.DashMovement;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "aerial_dash")
public final class ServerDashHandler {
    /**
     * Protection survives this many ticks after the first ground contact so that a fall event
     * arriving shortly after onGround turns true can still use it; with contact recorded at tick
     * 100, it is cleared on tick 104.
     */
    private static final int LANDING_EVENT_GRACE_TICKS = 3;
    /**
     * Weak keys let the entries of players who are no longer referenced be collected; the map is
     * not synchronized, and every caller here runs on the server thread.
     */
    private static final Map<Player, DashState> STATES = new WeakHashMap<>();

    private ServerDashHandler() {
    }

    public static void handleDashRequest(ServerPlayer player) {
        // The entry is created before the checks, so even a rejected request leaves state behind
        // for the player.
        DashState state = state(player);
        if (!canDash(player)) {
            return;
        }

        long gameTime = player.level().getGameTime();
        // A new state holds zero charges, so in charge mode the first dash fails until
        // updateDashRecharge fills the count on a recharge surface; in cooldown mode the MIN_VALUE
        // check avoids gameTime minus Long.MIN_VALUE, which overflows to a negative number and
        // would always look too soon.
        if (ServerDashConfig.resetOnGround) {
            if (state.remainingDashes <= 0) {
                return;
            }
            state.remainingDashes--;
        } else if (state.lastDashGameTime != Long.MIN_VALUE
                && gameTime - state.lastDashGameTime < ServerDashConfig.cooldownTicks) {
            return;
        }

        DashMovement.applyVelocity(player);
        NetworkHandler.broadcastEffects(player);
        if (ServerDashConfig.exhaustionCost > 0.0F) {
            player.causeFoodExhaustion(ServerDashConfig.exhaustionCost);
        }
        state.lastDashGameTime = gameTime;
        // A dash started in the air counts as free flight at once, while a dash launched from a
        // dash surface must first leave it.
        state.landingProtectionActive = ServerDashConfig.fullLandingProtection;
        state.freeFlightSinceProtectedDash = state.landingProtectionActive && !DashEnvironment.isOnDashSurface(player);
        // Clearing the old landing time keeps a previous landing window from ending the new
        // protection early.
        state.groundContactGameTime = Long.MIN_VALUE;
        // Without this, a ground dash with airDashes 1 would leave 0 charges, and the next tick
        // would see a fresh surface entry and refill to 1 at once.
        markCurrentRechargeContact(player, state);
    }

    public static void tick(Player player) {
        DashState state = state(player);
        // Recharge runs before protection, but neither step reads what the other writes.
        updateDashRecharge(player, state);
        updateLandingProtection(player, state);
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // END phase on the logical server only, so each player advances once per server tick.
        if (event.phase == TickEvent.Phase.END && !event.player.level().isClientSide) {
            tick(event.player);
        }
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        resetAll();
    }

    /**
     * Lowest priority with receiveCanceled runs this after other listeners and even on events they
     * already cancelled, so armed protection is still used up.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public static void onLivingFall(LivingFallEvent event) {
        if (!(event.getEntity() instanceof Player player) || player.level().isClientSide) {
            return;
        }
        // Zeroing distance and multiplier, not only cancelling, leaves no damage if a later step
        // ignores the cancellation.
        if (consumeLandingProtection(player)) {
            event.setDistance(0.0F);
            event.setDamageMultiplier(0.0F);
            event.setCanceled(true);
            return;
        }
        if (ServerDashConfig.enabled) {
            event.setDistance(adjustFallDistance(event.getDistance()));
        }
    }

    /**
     * Returns true at most once per armed protection and disarms it; when the config is off it
     * returns false without disarming, and the next tick clears it.
     */
    public static boolean consumeLandingProtection(Player player) {
        DashState state = STATES.get(player);
        if (state == null || !ServerDashConfig.enabled || !ServerDashConfig.fullLandingProtection
                || !state.landingProtectionActive) {
            return false;
        }
        clearLandingProtection(state);
        return true;
    }

    public static void resetAll() {
        STATES.clear();
    }

    /* Shifts the vanilla 3-block safe fall distance to the configured one. */
    public static float adjustFallDistance(float distance) {
        // With safeFallDistance 6 the offset is 3, so a 10-block fall counts as 7 and a 2-block
        // fall clamps to 0; a value below 3 makes the offset negative and lengthens falls.
        double baselineOffset = ServerDashConfig.safeFallDistance - 3.0D;
        return (float) Math.max(0.0D, distance - baselineOffset);
    }

    private static DashState state(Player player) {
        return STATES.computeIfAbsent(player, ignored -> new DashState());
    }

    private static boolean canDash(Player player) {
        if (!ServerDashConfig.enabled || !player.isAlive()) {
            return false;
        }
        if (player.isCreative() || player.isSpectator() || player.getAbilities().flying || player.isPassenger()) {
            return false;
        }
        if (!DashEnvironment.canDashFromCurrentState(player)) {
            return false;
        }
        // The last check compares the player's food level against the configured minimum; all
        // earlier checks reject before food is read.
        return player.getFoodData().getFoodLevel() >= ServerDashConfig.minimumFoodLevel;
    }

    private static void updateDashRecharge(Player player, DashState state) {
        // Resetting contact while recharge is off means turning it back on starts from no contact
        // rather than stale contact.
        if (!ServerDashConfig.resetOnGround) {
            state.rechargeSurfaceContactActive = false;
            state.ticksAwayFromRechargeSurface = 0;
            return;
        }

        boolean touchingRechargeSurface = DashEnvironment.isOnRechargeSurface(player);
        boolean enteredRechargeContact = false;
        if (touchingRechargeSurface) {
            // Entry is true only on the move from no contact to contact, which is what allows the
            // instant refill.
            enteredRechargeContact = !state.rechargeSurfaceContactActive;
            state.rechargeSurfaceContactActive = true;
            state.ticksAwayFromRechargeSurface = 0;
        } else if (state.rechargeSurfaceContactActive) {
            // Contact stays active until ticksAwayFromRechargeSurface reaches
            // CONTACT_RELEASE_TICKS, so a brief hop off the surface does not count as a new entry.
            state.ticksAwayFromRechargeSurface++;
            if (state.ticksAwayFromRechargeSurface >= DashEnvironment.CONTACT_RELEASE_TICKS) {
                state.rechargeSurfaceContactActive = false;
            }
        }

        // A refill happens only while touching the surface and below the configured count.
        if (!touchingRechargeSurface || state.remainingDashes == ServerDashConfig.airDashes) {
            return;
        }

        long gameTime = player.level().getGameTime();
        // While standing on the surface, charges refill once continuousSurfaceRechargeTicks have
        // passed since the last dash; with the last dash at 100 and a setting of 20, the refill
        // comes at tick 120. A player who has never dashed refills only on entry.
        boolean continuousRechargeReady = state.lastDashGameTime != Long.MIN_VALUE
                && gameTime - state.lastDashGameTime >= ServerDashConfig.continuousSurfaceRechargeTicks;
        if (enteredRechargeContact || continuousRechargeReady) {
            state.remainingDashes = ServerDashConfig.airDashes;
        }
    }

    private static void markCurrentRechargeContact(Player player, DashState state) {
        if (ServerDashConfig.resetOnGround && DashEnvironment.isOnRechargeSurface(player)) {
            state.rechargeSurfaceContactActive = true;
            state.ticksAwayFromRechargeSurface = 0;
        }
    }

    private static void updateLandingProtection(Player player, DashState state) {
        if (!state.landingProtectionActive) {
            return;
        }
        if (!ServerDashConfig.enabled || !ServerDashConfig.fullLandingProtection || !player.isAlive()) {
            clearLandingProtection(state);
            return;
        }

        // Launch phase: a ground-launched dash stays protected until it leaves its dash surface or
        // outlasts the exit grace.
        if (!state.freeFlightSinceProtectedDash) {
            if (DashEnvironment.isOnDashSurface(player)) {
                /* A dash started from the ground gets a short window to
                 * leave its launch surface before protection is dropped. */
                if (state.lastDashGameTime != Long.MIN_VALUE
                        && player.level().getGameTime() - state.lastDashGameTime
                                > DashEnvironment.DASH_SURFACE_EXIT_GRACE_TICKS) {
                    clearLandingProtection(state);
                }
            } else {
                // Leaving the dash surface starts free flight, so later ground contact is treated
                // as the landing.
                state.freeFlightSinceProtectedDash = true;
            }
            return;
        }

        // Swimming or climbing drops protection, so a fall after them is not covered.
        if (DashEnvironment.isInSwimmableFluid(player) || player.onClimbable()) {
            clearLandingProtection(state);
            return;
        }
        // Leaving the ground after contact has been recorded ends protection; only the first
        // landing is covered.
        if (!player.onGround()) {
            if (state.groundContactGameTime != Long.MIN_VALUE) {
                clearLandingProtection(state);
            }
            return;
        }

        long gameTime = player.level().getGameTime();
        // The first grounded tick records the landing, and protection is cleared once more than
        // LANDING_EVENT_GRACE_TICKS have passed since then.
        if (state.groundContactGameTime == Long.MIN_VALUE) {
            state.groundContactGameTime = gameTime;
        } else if (gameTime - state.groundContactGameTime > LANDING_EVENT_GRACE_TICKS) {
            clearLandingProtection(state);
        }
    }

    private static void clearLandingProtection(DashState state) {
        // All three fields reset together so the next dash starts from the sentinel ground time
        // and the launch phase.
        state.landingProtectionActive = false;
        state.freeFlightSinceProtectedDash = false;
        state.groundContactGameTime = Long.MIN_VALUE;
    }

    private static final class DashState {
        private int remainingDashes;
        /**
         * Long.MIN_VALUE marks a time never set and is checked before any subtraction.
         */
        private long lastDashGameTime = Long.MIN_VALUE;
        private boolean landingProtectionActive;
        private boolean freeFlightSinceProtectedDash;
        private long groundContactGameTime = Long.MIN_VALUE;
        private boolean rechargeSurfaceContactActive;
        private int ticksAwayFromRechargeSurface;
    }
}
