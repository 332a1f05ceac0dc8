/*
 * Sets up the mod's network channel: dash requests go from client to server and trigger
 * ServerDashHandler, and effect payloads go from server to clients, which play them. register has
 * to run before either send method is used, and both peers accept only an equal protocol string.
 */
package me.brivalin.aerial_dash.network;

import me.brivalin.aerial_dash.config.ServerDashConfig;
import me.brivalin.aerial_dash.handler.ServerDashHandler;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.util.LogicalSidedProvider;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class NetworkHandler {
    private static final String PROTOCOL_VERSION = "2";
    private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            ResourceLocation.fromNamespaceAndPath("aerial_dash", "main"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals);

    private NetworkHandler() {
    }

    public static void register() {
        // Discriminators 0 and 1 identify the two messages and must match on both sides.
        CHANNEL.messageBuilder(DashPayload.class, 0, NetworkDirection.PLAY_TO_SERVER)
                .encoder(DashPayload::encode)
                .decoder(DashPayload::decode)
                .consumerMainThread((ignored, context) -> {
                    ServerPlayer player = context.get().getSender();
                    // A packet without a sending player is ignored.
                    if (player != null) {
                        ServerDashHandler.handleDashRequest(player);
                    }
                })
                .add();

        CHANNEL.messageBuilder(DashEffectsPayload.class, 1, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(DashEffectsPayload::encode)
                .decoder(DashEffectsPayload::decode)
                .consumerMainThread((message, context) -> LogicalSidedProvider.CLIENTWORLD.get(LogicalSide.CLIENT)
                        .ifPresent(level -> DashEffectsPayload.play(message, level)))
                .add();
    }

    public static void sendDashRequest() {
        CHANNEL.sendToServer(DashPayload.INSTANCE);
    }

    public static void broadcastEffects(ServerPlayer player) {
        // No packet is sent when the server disables both sound and particles.
        if (!ServerDashConfig.dashSoundEnabled && !ServerDashConfig.dashParticlesEnabled) {
            return;
        }
        // Goes to the dashing player and every client tracking them.
        CHANNEL.send(
                PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
                DashEffectsPayload.from(player));
    }
}
