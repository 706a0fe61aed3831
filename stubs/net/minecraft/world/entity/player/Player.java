// Stand-in for Minecraft's Player (the game is not available here): name, health, experience,
// inventory, effects and a permission level; what it is shown is printed through host.Out.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    private final GameProfile profile;
    private final Inventory inventory = new Inventory();
    private float health = 20.0F;
    protected int permissionLevel;
    public int experienceLevel;
    public int totalExperience;

    public Player(Level level, GameProfile profile) {
        super(EntityType.PLAYER, level);
        this.profile = profile;
        this.uuid = profile.getId();
    }

    public GameProfile getGameProfile() { return profile; }
    @Override public Component getName() { return Component.literal(profile.getName()); }
    public Inventory getInventory() { return inventory; }
    public float getHealth() { return health; }
    /**
     * Not clamped here; the game clamps health between zero and the maximum health.
     */
    public void setHealth(float health) { this.health = health; }
    public ItemStack getMainHandItem() { return inventory.getSelected(); }
    public ItemStack getOffhandItem() { return inventory.offhand; }
    public boolean hasPermissions(int level) { return permissionLevel >= level; }

    /**
     * Nothing is stored here and the result is always true; the game can refuse an effect and
     * returns false then.
     */
    public boolean addEffect(MobEffectInstance effect) {
        host.Out.print("effect " + profile.getName(), effect.toString());
        return true;
    }

    public boolean addItem(ItemStack stack) {
        host.Out.print("item " + profile.getName(), stack.toString());
        return inventory.add(stack);
    }

    public void displayClientMessage(Component message, boolean actionBar) {
        host.Out.print((actionBar ? "actionbar " : "chat ") + profile.getName(), message.getString());
    }

    public void sendSystemMessage(Component message) {
        host.Out.print("chat " + profile.getName(), message.getString());
    }

    @Override
    public void teleportTo(double x, double y, double z) {
        super.teleportTo(x, y, z);
        host.Out.print("teleport " + profile.getName(), x + " " + y + " " + z);
    }
}
