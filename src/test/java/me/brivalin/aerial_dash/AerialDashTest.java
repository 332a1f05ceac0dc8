/*
 * Drives the game one command line at a time and checks what the mod leaves behind: velocity,
 * exhaustion, health and fall distance on both players, the sounds and particles on the client's
 * level, channel lines in the printed text, and the static config fields. A test first writes its
 * toml files with config and then calls start, or else rewrites them and plays reload, because
 * configs are only read when the game is built and on reload. Each run clears the captured output
 * first, so its text holds only the lines it played. The dashes and serverAccepts helpers test the
 * client's decision and the server's own check apart from each other.
 */
package me.brivalin.aerial_dash;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import me.brivalin.aerial_dash.config.ClientDashConfig;
import me.brivalin.aerial_dash.config.ServerDashConfig;
import me.brivalin.aerial_dash.network.NetworkHandler;

import net.minecraft.client.main.Main;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkRegistry;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each test plays a few lines of the stand-in game in a fresh game folder and reads what the mod
 * left on the players, the client's level and the config fields.
 */
class AerialDashTest {
    /**
     * Prefixes of printed lines: one request line per client dash, one effects line from the
     * server, and the two sound lines the tests look for.
     */
    private static final String REQUEST = "to server aerial_dash:main #0";
    private static final String EFFECTS = "to client aerial_dash:main #1";
    private static final String FLAP = "sound minecraft:entity.phantom.flap";
    private static final String SMALL_FALL = "sound minecraft:entity.player.small_fall";

    @TempDir
    Path dir;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private Main game;

    private void config(String type, String... lines) throws Exception {
        Files.createDirectories(dir.resolve("config"));
        Files.write(dir.resolve("config/aerial_dash-" + type + ".toml"), List.of(lines));
    }

    /**
     * Read after start or reload to see the corrected values the mod wrote back.
     */
    private String file(String type) throws Exception {
        return Files.readString(dir.resolve("config/aerial_dash-" + type + ".toml"));
    }

    private void start() throws Exception {
        // Each call builds a new client, server player and event bus on the same folder and
        // capture buffer, and reads the config files again.
        game = new Main(dir, new PrintStream(printed, true, StandardCharsets.UTF_8));
    }

    /**
     * Plays the lines and returns what the game printed for them.
     */
    private String run(String... lines) throws Exception {
        // Drops everything printed before, the constructor's config lines included, so the counts
        // below see only these lines.
        printed.reset();
        for (String line : lines) {
            game.command(line);
        }
        return printed.toString(StandardCharsets.UTF_8);
    }

    private static int count(String text, String part) {
        // Limit -1 keeps trailing empty pieces, so a match at the very end still counts: splitting
        // "a#0b#0" on "#0" gives a, b and an empty piece, so the count is 2; quote makes the dots
        // in ids match literally.
        return text.split(Pattern.quote(part), -1).length - 1;
    }

    private static boolean moving(Player player) {
        Vec3 velocity = player.getDeltaMovement();
        // Exact comparison works because place sets Vec3.ZERO on ground, water and ladder.
        return velocity.x != 0.0D || velocity.y != 0.0D || velocity.z != 0.0D;
    }

    private float exhaustion() {
        // Rises only when the server carries out a dash, so tests read it as proof that the server
        // accepted one.
        return game.serverPlayer.getFoodData().getExhaustionLevel();
    }

    private List<String> played() {
        return game.client.level.played;
    }

    /**
     * A fresh game whose player charged on the ground and is now in the air; true when the lines
     * made the client dash.
     */
    private boolean dashes(String... lines) throws Exception {
        start();
        // The tick lets the mod see the ground contact before air takes it away, so the player
        // starts the lines in the air holding a charge.
        run("tick", "air");
        run(lines);
        return moving(game.client.player);
    }

    /**
     * A bare request, as a modified client would send it, so that the server's own check decides.
     */
    private boolean serverAccepts() {
        float before = exhaustion();
        NetworkHandler.sendDashRequest();
        // The request left its line in the traffic list; clearing it keeps that line out of the
        // next run's counts.
        NetworkRegistry.TRAFFIC.clear();
        return exhaustion() > before;
    }

