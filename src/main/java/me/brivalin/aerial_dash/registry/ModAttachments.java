/*
 * Registers one attachment type under the "aerial_dash" namespace whose default value is a new
 * DashState; register must be given the mod event bus so the deferred entry reaches the attachment
 * type registry.
 */
package me.brivalin.aerial_dash.registry;

import java.util.function.Supplier;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public final class ModAttachments {
    private static final DeferredRegister<AttachmentType<?>> ATTACHMENTS =
            DeferredRegister.create(NeoForgeRegistries.ATTACHMENT_TYPES, "aerial_dash");

    /**
     * Each holder lazily gets its own DashState from the constructor reference.
     */
    public static final Supplier<AttachmentType<DashState>> DASH_STATE = ATTACHMENTS.register(
            "dash_state",
            () -> AttachmentType.builder(DashState::new)
                    .build()
    );

    private ModAttachments() {
    }

    public static void register(IEventBus modBus) {
        ATTACHMENTS.register(modBus);
    }

    public static final class DashState {
        public int remainingDashes;
        /**
         * Long.MIN_VALUE marks that no time has been recorded yet.
         */
        public long lastDashGameTime = Long.MIN_VALUE;
        public boolean landingProtectionActive;
        public boolean freeFlightSinceProtectedDash;
        public long groundContactGameTime = Long.MIN_VALUE;
        public boolean rechargeSurfaceContactActive;
        public int ticksAwayFromRechargeSurface;
    }
}
