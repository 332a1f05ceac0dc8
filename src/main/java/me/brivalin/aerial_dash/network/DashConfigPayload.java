/*
 * Carries the server's dash settings to clients as a custom play payload. fromCurrentConfig
 * snapshots the static ServerDashConfig fields into a record. STREAM_CODEC writes its components
 * to the buffer and reads them back in one fixed order. On the client, the receiver hands the
 * decoded record to ServerDashConfig.applyClientPrediction, and defaults holds the baseline value
 * for each component.
 */
package me.brivalin.aerial_dash.network;

import me.brivalin.aerial_dash.config.ServerDashConfig;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * The component order here is the order in which the decoder passes its reads to the constructor,
 * so reordering components without changing the codec would put values into the wrong fields.
 */
public record DashConfigPayload(
    boolean enabled,
    double dashPower,
    double verticalLookFactor,
    double verticalBoost,
    boolean scaleHorizontal,
    boolean scaleVertical,
    double referenceMovementSpeed,
    double minimumSpeedScale,
    double maximumSpeedScale,
    int airDashes,
    boolean resetOnGround,
    boolean resetInWater,
    boolean resetOnClimbable,
    boolean allowDashFromWater,
    boolean allowDashFromClimbable,
    int continuousSurfaceRechargeTicks,
    int cooldownTicks,
    int minimumFoodLevel,
    boolean resetFallDistanceOnDash,
    boolean fullLandingProtection
) implements CustomPacketPayload {
    /**
     * The client receiver is registered against this type, so the id under it must be the same on
     * the sending and the receiving side.
     */
    public static final Type<DashConfigPayload> TYPE = new Type<>(
        Identifier.fromNamespaceAndPath("aerial_dash", "config")
    );

    public static final StreamCodec<RegistryFriendlyByteBuf, DashConfigPayload> STREAM_CODEC =
        CustomPacketPayload.codec(
            (payload, buffer) -> {
                // Every write here has a matching read below at the same position and of the same
                // kind. Inserting or dropping one shifts every later value, so both lists must
                // change together.
                buffer.writeBoolean(payload.enabled);
                buffer.writeDouble(payload.dashPower);
                buffer.writeDouble(payload.verticalLookFactor);
                buffer.writeDouble(payload.verticalBoost);
                buffer.writeBoolean(payload.scaleHorizontal);
                buffer.writeBoolean(payload.scaleVertical);
                buffer.writeDouble(payload.referenceMovementSpeed);
                buffer.writeDouble(payload.minimumSpeedScale);
                buffer.writeDouble(payload.maximumSpeedScale);
                // Integers go out as VarInts, which keep small non-negative counts to one or two
                // bytes, while a negative value takes five.
                buffer.writeVarInt(payload.airDashes);
                buffer.writeBoolean(payload.resetOnGround);
                buffer.writeBoolean(payload.resetInWater);
                buffer.writeBoolean(payload.resetOnClimbable);
                buffer.writeBoolean(payload.allowDashFromWater);
                buffer.writeBoolean(payload.allowDashFromClimbable);
                buffer.writeVarInt(payload.continuousSurfaceRechargeTicks);
                buffer.writeVarInt(payload.cooldownTicks);
                buffer.writeVarInt(payload.minimumFoodLevel);
                buffer.writeBoolean(payload.resetFallDistanceOnDash);
                buffer.writeBoolean(payload.fullLandingProtection);
            },
            buffer -> new DashConfigPayload(
                buffer.readBoolean(),
                buffer.readDouble(),
                buffer.readDouble(),
                buffer.readDouble(),
                buffer.readBoolean(),
                buffer.readBoolean(),
                buffer.readDouble(),
                buffer.readDouble(),
                buffer.readDouble(),
                buffer.readVarInt(),
                buffer.readBoolean(),
                buffer.readBoolean(),
                buffer.readBoolean(),
                buffer.readBoolean(),
                buffer.readBoolean(),
                buffer.readVarInt(),
                buffer.readVarInt(),
                buffer.readVarInt(),
                buffer.readBoolean(),
                buffer.readBoolean()
            )
        );

    /**
     * Reads the static config fields at the moment of the call, so a payload built before a config
     * change keeps the old values.
     */
    public static DashConfigPayload fromCurrentConfig() {
        return new DashConfigPayload(
            ServerDashConfig.enabled,
            ServerDashConfig.dashPower,
            ServerDashConfig.verticalLookFactor,
            ServerDashConfig.verticalBoost,
            ServerDashConfig.scaleHorizontal,
            ServerDashConfig.scaleVertical,
            ServerDashConfig.referenceMovementSpeed,
            ServerDashConfig.minimumSpeedScale,
            ServerDashConfig.maximumSpeedScale,
            ServerDashConfig.airDashes,
            ServerDashConfig.resetOnGround,
            ServerDashConfig.resetInWater,
            ServerDashConfig.resetOnClimbable,
            ServerDashConfig.allowDashFromWater,
            ServerDashConfig.allowDashFromClimbable,
            ServerDashConfig.continuousSurfaceRechargeTicks,
            ServerDashConfig.cooldownTicks,
            ServerDashConfig.minimumFoodLevel,
            ServerDashConfig.resetFallDistanceOnDash,
            ServerDashConfig.fullLandingProtection
        );
    }

    /**
     * The literals follow component order. For example, airDashes is 1 and cooldownTicks is 40,
     * which is two seconds at the game's twenty ticks per second.
     */
    public static DashConfigPayload defaults() {
        return new DashConfigPayload(
            true,
            0.728,
            0.8,
            0.2,
            true,
            false,
            0.13,
            0.2,
            3.0,
            1,
            true,
            true,
            true,
            true,
            true,
            15,
            40,
            7,
            true,
            false
        );
    }

    /**
     * The networking layer uses this type to pick the codec and the receiver for the payload.
     */
    @Override
    public Type<DashConfigPayload> type() {
        return TYPE;
    }
}