    @Test
    void configFilesAreWrittenCorrectedOrderedAndReloaded() throws Exception {
        // Min and max are out of order, dashPower is out of range and enabled is no boolean.
        config("server", "minimumSpeedScale = 5.0", "maximumSpeedScale = 2.0", "dashCooldownSeconds = 1.5",
                "dashPower = 99.0", "enabled = \"yes\"");
        start();

        // The two scales come back swapped.
        assertEquals(2.0D, ServerDashConfig.minimumSpeedScale);
        assertEquals(5.0D, ServerDashConfig.maximumSpeedScale);
        assertEquals(15, ServerDashConfig.continuousSurfaceRechargeTicks);
        // 1.5 seconds at 20 ticks a second gives 30 ticks.
        assertEquals(30, ServerDashConfig.cooldownTicks);
        assertEquals(0.728D, ServerDashConfig.dashPower);
        assertTrue(ServerDashConfig.enabled);
        assertTrue(file("server").contains("dashPower = 0.728"));
        assertTrue(file("server").contains("#Enable Aerial Dash gameplay.\nenabled = true"));
        assertTrue(file("server").contains("airDashes = 1"));
        assertTrue(file("client").contains("surfaceDoublePressWindowSeconds = 0.3"));
        // The default 0.3 seconds gives 6 ticks.
        assertEquals(6, ClientDashConfig.surfaceDoublePressWindowTicks);

        config("server", "airDashes = 3");
        config("client", "surfaceDoublePressWindowSeconds = 0.33");
        run("reload");
        assertEquals(3, ServerDashConfig.airDashes);
        // This key is missing from the rewritten file, so it falls back to its default of 0.2.
        assertEquals(0.2D, ServerDashConfig.minimumSpeedScale);
        // 0.33 seconds is 6.6 ticks, which becomes 7.
        assertEquals(7, ClientDashConfig.surfaceDoublePressWindowTicks);
    }

    @Test
    void airDashMovesBothPlayersChargesFoodAndPlaysEffects() throws Exception {
        start();
        // The look is already of unit length, so normalizing leaves 0, 0.6, 0.8, and x stays at
        // zero.
        String out = run("set speed 1", "look 0 0.6 0.8", "tick", "air", "jump");

        for (Player player : game.players()) {
            Vec3 velocity = player.getDeltaMovement();
            assertEquals(0.0D, velocity.x, 1.0E-9D);
            // The look's y and z are each scaled by dashPower 0.728 and a separate factor, and y
            // then gains 0.2.
            assertEquals(0.6D * 0.728D * 0.8D + 0.2D, velocity.y, 1.0E-9D);
            assertEquals(0.8D * 0.728D * 3.0D, velocity.z, 1.0E-9D);
            assertTrue(player.hurtMarked && player.hasImpulse);
        }
        assertEquals(1, count(out, REQUEST));
        // A single dash costs the server player 4.0 exhaustion here.
        assertEquals(4.0F, exhaustion());
        // The flap plays at the spawn point the constructor set, followed by exactly ten cloud
        // particles.
        assertTrue(played().get(0).startsWith(FLAP + " at 0.00 64.00 0.00 volume 1.00 pitch 3."), played().get(0));
        assertEquals(Collections.nCopies(10, "particle minecraft:cloud"), played().subList(1, played().size()));
    }

