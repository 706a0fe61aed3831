// Stand-in for Minecraft's EntityType (the game is not available here).
package net.minecraft.world.entity;

import java.util.function.BiFunction;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    public static final EntityType<LightningBolt> LIGHTNING_BOLT = new EntityType<>("lightning_bolt", LightningBolt::new);
    /**
     * create gives a plain Entity here; the game's player type creates nothing.
     */
    public static final EntityType<Entity> PLAYER = new EntityType<>("player", Entity::new);

    private final String name;
    private final BiFunction<EntityType<T>, Level, T> factory;

    private EntityType(String name, BiFunction<EntityType<T>, Level, T> factory) {
        this.name = name;
        this.factory = factory;
    }

    public T create(Level level) { return factory.apply(this, level); }

    @Override public String toString() { return name; }
}
