/*
 * The stand-in game. Minecraft 1.20.1 with Forge is not served here, so this program does the host's
 * part and no more: it loads the mod as Forge does, runs one client with an integrated server and one
 * player, and turns the lines read from standard input into the player's input and the world's events
 * (the commands are listed in README.md).
 */
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.fluids.FluidType;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.network.NetworkRegistry;
import org.lwjgl.glfw.GLFW;

/**
 * Minecraft's own client Main has only a static main that parses launch options and opens the
 * game; this one is an object for each game folder, built by its constructor and driven one line
 * at a time through command.
 */
public final class Main {
    private static final FluidType WATER = new FluidType(true);
    private static final FluidType LAVA = new FluidType(false);

    public final Minecraft client = new Minecraft();
    public final ServerPlayer serverPlayer = new ServerPlayer(new Level(false));
    public final EventBus forgeBus = new EventBus();
    private final Path gameDir;
    private final PrintStream out;
    private FMLJavaModLoadingContext context;
    private int shownFromLevel;

    public Main(Path gameDir, PrintStream out) throws Exception {
        this.gameDir = gameDir;
        this.out = out;
        client.level = new Level(true);
        client.player = new LocalPlayer(client.level);
        for (Player player : players()) {
            player.setPos(0.0D, 64.0D, 0.0D);
            player.setOnGround(true);
        }
        loadMod();
        readConfigs(ModConfigEvent.Loading::new);
        join();
    }

