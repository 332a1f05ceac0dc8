/*
 * Runs the client side of the dash. A jump press from the keyboard or mouse passes through
 * canHandleInput and handleJumpPress to attemptDash. attemptDash checks eligibility, then either
 * spends a charge or enforces the cooldown, applies the velocity locally, and sends a request to
 * the server. At the end of each local player tick, updateDashRecharge refills charges on surface
 * contact and updateLandingSoundProtection expires the landing protection armed by a dash. The
 * fall handler either spends that protection by cancelling the landing or applies the server's
 * fall-distance adjustment. All state lives in shared static fields that are reset on login and
 * logout.
 */
package me.brivalin.aerial_dash.client;

import me.brivalin.aerial_dash.AerialDash;
import me.brivalin.aerial_dash.config.ClientDashConfig;
import me.brivalin.aerial_dash.config.ServerDashConfig;
import me.brivalin.aerial_dash.handler.ServerDashHandler;
import me.brivalin.aerial_dash.network.NetworkHandler;
import me.brivalin.aerial_dash.util.DashEnvironment;
import me.brivalin.aerial_dash.util.DashMovement;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import org.lwjgl.glfw.GLFW;

@Mod.EventBusSubscriber(modid = AerialDash.MOD_ID, value = Dist.CLIENT)
public final class ClientDashHandler {
    /**
     * Charges left in resetOnGround mode. It is refilled to airDashes by updateDashRecharge and
     * decremented once per dash. It starts at 0, so no dash succeeds until the first recharge
     * contact.
     */
    private static int remainingDashes;
    /**
     * Game time of the last local dash. Long.MIN_VALUE means none yet, and both the cooldown and
     * continuous-recharge checks test for it before subtracting, since subtracting from it would
     * overflow.
     */
    private static long lastDashGameTime = Long.MIN_VALUE;
    /**
     * Game time of an unpaired jump press made in fluid or on a climbable. Long.MIN_VALUE means no
     * press is waiting for its second half.
     */
    private static long lastSurfaceJumpPressGameTime = Long.MIN_VALUE;
    /**
     * Armed by a dash and spent by the next fall event. soundProtectionFreeFlight becomes true
     * once the player has left the surface the dash started from. soundProtectionDashGameTime
     * bounds how long that exit may take.
     */
    private static boolean suppressNextLandingSound;
    private static boolean soundProtectionFreeFlight;
    private static long soundProtectionDashGameTime = Long.MIN_VALUE;

    /**
     * Contact tracking with hysteresis: contact stays active until the player has been off the
     * recharge surface for CONTACT_RELEASE_TICKS ticks in a row.
     */
    private static boolean rechargeSurfaceContactActive;
    private static int ticksAwayFromRechargeSurface;

    private ClientDashHandler() {
    }

    @SubscribeEvent
    public static void onLogin(ClientPlayerNetworkEvent.LoggingIn event) {
        resetState();
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        resetState();
    }

    @SubscribeEvent
    public static void onKeyInput(InputEvent.Key event) {
        // Only the initial press counts, so held-key repeats and releases never chain dashes.
        if (event.getAction() != GLFW.GLFW_PRESS || !canHandleInput()) {
            return;
        }

        Minecraft minecraft = Minecraft.getInstance();
        // Matches against the player's current jump binding, so a rebound jump key still triggers
        // dashes.
        if (minecraft.options.keyJump.matches(event.getKey(), event.getScanCode())) {
            handleJumpPress(minecraft.player);
        }
    }

    @SubscribeEvent
    public static void onMouseInput(InputEvent.MouseButton.Pre event) {
        if (event.getAction() != GLFW.GLFW_PRESS || !canHandleInput()) {
            return;
        }

        Minecraft minecraft = Minecraft.getInstance();
        // Covers a jump key bound to a mouse button.
        if (minecraft.options.keyJump.matchesMouse(event.getButton())) {
            handleJumpPress(minecraft.player);
        }
    }

    /**
     * No dash while any screen such as chat or inventory is open, while the game is paused, or
     * before a player and level exist.
     */
    private static boolean canHandleInput() {
        Minecraft minecraft = Minecraft.getInstance();
        return ServerDashConfig.enabled
                && minecraft.player != null
                && minecraft.level != null
                && minecraft.screen == null
                && !minecraft.isPaused();
    }

