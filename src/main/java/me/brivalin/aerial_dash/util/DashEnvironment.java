package me.brivalin.aerial_dash.util;

import me.brivalin.aerial_dash.config.ServerDashConfig;

import net.minecraft.world.entity.player.Player;

public final class DashEnvironment
{
    public static final int CONTACT_RELEASE_TICKS = 2;
    public static final int DASH_SURFACE_EXIT_GRACE_TICKS = 5;

    private DashEnvironment() {}

    /**
     * Counts either m_20072_ or any fluid type the player can swim in.
     */
    public static boolean isInSwimmableFluid(Player player)
    {
        return player.m_20072_()
            || player.isInFluidType((fluidType, height) -> fluidType.canSwim(player));
    }

    public static boolean isOnDashSurface(Player player)
    {
        return player.m_20096_()
            || isInSwimmableFluid(player)
            || player.m_6147_();
    }

    /**
     * Each surface only counts when its reset option is on; with all three options off this never
     * returns true.
     */
    public static boolean isOnRechargeSurface(Player player)
    {
        return (ServerDashConfig.resetOnGround && player.m_20096_())
            || (ServerDashConfig.resetInWater && isInSwimmableFluid(player))
            || (ServerDashConfig.resetOnClimbable && player.m_6147_());
    }

    public static boolean canDashFromCurrentState(Player player)
    {
        boolean swimmable = isInSwimmableFluid(player);

        // Fluid is checked first, so its option decides even when m_6147_ or m_20096_ also holds.
        if (swimmable)
        {
            return ServerDashConfig.allowDashFromWater;
        }

        if (player.m_6147_())
        {
            return ServerDashConfig.allowDashFromClimbable;
        }

        // Outside fluid and m_6147_, dashing needs m_20096_ to be false.
        return !player.m_20096_();
    }
}