    @Test
    void dashIsRefusedUnlessThePlayerMayDash() throws Exception {
        for (String refusal : List.of("ground", "set creative true", "set spectator true", "set flying true",
                "set passenger true", "set alive false", "set food 6")) {
            // Each refusal is checked twice: the client must send nothing, and a bare request must
            // be turned down by the server too.
            assertFalse(dashes(refusal, "jump"), refusal);
            assertFalse(serverAccepts(), refusal);
        }
        // A food level of 6 is refused, but 7 is enough.
        assertTrue(dashes("set food 7", "jump"));

        // The client alone sees its screen, the pause and its key bindings.
        assertFalse(dashes("set screen true", "jump"));
        assertFalse(dashes("set paused true", "jump"));
        // Key 32 is GLFW's space, the default jump key, and action 0 is a release, so releasing it
        // does not dash.
        assertFalse(dashes("key 32 0"));
        // Pressing (action 1) a key other than jump does nothing.
        assertFalse(dashes("key 65 1"));
        assertFalse(dashes("mouse 1 1"));
        // Once jump is bound to mouse button 1, a mouse press dashes and a key press would not.
        assertTrue(dashes("bind mouse 1", "mouse 1 1"));

        // The next dashes call restarts the game, so it reads this file.
        config("server", "enabled = false");
        assertFalse(dashes("jump"));
        assertFalse(serverAccepts());
    }

    @Test
    void waterAndLadderNeedTwoPressesWithinTheWindow() throws Exception {
        for (String surface : List.of("water", "ladder")) {
            // A single press on the surface does nothing, and the second press right after it
            // dashes on both sides.
            assertFalse(dashes(surface, "tick", "jump"), surface);
            run("jump");
            assertTrue(moving(game.client.player) && moving(game.serverPlayer), surface);
        }
        // The double-press window is 6 ticks: presses 6 ticks apart dash, and 7 ticks apart do
        // not.
        assertTrue(dashes("water", "tick", "jump", "tick 6", "jump"));
        assertFalse(dashes("water", "tick", "jump", "tick 7", "jump"));

        // Lava is no dash surface: one press dashes as in the air, and staying in it refills nothing.
        assertTrue(dashes("lava", "jump"));
        // Twenty ticks in lava bring no charge back, so the second press sends no request.
        assertEquals(0, count(run("tick 20", "jump"), REQUEST));

        config("server", "allowDashFromWater = false");
        assertFalse(dashes("water", "tick", "jump", "jump"));
        assertFalse(serverAccepts());
    }

    @Test
    void chargesRefillOnFreshOrLastingContactOrAfterTheCooldown() throws Exception {
        start();
        assertEquals(1, count(run("tick", "air", "jump"), REQUEST));
        // The default single air charge is used up, so a second press sends nothing.
        assertEquals(0, count(run("jump"), REQUEST));
        assertFalse(serverAccepts());

        // One tick away and back is a bounce, not a new contact; two ticks away end the contact.
        assertEquals(0, count(run("tick", "ground", "tick", "air", "jump"), REQUEST));
        assertEquals(1, count(run("tick 2", "ground", "tick", "air", "jump"), REQUEST));

        // Staying on the ground refills once continuousSurfaceRechargeTicks have passed since the dash.
        assertEquals(0, count(run("ground", "tick 14", "air", "jump"), REQUEST));
        assertEquals(1, count(run("ground", "tick", "air", "jump"), REQUEST));

        config("server", "resetOnGround = false");
        start();
        // With resetOnGround off, a fresh game can dash at once without a tick on the ground.
        assertEquals(1, count(run("air", "jump"), REQUEST));
        assertEquals(0, count(run("tick 39", "jump"), REQUEST));
        assertFalse(serverAccepts());
        // The charge returns on the 40th tick after the dash, one tick after 39 was not enough.
        assertEquals(1, count(run("tick", "jump"), REQUEST));
    }

    @Test
    void effectsFollowTheServerAndClientSettings() throws Exception {
        config("client", "playDashSound = false", "showDashParticles = false");
        assertTrue(dashes("jump"));
        // The dash still happens, but the client plays nothing.
        assertEquals(List.of(), played());

        config("client");
        // An unknown sound and dust, which is no simple particle, both fall back to flap and
        // cloud.
        config("server", "dashSound = \"minecraft:no.such.sound\"", "dashParticle = \"minecraft:dust\"");
        assertTrue(dashes("jump"));
        assertTrue(played().get(0).startsWith(FLAP), played().get(0));
        assertEquals("particle minecraft:cloud", played().get(1));

        config("server", "dashSoundEnabled = false");
        assertTrue(dashes("jump"));
        assertEquals(Collections.nCopies(10, "particle minecraft:cloud"), played());

        config("server", "dashSoundEnabled = false", "dashParticlesEnabled = false");
        start();
        // With both effects off, the server sends no effects line, yet the dash still moves the
        // player.
        assertEquals(0, count(run("tick", "air", "jump"), EFFECTS));
        assertTrue(moving(game.serverPlayer));
    }