    /**
     * The first argument alone names the game folder, defaulting to run, whereas Minecraft's
     * launcher parses named options such as --gameDir.
     */
    public static void main(String[] args) throws Exception {
        Main game = new Main(Path.of(args.length > 0 ? args[0] : "run"), System.out);
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = input.readLine(); line != null; line = input.readLine()) {
            try {
                game.command(line);
            } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
                System.out.println("not understood: " + line);
            }
        }
        game.stop();
    }

    public List<Player> players() {
        return List.of(client.player, serverPlayer);
    }

    /**
     * Constructs the @Mod class, then registers every @Mod.EventBusSubscriber class for this client
     * on the bus it names, as FML does with the classes it scans.
     */
    private void loadMod() throws Exception {
        Path classes = Path.of(Main.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        List<Class<?>> found = new ArrayList<>();
        try (Stream<Path> files = Files.walk(classes)) {
            for (Path file : files.filter(path -> path.toString().endsWith(".class")).sorted().toList()) {
                String name = classes.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
                found.add(Class.forName(name.substring(0, name.length() - ".class".length()), false,
                        Main.class.getClassLoader()));
            }
        }
        for (Class<?> type : found) {
            if (type.isAnnotationPresent(Mod.class)) {
                context = new FMLJavaModLoadingContext(type.getAnnotation(Mod.class).value());
                type.getConstructor(FMLJavaModLoadingContext.class).newInstance(context);
            }
        }
        for (Class<?> type : found) {
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            if (subscriber != null && Arrays.asList(subscriber.value()).contains(Dist.CLIENT)) {
                (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? context.getModEventBus() : forgeBus)
                        .register(type);
            }
        }
    }

    /**
     * Reads each registered config file, then posts the event for it on the mod bus.
     */
    private void readConfigs(Function<ModConfig, ModConfigEvent> event) throws Exception {
        for (ModConfig config : context.getConfigs()) {
            // Every config, server ones included, is read from the game folder's config directory,
            // whereas Forge loads SERVER configs for each world from its serverconfig folder when
            // a server starts.
            Path file = gameDir.resolve("config").resolve(config.getFileName());
            Files.createDirectories(file.getParent());
            config.getSpec().load(file);
            out.println("config " + file);
            context.getModEventBus().post(event.apply(config));
        }
    }

    private void join() {
        NetworkRegistry.connect(serverPlayer);
        forgeBus.post(new ClientPlayerNetworkEvent.LoggingIn());
    }

    public void stop() {
        forgeBus.post(new ClientPlayerNetworkEvent.LoggingOut());
        forgeBus.post(new ServerStoppedEvent());
    }

    public void command(String line) throws Exception {
        String[] words = line.trim().split("\\s+");
        if (words[0].isEmpty() || words[0].startsWith("#")) {
            return;
        }
        out.println("> " + line.trim());
        switch (words[0]) {
            case "ground", "air", "water", "lava", "ladder" -> players().forEach(player -> place(player, words[0]));
            case "look" -> {
                Vec3 look = new Vec3(Double.parseDouble(words[1]), Double.parseDouble(words[2]),
                        Double.parseDouble(words[3])).normalize();
                players().forEach(player -> player.look = look);
            }
            case "set" -> set(words[1], words[2]);
            case "jump" -> forgeBus.post(new InputEvent.Key(client.options.keyJump.getKey(), 0, GLFW.GLFW_PRESS));
            case "key" -> forgeBus.post(new InputEvent.Key(Integer.parseInt(words[1]), 0, Integer.parseInt(words[2])));
            case "mouse" -> forgeBus.post(new InputEvent.MouseButton.Pre(Integer.parseInt(words[1]),
                    Integer.parseInt(words[2])));
            case "bind" -> client.options.keyJump.setKey(words[1].equals("mouse"), Integer.parseInt(words[2]));
            case "tick" -> tick(words.length > 1 ? Integer.parseInt(words[1]) : 1);
            case "fall" -> players().forEach(player -> {
                place(player, "air");
                player.fallDistance += Float.parseFloat(words[1]);
            });
            case "land" -> players().forEach(this::land);
            case "reload" -> readConfigs(ModConfigEvent.Reloading::new);
            case "relog" -> {
                forgeBus.post(new ClientPlayerNetworkEvent.LoggingOut());
                join();
            }
            default -> throw new IllegalArgumentException(words[0]);
        }
        report();
    }

    /**
     * Reaching the ground, water or a ladder stops the player.
     */
    private static void place(Player player, String where) {
        player.setOnGround(where.equals("ground"));
        player.climbing = where.equals("ladder");
        player.wasTouchingWater = where.equals("water");
        player.fluidType = where.equals("water") ? WATER : where.equals("lava") ? LAVA : null;
        if (where.equals("ground") || where.equals("water") || where.equals("ladder")) {
            player.setDeltaMovement(Vec3.ZERO);
        }
    }

    private void set(String name, String value) {
        boolean on = Boolean.parseBoolean(value);
        switch (name) {
            case "screen" -> client.screen = on ? new Screen() : null;
            case "paused" -> client.paused = on;
            default -> players().forEach(player -> {
                switch (name) {
                    case "speed" -> player.setAttributeValue(Attributes.MOVEMENT_SPEED, Double.parseDouble(value));
                    case "food" -> player.getFoodData().setFoodLevel(Integer.parseInt(value));
                    case "creative" -> player.creative = on;
                    case "spectator" -> player.spectator = on;
                    case "flying" -> player.getAbilities().flying = on;
                    case "passenger" -> player.passenger = on;
                    case "alive" -> player.health = on ? 20.0F : 0.0F;
                    default -> throw new IllegalArgumentException(name);
                }
            });
        }
    }

    private void tick(int count) {
        for (int tick = 0; tick < count; tick++) {
            for (Player player : players()) {
                player.level().setGameTime(player.level().getGameTime() + 1);
            }
            for (Player player : players()) {
                forgeBus.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, player));
                forgeBus.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
            }
        }
    }

    /**
     * Vanilla fall damage: the server deals it, the client plays its sound. A cancelled fall does
     * neither.
     */
    private void land(Player player) {
        place(player, "ground");
        LivingFallEvent event = new LivingFallEvent(player, player.fallDistance, 1.0F);
        if (!forgeBus.post(event)) {
            // Vanilla also takes the Jump Boost level off the distance; here only the event's
            // distance and multiplier count, so 10 blocks at multiplier 1 give ceil(7) = 7 damage.
            int damage = (int) Math.ceil((event.getDistance() - 3.0F) * event.getDamageMultiplier());
            if (damage > 0 && player == serverPlayer) {
                // Health drops by the raw amount with no hurt call, so the enchantment and effect
                // reductions that vanilla applies there play no part.
                player.health -= damage;
            } else if (damage > 0) {
                String sound = damage > 4 ? "entity.player.big_fall" : "entity.player.small_fall";
                client.level.playLocalSound(player.getX(), player.getY(), player.getZ(),
                        BuiltInRegistries.SOUND_EVENT.getOptional(ResourceLocation.fromNamespaceAndPath("minecraft", sound))
                                .orElseThrow(), SoundSource.PLAYERS, 1.0F, 1.0F, false);
            }
        }
        player.fallDistance = 0.0F;
    }

    /**
     * Each side's player, then what crossed the channel and what was played on the client's level.
     */
    private void report() {
        for (Player player : players()) {
            out.printf("%s velocity %s fall %.2f exhaustion %.2f health %.1f%n",
                    player instanceof LocalPlayer ? "client" : "server", player.getDeltaMovement(),
                    player.fallDistance, player.getFoodData().getExhaustionLevel(), player.health);
        }
        NetworkRegistry.TRAFFIC.forEach(out::println);
        NetworkRegistry.TRAFFIC.clear();
        List<String> played = client.level.played;
        while (shownFromLevel < played.size()) {
            String line = played.get(shownFromLevel++);
            int count = 1;
            while (line.startsWith("particle") && shownFromLevel < played.size() && played.get(shownFromLevel).equals(line)) {
                shownFromLevel++;
                count++;
            }
            out.println(count > 1 ? line + " x" + count : line);
        }
    }
}
