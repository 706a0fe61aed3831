/*
 * Holds one alert beacon's settings and, on each server tick, sends an AlertPacket to players
 * inside a cube around the block. configure and configureFull set the values, saveAdditional and
 * load carry them through world saves under fixed tag keys, and tickServer reads them. Two
 * in-memory maps keyed by player UUID enforce the per-player cooldown and the one-time rule.
 * Neither map is written to the tag, so both start empty whenever the entity is created again.
 */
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
    /**
     * Half the side length of the trigger cube, in blocks; configure clamps it to 1..100, load
     * does not.
     */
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
    /**
     * Seconds between alerts for the same player; 0 selects DEFAULT_COOLDOWN_MS instead.
     */
    private int cooldown = 0;
    private boolean oneTime = false;
    private String permission = "";

    /**
     * Wall-clock millis of each player's last alert. A missing entry reads as 0, so a player's
     * first visit fires at once unless the cooldown exceeds the current epoch time.
     */
    private final Map<UUID, Long> lastTriggered = new HashMap<>();
    /**
     * Players who already got the alert; only consulted while oneTime is set, and entries stay
     * even if oneTime is later turned off.
     */
    private final Map<UUID, Boolean> oneTimeTriggered = new HashMap<>();

    private static final long DEFAULT_COOLDOWN_MS = 5000;

    public AlertTriggerBlockEntity(BlockPos pos, BlockState state) {
        super((BlockEntityType) ModRegistry.ALERT_TRIGGER_BE.get(), pos, state);
    }

    public void tickServer() {
        // level is null before the entity is attached to a world and is a client level on the
        // client; both cases return here.
        if (!(this.level instanceof ServerLevel serverLevel)) return;

        // With redstoneEnabled false the beacon scans only while some neighbour supplies power;
        // with it true, power is not checked at all.
        if (!redstoneEnabled && serverLevel.getBestNeighborSignal(this.worldPosition) == 0) return;

        long now = System.currentTimeMillis();
        // Example: cooldown 3 gives 3000 ms, so a player alerted at t=10000 is skipped until
        // t=13000; cooldown 0 gives 5000 ms instead.
        long cooldownMs = cooldown * 1000L;
        if (cooldownMs == 0) cooldownMs = DEFAULT_COOLDOWN_MS;

        AABB area = getAABB();
        // Players whose bounding boxes intersect the cube are returned, so a player whose centre
        // is just outside can still count.
        List<ServerPlayer> players = serverLevel.getEntitiesOfClass(ServerPlayer.class, area);

        for (ServerPlayer player : players) {
            UUID uuid = player.getUUID();

            if (oneTime && oneTimeTriggered.getOrDefault(uuid, false)) continue;
            // Any non-empty permission string requires op level 2; the text of the string itself
            // is not compared.
            if (!permission.isEmpty() && !player.hasPermissions(2)) continue;

            long last = lastTriggered.getOrDefault(uuid, 0L);
            if (now - last < cooldownMs) continue;

            // Both maps are updated before sending, so the cooldown is measured from the moment of
            // this alert.
            lastTriggered.put(uuid, now);
            if (oneTime) oneTimeTriggered.put(uuid, true);

            // One packet goes to each eligible player per tick; the fourth argument is true
            // exactly when a sound name is set.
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
        double x = worldPosition.getX() + 0.5;
        double y = worldPosition.getY() + 0.5;
        double z = worldPosition.getZ() + 0.5;
        // Example: a block at (0, 64, 0) with radius 10 gives x and z from -9.5 to 10.5 and y from
        // 54.5 to 74.5.
        return new AABB(x - radius, y - radius, z - radius, x + radius, y + radius, z + radius);
    }

    @Override
    protected void saveAdditional(CompoundTag tag) {
        super.saveAdditional(tag);
        // These keys must match the ones read in load, where the "redstone" key feeds
        // redstoneEnabled; renaming one makes saved beacons fall back to that field's default.
        tag.putDouble("radius", radius);
        tag.putString("title", title);
        tag.putString("message", message);
        tag.putString("displayType", displayType);
        tag.putString("iconType", iconType);
        tag.putString("soundName", soundName);
        tag.putString("primary", primary);
        tag.putString("secondary", secondary);
        tag.putBoolean("redstone", redstoneEnabled);
        tag.putBoolean("persistent", persistent);
        tag.putInt("duration", duration);
        tag.putFloat("volume", volume);
        tag.putString("actionType", actionType);
        tag.putInt("cooldown", cooldown);
        tag.putBoolean("oneTime", oneTime);
        tag.putString("permission", permission);
    }

    @Override
    public void load(CompoundTag tag) {
        super.load(tag);
        // Each missing key falls back to the same default as the field initializer, so partial
        // tags still load.
        this.radius = tag.contains("radius") ? tag.getDouble("radius") : 10.0;
        this.title = tag.contains("title") ? tag.getString("title") : "Alert";
        this.message = tag.contains("message") ? tag.getString("message") : "You have triggered an alert!";
        this.displayType = tag.contains("displayType") ? tag.getString("displayType") : "notification";
        this.iconType = tag.contains("iconType") ? tag.getString("iconType") : "info";
        this.soundName = tag.contains("soundName") ? tag.getString("soundName") : "";
        this.primary = tag.contains("primary") ? tag.getString("primary") : "OK";
        this.secondary = tag.contains("secondary") ? tag.getString("secondary") : "";
        this.redstoneEnabled = tag.contains("redstone") ? tag.getBoolean("redstone") : true;
        this.persistent = tag.contains("persistent") ? tag.getBoolean("persistent") : false;
        this.duration = tag.contains("duration") ? tag.getInt("duration") : 5;
        this.volume = tag.contains("volume") ? tag.getFloat("volume") : 1.0f;
        this.actionType = tag.contains("actionType") ? tag.getString("actionType") : "dismiss";
        this.cooldown = tag.contains("cooldown") ? tag.getInt("cooldown") : 0;
        this.oneTime = tag.contains("oneTime") ? tag.getBoolean("oneTime") : false;
        this.permission = tag.contains("permission") ? tag.getString("permission") : "";
    }

    public void configure(double radius, String title, String message, String displayType,
                          String iconType, String soundName, String primary, String secondary) {
        // Example: 250 becomes 100, 0.2 becomes 1, and 15 stays 15.
        this.radius = Math.max(1, Math.min(radius, 100));
        this.title = title;
        this.message = message;
        this.displayType = displayType;
        this.iconType = iconType;
        this.soundName = soundName;
        this.primary = primary;
        this.secondary = secondary;
        this.setChanged();
    }

    public void configureFull(double radius, String title, String message, String displayType,
                              String iconType, String soundName, String primary, String secondary,
                              boolean persistent, int duration, float volume, String actionType,
                              int cooldown, boolean oneTime, String permission) {
        // configure already clamps the radius and marks the entity changed; the remaining values
        // are stored without range checks.
        this.configure(radius, title, message, displayType, iconType, soundName, primary, secondary);
        this.persistent = persistent;
        this.duration = duration;
        this.volume = volume;
        this.actionType = actionType;
        this.cooldown = cooldown;
        this.oneTime = oneTime;
        this.permission = permission;
        this.setChanged();
        // On the server the chunk is also flagged unsaved so the new settings are written with the
        // next save; level is null if the entity is not yet in a world.
        if (this.level != null && !this.level.isClientSide) {
            this.level.getChunkAt(this.worldPosition).setUnsaved(true);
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
