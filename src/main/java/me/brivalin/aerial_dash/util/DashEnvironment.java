package me.brivalin.aerial_dash.util;

import me.brivalin.aerial_dash.config.ServerDashConfig;

import net.minecraft.world.entity.player.Player;

public final class DashEnvironment
{
    public static final int CONTACT_RELEASE_TICKS = 2;
    public static final int DASH_SURFACE_EXIT_GRACE_TICKS = 5;

    private DashEnvironment() {}

    /**
     * Counts either isInWater() or any fluid type the player can swim in.
     */
    public static boolean isInSwimmableFluid(Player player)
    {
        return player.isInWater()
            || player.isInFluidType((fluidType, height) -> fluidType.canSwim(player));
    }

    public static boolean isOnDashSurface(Player player)
    {
        return player.onGround()
            || isInSwimmableFluid(player)
            || player.onClimbable();
    }

    /**
     * Each surface only counts when its reset option is on; with all three options off this never
     * returns true.
     */
    public static boolean isOnRechargeSurface(Player player)
    {
        return (ServerDashConfig.resetOnGround && player.onGround())
            || (ServerDashConfig.resetInWater && isInSwimmableFluid(player))
            || (ServerDashConfig.resetOnClimbable && player.onClimbable());
    }

    public static boolean canDashFromCurrentState(Player player)
    {
        boolean swimmable = isInSwimmableFluid(player);

        // Fluid is checked first, so its option decides even when onClimbable() or onGround() also holds.
        if (swimmable)
        {
            return ServerDashConfig.allowDashFromWater;
        }

        if (player.onClimbable())
        {
            return ServerDashConfig.allowDashFromClimbable;
        }

        // Outside fluid and onClimbable(), dashing needs onGround() to be false.
        return !player.onGround();
    }
}
