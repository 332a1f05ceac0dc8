/* Stand-in for Forge 47, which is not served here. */
package net.minecraftforge.fluids;

import net.minecraft.world.entity.Entity;

public class FluidType {
    private final boolean canSwim;

    public FluidType(boolean canSwim) {
        this.canSwim = canSwim;
    }

    public boolean canSwim(Entity entity) {
        return canSwim;
    }
}
