/*
 * Builds a dash velocity from the player's look direction, scaled by movement speed relative to a
 * configured reference speed, and sets it as the player's motion; calculateVelocity only computes,
 * while applyVelocity writes the result.
 */
package me.brivalin.aerial_dash.util;

import me.brivalin.aerial_dash.config.ServerDashConfig;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public final class DashMovement
{
    private DashMovement() {}

    public static Vec3 calculateVelocity(Player player)
    {
        Vec3 look = player.getLookAngle();
        double movementSpeed = player.getAttributeValue(Attributes.MOVEMENT_SPEED);
        // For example, a movement speed of 0.13 with referenceMovementSpeed 0.1 gives 1.3, which
        // the next line then clamps.
        double speedScale = movementSpeed / ServerDashConfig.referenceMovementSpeed;
        speedScale = Mth.clamp(speedScale, ServerDashConfig.minimumSpeedScale, ServerDashConfig.maximumSpeedScale);

        double horizontalScale = ServerDashConfig.scaleHorizontal ? speedScale : 1.0D;
        double verticalScale = ServerDashConfig.scaleVertical ? speedScale : 1.0D;
        double horizontalPower = ServerDashConfig.dashPower * horizontalScale;
        // verticalBoost is added after the look term, so a level look still gives upward speed.
        double verticalVelocity = ((look.y * ServerDashConfig.dashPower * ServerDashConfig.verticalLookFactor)
            + ServerDashConfig.verticalBoost) * verticalScale;

        return new Vec3(look.x * horizontalPower, verticalVelocity, look.z * horizontalPower);
    }

    public static void applyVelocity(Player player)
    {
        player.setDeltaMovement(calculateVelocity(player));
        // Marks the motion change so it is sent to the client.
        player.hurtMarked = true;
        player.hasImpulse = true;

        if (ServerDashConfig.resetFallDistanceOnDash)
        {
            player.fallDistance = 0.0F;
        }
    }
}
