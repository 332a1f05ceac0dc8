/*
 * Sets up the client side of the dash. It loads the client config from the game's config folder
 * and registers receivers that apply the server's dash settings as client prediction and play dash
 * effects for the local player. It also hooks the dash handler into every client tick. Joining or
 * leaving a world resets the handler's state, and leaving also restores the predicted settings to
 * their defaults.
 */
package me.brivalin.aerial_dash.client;

import me.brivalin.aerial_dash.config.ClientDashConfig;
import me.brivalin.aerial_dash.config.ServerDashConfig;
import me.brivalin.aerial_dash.network.DashConfigPayload;
import me.brivalin.aerial_dash.network.DashEffectsPayload;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;

public final class AerialDashClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        ClientDashConfig.load(FabricLoader.getInstance().getConfigDir());
        ClientPlayNetworking.registerGlobalReceiver(
            DashConfigPayload.TYPE,
            (payload, context) -> ServerDashConfig.applyClientPrediction(payload)
        );
        ClientPlayNetworking.registerGlobalReceiver(
            DashEffectsPayload.TYPE,
            (payload, context) -> DashEffectsPayload.play(context.player(), payload)
        );

        // Input is read at the start of each tick, and dash state is advanced at its end.
        ClientTickEvents.START_CLIENT_TICK.register(ClientDashHandler::handleInput);
        ClientTickEvents.END_CLIENT_TICK.register(ClientDashHandler::tick);
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> ClientDashHandler.resetState());
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            ClientDashHandler.resetState();
            ServerDashConfig.resetClientPredictionDefaults();
        });
    }
}
