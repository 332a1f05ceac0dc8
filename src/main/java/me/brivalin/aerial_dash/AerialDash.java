/*
 * Mod entry point. When the loader constructs it, it registers the network channel and then both
 * config specs, so server rules and per-client preferences each load on their own side.
 */
package me.brivalin.aerial_dash;

import me.brivalin.aerial_dash.config.ClientDashConfig;
import me.brivalin.aerial_dash.config.ServerDashConfig;
import me.brivalin.aerial_dash.network.NetworkHandler;

import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod(AerialDash.MOD_ID)
public final class AerialDash {
    public static final String MOD_ID = "aerial_dash";

    /**
     * The loader supplies the mod loading context, which is used here to register the configs
     * against this mod.
     */
    public AerialDash(FMLJavaModLoadingContext context) {
        NetworkHandler.register();
        context.registerConfig(ModConfig.Type.SERVER, ServerDashConfig.SPEC);
        context.registerConfig(ModConfig.Type.CLIENT, ClientDashConfig.SPEC);
    }
}