    private static void handleJumpPress(LocalPlayer player) {
        boolean inSwimmableFluid = DashEnvironment.isInSwimmableFluid(player);
        boolean onClimbable = player.onClimbable();

        // In a fluid or on a climbable surface, a dash needs a second jump
        // press inside the configured double-press window.
        if (inSwimmableFluid || onClimbable) {
            long gameTime = player.level().getGameTime();
            // Example with a 6-tick window: a first press at tick 100 is stored. A press at 106
            // gives 6 <= 6 and dashes. A press at 107 is instead stored as a new first press.
            if (lastSurfaceJumpPressGameTime != Long.MIN_VALUE
                    && gameTime - lastSurfaceJumpPressGameTime <= ClientDashConfig.surfaceDoublePressWindowTicks) {
                // Clearing the press means a third press starts a new pair rather than dashing
                // again.
                lastSurfaceJumpPressGameTime = Long.MIN_VALUE;
                attemptDash(player);
                return;
            }

            lastSurfaceJumpPressGameTime = gameTime;
            return;
        }

        // Leaving fluid or climbable contact discards any half-finished pair.
        lastSurfaceJumpPressGameTime = Long.MIN_VALUE;

        // The key press itself is enough in ordinary airborne movement.  The
        // client applies it before the request is sent to the server.
        if (!player.onGround()) {
            // A press on the ground is left as an ordinary jump.
            attemptDash(player);
        }
    }

    private static void attemptDash(LocalPlayer player) {
        if (!canDash(player)) {
            return;
        }

        long gameTime = player.level().getGameTime();

        // The two modes are exclusive: charge mode ignores cooldownTicks, and cooldown mode never
        // touches remainingDashes. Cooldown example at 10 ticks: after a dash at tick 200, a press
        // at 209 (9 < 10) is rejected and one at 210 succeeds.
        if (ServerDashConfig.resetOnGround) {
            if (remainingDashes <= 0) {
                return;
            }

            remainingDashes--;
        } else if (lastDashGameTime != Long.MIN_VALUE
                && gameTime - lastDashGameTime < ServerDashConfig.cooldownTicks) {
            return;
        }

        DashMovement.applyVelocity(player);
        // The stored time feeds both the cooldown check and the continuous-recharge check.
        lastDashGameTime = gameTime;

        // Consume only the current client-side permission to suppress an
        // impending landing sound. The protection is cleared when the player
        // reaches ground, swimming water, or climbable contact, so it cannot
        // survive a zero-fall landing and suppress a later, real fall.
        suppressNextLandingSound = ServerDashConfig.fullLandingProtection
                && ClientDashConfig.suppressProtectedLandingSound;
        // A dash started in mid-air is already in free flight. One started from a surface must
        // first leave it, which updateLandingSoundProtection detects.
        soundProtectionFreeFlight = suppressNextLandingSound
                && !DashEnvironment.isOnDashSurface(player);
        soundProtectionDashGameTime = suppressNextLandingSound
                ? gameTime
                : Long.MIN_VALUE;

        // A dash launched from a recharge surface also counts as the current
        // recharge contact, so leaving and returning is not treated as two
        // distinct landings.
        markCurrentRechargeContact(player);

        // The request is sent only after every local check has passed and the velocity has been
        // applied.
        NetworkHandler.sendDashRequest();
    }

