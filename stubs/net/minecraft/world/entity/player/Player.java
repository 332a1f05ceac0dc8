/* Stand-in for Minecraft 1.20.1, which is not served here: a player's game mode, abilities and food. */
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    public boolean creative;
    public boolean spectator;
    private final Abilities abilities = new Abilities();
    private final FoodData foodData = new FoodData();

    protected Player(Level level) {
        super(level);
        setAttributeValue(Attributes.MOVEMENT_SPEED, 0.1D);
    }

    public Abilities getAbilities() {
        return abilities;
    }

    public FoodData getFoodData() {
        return foodData;
    }

    /**
     * Adds exhaustion on both sides, even when invulnerable; Minecraft adds it only on the server,
     * for vulnerable players.
     */
    public void causeFoodExhaustion(float exhaustion) {
        foodData.addExhaustion(exhaustion);
    }

    public boolean isCreative() {
        return creative;
    }

    public boolean isSpectator() {
        return spectator;
    }
}
