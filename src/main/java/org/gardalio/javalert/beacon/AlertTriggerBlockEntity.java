package org.gardalio.javalert.beacon;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.network.PacketDistributor;

import org.gardalio.javalert.network.AlertPacket;
import org.gardalio.javalert.registry.ModRegistry;

public class AlertTriggerBlockEntity extends BlockEntity {
    private double radius = 10.0;
    private String title = "Alert";
    private String message = "You have triggered an alert!";
    private String displayType = "notification";
    private String iconType = "info";
    private String soundName = "";
    private String primary = "OK";
    private String secondary = "";
    private boolean redstoneEnabled = true;
    private boolean persistent = false;
    private int duration = 5;
    private float volume = 1.0f;
    private String actionType = "dismiss";
    private int cooldown = 0;
    private boolean oneTime = false;
    private String permission = "";

    private final Map<UUID, Long> lastTriggered = new HashMap<>();
    private final Map<UUID, Boolean> oneTimeTriggered = new HashMap<>();

    private static final long DEFAULT_COOLDOWN_MS = 5000;

    public AlertTriggerBlockEntity(BlockPos pos, BlockState state) {
        super((BlockEntityType) ModRegistry.ALERT_TRIGGER_BE.get(), pos, state);
    }

    public void tickServer() {
        if (!((Object) this.f_58857_ instanceof ServerLevel serverLevel)) return;

        if (!redstoneEnabled && serverLevel.m_277086_(this.f_58858_) == 0) return;

        long now = System.currentTimeMillis();
        long cooldownMs = cooldown * 1000L;
        if (cooldownMs == 0) cooldownMs = DEFAULT_COOLDOWN_MS;

        AABB area = getAABB();
        List<ServerPlayer> players = serverLevel.m_45976_(ServerPlayer.class, area);

        for (ServerPlayer player : players) {
            UUID uuid = player.m_20148_();

            if (oneTime && oneTimeTriggered.getOrDefault(uuid, false)) continue;
            if (!permission.isEmpty() && !player.m_20310_(2)) continue;

            long last = lastTriggered.getOrDefault(uuid, 0L);
            if (now - last < cooldownMs) continue;

            lastTriggered.put(uuid, now);
            if (oneTime) oneTimeTriggered.put(uuid, true);

            PacketDistributor.sendToPlayer(player,
                    new AlertPacket(
                            message, title, iconType,
                            !soundName.isEmpty(), displayType, primary, secondary, soundName,
                            false, "", "", "", "", ""
                    )
            );
        }
    }

    /** tickServer reads the live signal; a neighbour change leaves the saved redstone setting as it is. */
    public void handleRedstone(boolean powered) {
    }

    private AABB getAABB() {
        double x = f_58858_.m_123341_() + 0.5;
        double y = f_58858_.m_123342_() + 0.5;
        double z = f_58858_.m_123343_() + 0.5;
        return new AABB(x - radius, y - radius, z - radius, x + radius, y + radius, z + radius);
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128347_("radius", radius);
        tag.m_128359_("title", title);
        tag.m_128359_("message", message);
        tag.m_128359_("displayType", displayType);
        tag.m_128359_("iconType", iconType);
        tag.m_128359_("soundName", soundName);
        tag.m_128359_("primary", primary);
        tag.m_128359_("secondary", secondary);
        tag.m_128379_("redstone", redstoneEnabled);
        tag.m_128379_("persistent", persistent);
        tag.m_128405_("duration", duration);
        tag.m_128350_("volume", volume);
        tag.m_128359_("actionType", actionType);
        tag.m_128405_("cooldown", cooldown);
        tag.m_128379_("oneTime", oneTime);
        tag.m_128359_("permission", permission);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        this.radius = tag.m_128441_("radius") ? tag.m_128459_("radius") : 10.0;
        this.title = tag.m_128441_("title") ? tag.m_128461_("title") : "Alert";
        this.message = tag.m_128441_("message") ? tag.m_128461_("message") : "You have triggered an alert!";
        this.displayType = tag.m_128441_("displayType") ? tag.m_128461_("displayType") : "notification";
        this.iconType = tag.m_128441_("iconType") ? tag.m_128461_("iconType") : "info";
        this.soundName = tag.m_128441_("soundName") ? tag.m_128461_("soundName") : "";
        this.primary = tag.m_128441_("primary") ? tag.m_128461_("primary") : "OK";
        this.secondary = tag.m_128441_("secondary") ? tag.m_128461_("secondary") : "";
        this.redstoneEnabled = tag.m_128441_("redstone") ? tag.m_128471_("redstone") : true;
        this.persistent = tag.m_128441_("persistent") ? tag.m_128471_("persistent") : false;
        this.duration = tag.m_128441_("duration") ? tag.m_128451_("duration") : 5;
        this.volume = tag.m_128441_("volume") ? tag.m_128457_("volume") : 1.0f;
        this.actionType = tag.m_128441_("actionType") ? tag.m_128461_("actionType") : "dismiss";
        this.cooldown = tag.m_128441_("cooldown") ? tag.m_128451_("cooldown") : 0;
        this.oneTime = tag.m_128441_("oneTime") ? tag.m_128471_("oneTime") : false;
        this.permission = tag.m_128441_("permission") ? tag.m_128461_("permission") : "";
    }

    public void configure(double radius, String title, String message, String displayType,
                          String iconType, String soundName, String primary, String secondary) {
        this.radius = Math.max(1, Math.min(radius, 100));
        this.title = title;
        this.message = message;
        this.displayType = displayType;
        this.iconType = iconType;
        this.soundName = soundName;
        this.primary = primary;
        this.secondary = secondary;
        this.m_6596_();
    }

    public void configureFull(double radius, String title, String message, String displayType,
                              String iconType, String soundName, String primary, String secondary,
                              boolean persistent, int duration, float volume, String actionType,
                              int cooldown, boolean oneTime, String permission) {
        this.configure(radius, title, message, displayType, iconType, soundName, primary, secondary);
        this.persistent = persistent;
        this.duration = duration;
        this.volume = volume;
        this.actionType = actionType;
        this.cooldown = cooldown;
        this.oneTime = oneTime;
        this.permission = permission;
        this.m_6596_();
        if (this.f_58857_ != null && !this.f_58857_.f_46443_) {
            this.f_58857_.m_46745_(this.f_58858_).m_8092_(true);
        }
    }

    public double getRadius() { return radius; }
    public String getTitle() { return title; }
    public String getMessage() { return message; }
    public String getDisplayType() { return displayType; }
    public String getIconType() { return iconType; }
    public String getSoundName() { return soundName; }
    public String getPrimary() { return primary; }
    public String getSecondary() { return secondary; }
    public boolean isPersistent() { return persistent; }
    public int getDuration() { return duration; }
    public float getVolume() { return volume; }
    public String getActionType() { return actionType; }
    public int getCooldown() { return cooldown; }
    public boolean isOneTime() { return oneTime; }
    public String getPermission() { return permission; }
}
