/*
 * Empty client-to-server dash request: no bytes are written, and decode always returns the shared
 * instance.
 */
package me.brivalin.aerial_dash.network;

import net.minecraft.network.FriendlyByteBuf;

public final class DashPayload {
    public static final DashPayload INSTANCE = new DashPayload();

    private DashPayload() {
    }

    public static void encode(DashPayload ignored, FriendlyByteBuf buffer) {
    }

    public static DashPayload decode(FriendlyByteBuf buffer) {
        return INSTANCE;
    }
}