    @Test
    void safeFallDistanceShiftsFallDamageAndDashResetsTheFall() throws Exception {
        start();
        run("fall 7", "land");
        // The mod shifts 7 blocks down to 4, and ceil((4 - 3) * 1) gives 1 damage, which plays the
        // small fall sound.
        assertEquals(19.0F, game.serverPlayer.health);
        assertEquals(List.of(SMALL_FALL), played().stream().map(line -> line.substring(0, SMALL_FALL.length())).toList());
        run("fall 5", "land");
        // 5 blocks shift to 2, below 3, so there is no damage and no new sound.
        assertEquals(19.0F, game.serverPlayer.health);
        assertEquals(1, played().size());

        run("tick", "fall 10", "jump");
        game.players().forEach(player -> assertEquals(0.0F, player.fallDistance));

        config("server", "resetFallDistanceOnDash = false");
        // Two ticks away from the ground, then a tick on it, refill the charge for the second
        // dash.
        run("reload", "tick 2", "ground", "tick", "fall 10", "jump");
        assertTrue(moving(game.serverPlayer));
        game.players().forEach(player -> assertEquals(10.0F, player.fallDistance));
    }

    @Test
    void landingProtectionCoversTheFirstLandingAfterADash() throws Exception {
        config("server", "fullLandingProtection = true");
        assertTrue(dashes("jump"));
        run("fall 10", "land");
        // The first landing after a dash is cancelled entirely: no damage and no sound.
        assertEquals(20.0F, game.serverPlayer.health);
        assertFalse(played().stream().anyMatch(line -> line.startsWith(SMALL_FALL)));
        run("fall 10", "land");
        // The second landing is unprotected: 10 shifts to 7, and (7 - 3) gives 4 damage, which
        // still plays the small sound.
        assertEquals(16.0F, game.serverPlayer.health);
        assertTrue(played().get(played().size() - 1).startsWith(SMALL_FALL));

        // A dash off a ladder keeps protection for 5 ticks while the player stays on it.
        assertTrue(dashes("ladder", "tick", "jump", "jump"));
        run("tick 5", "fall 10", "land");
        assertEquals(20.0F, game.serverPlayer.health);
        assertFalse(played().stream().anyMatch(line -> line.startsWith(SMALL_FALL)));
        assertTrue(dashes("ladder", "tick", "jump", "jump"));
        run("tick 6", "fall 10", "land");
        assertEquals(16.0F, game.serverPlayer.health);
        assertTrue(played().get(played().size() - 1).startsWith(SMALL_FALL));

        assertTrue(dashes("jump"));
        // Touching water after the dash ends the protection, so the later fall hurts.
        run("water", "tick", "fall 10", "land");
        assertEquals(16.0F, game.serverPlayer.health);

        config("client", "suppressProtectedLandingSound = false");
        assertTrue(dashes("jump"));
        run("fall 10", "land");
        // With this setting off the landing is still harmless, but its sound is played.
        assertEquals(20.0F, game.serverPlayer.health);
        assertTrue(played().get(played().size() - 1).startsWith(SMALL_FALL));
    }

    @Test
    void rejoiningClientStartsWithoutCharges() throws Exception {
        start();
        // Rejoining drops the client's charge even though it was filled on the ground before.
        assertEquals(0, count(run("tick", "air", "relog", "jump"), REQUEST));
        // A new ground contact brings the charge back.
        assertEquals(1, count(run("ground", "tick", "air", "jump"), REQUEST));
    }
}
