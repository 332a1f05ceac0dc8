/*
 * Cancels fall damage handling on the client for the local player when the dash handler reports a
 * protected landing, returning false before the method body runs.
 */
package me.brivalin.aerial_dash.mixin.client;

import me.brivalin.aerial_dash.client.ClientDashHandler;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LivingEntity.class)
public abstract class ClientLivingEntityFallMixin {
    @Inject(method = "causeFallDamage", at = @At("HEAD"), cancellable = true)
    private void aerialDash$suppressProtectedClientFallSound(
        double fallDistance,
        float damageModifier,
        DamageSource damageSource,
        CallbackInfoReturnable<Boolean> callback
    ) {
        LivingEntity entity = (LivingEntity) (Object) this;
        // The instanceof test comes first, so the handler is queried, and its landing consumed,
        // only for the local player.
        if (entity instanceof LocalPlayer player && ClientDashHandler.consumeProtectedLanding(player)) {
            callback.setReturnValue(false);
        }
    }
}
