/* Stand-in for Minecraft 1.20.1, which is not served here. */
package net.minecraft.world.food;

/**
 * Unlike Minecraft's FoodData, this stub has no saturation, and nothing here ever spends the
 * stored exhaustion.
 */
public class FoodData {
    private int foodLevel = 20;
    private float exhaustionLevel;

    public int getFoodLevel() {
        return foodLevel;
    }

    public void setFoodLevel(int foodLevel) {
        this.foodLevel = foodLevel;
    }

    public float getExhaustionLevel() {
        return exhaustionLevel;
    }

    public void addExhaustion(float exhaustion) {
        exhaustionLevel = Math.min(exhaustionLevel + exhaustion, 40.0F);
    }
}
