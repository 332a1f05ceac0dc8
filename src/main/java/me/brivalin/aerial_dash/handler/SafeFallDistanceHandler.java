/*
 * Keeps a player's safe fall distance attribute in line with the server dash config by giving it
 * one transient additive modifier under a fixed id. The modifier is the configured distance minus
 * the vanilla 3.0, or zero while the dash is disabled. Nothing is touched when the present
 * modifier already matches within a tiny tolerance, so the method can be called repeatedly without
 * churn.
 */
package me.brivalin.aerial_dash.handler;

import me.brivalin.aerial_dash.config.ServerDashConfig;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public final class SafeFallDistanceHandler {
    private static final double VANILLA_SAFE_FALL_DISTANCE = 3.0D;
    private static final double CHANGE_EPSILON = 1.0E-9D;
    private static final Identifier MODIFIER_ID = Identifier.fromNamespaceAndPath("aerial_dash", "safe_fall_distance");

    private SafeFallDistanceHandler() {
    }

    public static void updatePlayer(ServerPlayer player) {
        AttributeInstance safeFallDistance = player.getAttribute(Attributes.SAFE_FALL_DISTANCE);
        if (safeFallDistance == null) {
            return;
        }

        // Example: a configured distance of 10.0 gives +7.0, which on the vanilla base of 3.0
        // yields 10.0.
        double modifierAmount = ServerDashConfig.enabled
            ? ServerDashConfig.safeFallDistance - VANILLA_SAFE_FALL_DISTANCE
            : 0.0D;
        AttributeModifier current = safeFallDistance.getModifier(MODIFIER_ID);
        double currentAmount = current == null ? 0.0D : current.amount();
        if (Math.abs(currentAmount - modifierAmount) <= CHANGE_EPSILON) {
            return;
        }

        safeFallDistance.removeModifier(MODIFIER_ID);
        if (modifierAmount != 0.0D) {
            safeFallDistance.addTransientModifier(new AttributeModifier(
                MODIFIER_ID,
                modifierAmount,
                AttributeModifier.Operation.ADD_VALUE
            ));
        }
    }
}