    private static boolean canDash(LocalPlayer player) {
        // Creative, spectator, flying and riding players move by other rules, so they never dash.
        if (!player.isAlive()
                || player.isSpectator()
                || player.isCreative()
                || player.getAbilities().flying
                || player.isPassenger()) {
            return false;
        }

        if (!DashEnvironment.canDashFromCurrentState(player)) {
            return false;
        }

        // The food floor comes from the server config, so client and server apply the same
        // threshold.
        return player.getFoodData().getFoodLevel() >= ServerDashConfig.minimumFoodLevel;
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // The END phase sees the position after this tick's movement. Other players' entities are
        // not LocalPlayer and are skipped.
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof LocalPlayer player)) {
            return;
        }

        // Clear the double-press window once fluid or climbable contact ends,
        // so an earlier press cannot pair with a later one.
        if (!DashEnvironment.isInSwimmableFluid(player) && !player.onClimbable()) {
            lastSurfaceJumpPressGameTime = Long.MIN_VALUE;
        }

        updateDashRecharge(player);
        updateLandingSoundProtection(player);
    }

    /**
     * Lowest priority plus receiveCanceled lets this handler decide last, even if another handler
     * already cancelled the fall.
     */
    @SubscribeEvent(receiveCanceled = true, priority = EventPriority.LOWEST)
    public static void onLivingFall(LivingFallEvent event) {
        Minecraft minecraft = Minecraft.getInstance();

        // Fall events for other entities and remote players are ignored.
        if (!(event.getEntity() instanceof LocalPlayer player) || player != minecraft.player) {
            return;
        }

        if (suppressNextLandingSound) {
            // Protection is cleared before the event is changed, so one dash can cover only one
            // landing.
            clearLandingSoundProtection();
            event.setDistance(0.0F);
            event.setDamageMultiplier(0.0F);

            // There is no new fall damage. Cancelling here also suppresses the
            // client-local heavy-landing audio that belongs to LivingFallEvent.
            event.setCanceled(true);
            return;
        }

        // Apply the same fall distance adjustment as the server.
        if (ServerDashConfig.enabled) {
            // This keeps the client's predicted fall distance consistent with the server's.
            event.setDistance(ServerDashHandler.adjustFallDistance(event.getDistance()));
        }
    }

    private static void updateDashRecharge(LocalPlayer player) {
        // Outside charge mode, contact tracking is cleared so a later switch to charge mode starts
        // from no stale contact.
        if (!ServerDashConfig.resetOnGround) {
            rechargeSurfaceContactActive = false;
            ticksAwayFromRechargeSurface = 0;
            return;
        }

        boolean touchingRechargeSurface = DashEnvironment.isOnRechargeSurface(player);
        boolean enteredRechargeContact = false;

        if (touchingRechargeSurface) {
            // This is true only on the tick contact becomes active again after a full release. A
            // short bounce keeps contact active and yields no refill.
            enteredRechargeContact = !rechargeSurfaceContactActive;

            rechargeSurfaceContactActive = true;
            ticksAwayFromRechargeSurface = 0;
        } else if (rechargeSurfaceContactActive) {
            ticksAwayFromRechargeSurface++;

            // Distinguishes a single bounce from a real replacement landing.
            if (ticksAwayFromRechargeSurface >= DashEnvironment.CONTACT_RELEASE_TICKS) {
                rechargeSurfaceContactActive = false;
            }
        }

        // While touching a recharge surface, recharge on fresh contact or once
        // continuousSurfaceRechargeTicks have passed since the last dash.
        if (!touchingRechargeSurface || remainingDashes == ServerDashConfig.airDashes) {
            return;
        }

        long gameTime = player.level().getGameTime();
        // Example with continuousSurfaceRechargeTicks at 20: dashing from the ground at tick 100
        // and still touching at 120 refills all charges. Before 120, only a fresh contact refills.
        boolean continuousRechargeReady = lastDashGameTime != Long.MIN_VALUE
                && gameTime - lastDashGameTime >= ServerDashConfig.continuousSurfaceRechargeTicks;

        if (enteredRechargeContact || continuousRechargeReady) {
            remainingDashes = ServerDashConfig.airDashes;
        }
    }

    /**
     * Without this mark, a dash from a surface while contact was inactive would see entered
     * contact on the next tick and refill the charge it just spent.
     */
    private static void markCurrentRechargeContact(LocalPlayer player) {
        if (ServerDashConfig.resetOnGround && DashEnvironment.isOnRechargeSurface(player)) {
            rechargeSurfaceContactActive = true;
            ticksAwayFromRechargeSurface = 0;
        }
    }

    private static void updateLandingSoundProtection(LocalPlayer player) {
        if (!suppressNextLandingSound) {
            return;
        }

        // A config change or death while protected drops the protection, so it cannot apply to a
        // later fall.
        if (!ServerDashConfig.enabled
                || !ServerDashConfig.fullLandingProtection
                || !ClientDashConfig.suppressProtectedLandingSound
                || !player.isAlive()) {
            clearLandingSoundProtection();
            return;
        }

        // Wait until the player has actually left the launching surface before
        // treating ground contact as a landing.
        if (!soundProtectionFreeFlight) {
            if (!DashEnvironment.isOnDashSurface(player)) {
                soundProtectionFreeFlight = true;
            } else if (soundProtectionDashGameTime != Long.MIN_VALUE
                    && player.level().getGameTime() - soundProtectionDashGameTime
                            > DashEnvironment.DASH_SURFACE_EXIT_GRACE_TICKS) {
                clearLandingSoundProtection();
            }

            return;
        }

        if (player.onGround() || DashEnvironment.isInSwimmableFluid(player) || player.onClimbable()) {
            clearLandingSoundProtection();
        }
    }

    private static void clearLandingSoundProtection() {
        suppressNextLandingSound = false;
        soundProtectionFreeFlight = false;
        soundProtectionDashGameTime = Long.MIN_VALUE;
    }

    /**
     * Charges restart at 0, so after login a player in charge mode must touch a recharge surface
     * before the first dash.
     */
    private static void resetState() {
        remainingDashes = 0;
        lastDashGameTime = Long.MIN_VALUE;
        lastSurfaceJumpPressGameTime = Long.MIN_VALUE;
        rechargeSurfaceContactActive = false;
        ticksAwayFromRechargeSurface = 0;
        clearLandingSoundProtection();
    }
}
