// Stand-in for Minecraft's MobEffects (the game is not available here).
package net.minecraft.world.effect;

public final class MobEffects {
    public static final MobEffect POISON = new MobEffect("poison");
    public static final MobEffect LEVITATION = new MobEffect("levitation");
    public static final MobEffect BLINDNESS = new MobEffect("blindness");

    private MobEffects() {}
}
