/* Stand-in for Forge 47, which is not served here: the channels, and the stand-in game's one
 * connection of a client to the server, with a line for each message that crossed it. */
package net.minecraftforge.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.simple.SimpleChannel;

public final class NetworkRegistry {
    public static final List<String> TRAFFIC = new ArrayList<>();
    private static final List<SimpleChannel> CHANNELS = new ArrayList<>();
    private static ServerPlayer connected;

    private NetworkRegistry() {
    }

    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> networkProtocolVersion,
            Predicate<String> clientAcceptedVersions, Predicate<String> serverAcceptedVersions) {
        SimpleChannel channel = new SimpleChannel(name, networkProtocolVersion, clientAcceptedVersions,
                serverAcceptedVersions);
        CHANNELS.add(channel);
        return channel;
    }

    /**
     * Connects the client to the server's player; both sides run the same channels, so each one
     * must accept its own version on both sides.
     */
    public static void connect(ServerPlayer player) {
        for (SimpleChannel channel : CHANNELS) {
            if (!channel.acceptsOwnVersion()) {
                throw new IllegalStateException("Channel " + channel.getName() + " refused the connection");
            }
        }
        connected = player;
        TRAFFIC.clear();
    }

    /**
     * The server's player of the connected client, or null.
     */
    public static ServerPlayer connectedPlayer() {
        return connected;
    }
}
