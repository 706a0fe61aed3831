/*
 * Watches the players inside a cube around the block on each server tick and decides, by trigger
 * mode, conditions, filters and cooldowns, which of them get an alert. A firing sends an alert
 * packet to the player, raises a cancellable API event, logs it, records history, posts a webhook,
 * runs an optional command and actions, and then fires the beacon's group and linked beacons.
 * Settings live in the fields, in the block's NBT tag and in a per-block config file keyed by
 * uniqueId. loadConfig lays the file over the NBT values, both after a load and on the first tick.
 * configureFull writes the file, reads it back and pushes the result to clients. Per-player timing
 * maps are held only in memory.
 */
package org.gardalio.javalert.beacon.block;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import org.gardalio.javalert.api.JavAlertAPI;
import org.gardalio.javalert.beacon.conditions.AlertBeaconFilter;
import org.gardalio.javalert.beacon.conditions.AlertCondition;
import org.gardalio.javalert.beacon.data.AlertHistoryManager;
import org.gardalio.javalert.beacon.data.AlertLogging;
import org.gardalio.javalert.beacon.data.TriggerBlockDataManager;
import org.gardalio.javalert.beacon.group.AlertBeaconGroup;
import org.gardalio.javalert.beacon.group.AlertBeaconGroupManager;
import org.gardalio.javalert.beacon.link.AlertBeaconLinkManager;
import org.gardalio.javalert.beacon.network.TriggerConfigResponsePacket;
import org.gardalio.javalert.integration.WebhookIntegration;
import org.gardalio.javalert.network.AlertPacket;
import org.gardalio.javalert.registry.ModRegistry;

/**
 * Server copies tick and fire alerts; client copies hold values from the update tag or
 * updateFromServer, which are used for drawing such as the beam colour.
 */
public class AlertTriggerBlockEntity extends BlockEntity {
    /**
     * Half the side of the cube getAABB returns, and also the sphere radius PROXIMITY checks;
     * configureFull clamps it to 1..100, while values from NBT or the file are used as stored.
     */
    private double radius = 10.0;
    private String title = "Alert";
    private String message = "You have triggered an alert!";
    private String displayType = "notification";
    private String iconType = "info";
    /**
     * An empty name clears the sound flag in the AlertPacket that triggerForPlayer builds.
     */
    private String soundName = "entity.experience_orb.pickup";
    private String primary = "OK";
    private String secondary = "";
    /**
     * Read from the "redstone" tag and not part of the config file; when true, tickServer does
     * nothing while no neighbour gives a signal.
     */
    private boolean redstoneEnabled = false;
    private boolean persistent = false;
    private int duration = 5;
    private float volume = 1.0f;
    private String actionType = "dismiss";
    /**
     * In seconds; zero or less falls back to MIN_COOLDOWN_MS, so a player is never refired within
     * the same second.
     */
    private int cooldown = 5;
    /**
     * The per-player record lives in oneTimeTriggered, which is written neither to NBT nor to the
     * file, so it lasts only as long as this object.
     */
    private boolean oneTime = false;
    private String permission = "";
    private String command = "";
    private String particleType = "default";
    private List<String> actions = new ArrayList<>();
    /**
     * RGB value; 0xFFFFFF is white.
     */
    private int beamColor = 0xFFFFFF;
    private boolean interactionTrigger = false;
    /**
     * Only the exact string "OR" makes any one condition enough; any other value, "or" included,
     * requires all of them.
     */
    private String conditionLogic = "AND";
    
    /**
     * Wall-clock milliseconds of each player's last firing, written by triggerForPlayer and read
     * by its cooldown check and by PROXIMITY.
     */
    private final Map<UUID, Long> lastTriggered = new HashMap<>();
    private final Map<UUID, Boolean> oneTimeTriggered = new HashMap<>();
    /**
     * One second, used wherever cooldown is zero or negative.
     */
    private static final long MIN_COOLDOWN_MS = 1000;
    /**
     * Set after a load attempt whether or not a file was found, so tickServer calls loadConfig
     * once and not on every tick.
     */
    private boolean configLoadedFromDisk = false;
    // Set while this beacon fires its group and links, so a chain that leads back here stops.
    private boolean firingOthers = false;
    /**
     * Formed as "x_y_z_" plus the first 8 hex digits of a random UUID, so a block at 10,64,-3 gets
     * "10_64_-3_" followed by 8 characters; it names the config file.
     */
    private String uniqueId = null;
    
    /**
     * ENTER and PORTAL fire on a player's first tick inside, EXIT on the tick after they leave,
     * STAY repeats every cooldown while inside, and PROXIMITY repeats faster the nearer the player
     * is.
     */
    public enum TriggerMode {
        ENTER,
        EXIT,
        STAY,
        PROXIMITY,
        PORTAL
    }
    private TriggerMode triggerMode = TriggerMode.ENTER;
    private List<AlertCondition> conditions = new ArrayList<>();
    /**
     * Every filter must pass; an empty list lets everyone through.
     */
    private List<AlertBeaconFilter> filters = new ArrayList<>();
    /**
     * UUIDs of the players who were inside the box on the previous tick; tickServer replaces the
     * whole map each tick.
     */
    private Map<UUID, Boolean> wasInArea = new HashMap<>();
    /**
     * Last STAY firing per player, kept apart from lastTriggered so STAY's timing is its own.
     */
    private Map<UUID, Long> lastStayTrigger = new HashMap<>();

    public AlertTriggerBlockEntity(BlockPos pos, BlockState state) {
        super(ModRegistry.ALERT_TRIGGER_BE.get(), pos, state);
    }

    /**
     * Does nothing on the client or before a level is set, so a load with no level leaves
     * configLoadedFromDisk false and tickServer retries later.
     */
    public void loadConfig() {
        if (level != null && !level.isClientSide && level.getServer() != null) {
            if (uniqueId == null) {
                uniqueId = worldPosition.getX() + "_" + worldPosition.getY() + "_" + worldPosition.getZ() + "_" + UUID.randomUUID().toString().replace("-", "").substring(0, 8);
                setChanged();
            }
            // A null result leaves every field as it was, so the NBT or default values stay in
            // force.
            TriggerBlockDataManager.TriggerConfig config = TriggerBlockDataManager.loadConfigByUniqueId(level.getServer(), level, uniqueId);
            if (config != null) {
                applyConfig(config);
            }
            configLoadedFromDisk = true;
        }
    }
    
    /**
     * Clearing the cache first makes the following loadConfig read the file again instead of a
     * remembered copy.
     */
    public void forceReloadConfig() {
        configLoadedFromDisk = false;
        if (level != null && !level.isClientSide && level.getServer() != null && uniqueId != null) {
            TriggerBlockDataManager.clearCacheForBlock(uniqueId);
        }
        loadConfig();
    }
    
    /**
     * Copies the file's values over the fields, leaving redstoneEnabled and uniqueId untouched;
     * null command, particle type, actions, logic and conditions become their defaults, while the
     * other strings are taken as given.
     */
    private void applyConfig(TriggerBlockDataManager.TriggerConfig config) {
        this.radius = config.radius;
        this.title = config.title;
        this.message = config.message;
        this.displayType = config.displayType;
        this.iconType = config.iconType;
        this.soundName = config.soundName;
        this.primary = config.primary;
        this.secondary = config.secondary;
        this.persistent = config.persistent;
        this.duration = config.duration;
        this.volume = config.volume;
        this.actionType = config.actionType;
        this.cooldown = config.cooldown;
        this.oneTime = config.oneTime;
        this.permission = config.permission;
        this.command = config.command != null ? config.command : "";
        this.particleType = config.particleType != null ? config.particleType : "default";
        this.actions = config.actions != null ? new ArrayList<>(config.actions) : new ArrayList<>();
        this.beamColor = config.beamColor;
        this.interactionTrigger = config.interactionTrigger;
        this.conditionLogic = config.conditionLogic != null ? config.conditionLogic : "AND";
        this.conditions = config.conditions != null ? new ArrayList<>(config.conditions) : new ArrayList<>();
        // An entry whose type the file names wrongly is read as null and skipped.
        this.conditions.removeIf(c -> c == null || c.type == null);
        // A missing mode keeps the current one; an unknown name falls back to ENTER.
        if (config.triggerMode != null) {
            try {
                this.triggerMode = TriggerMode.valueOf(config.triggerMode);
            } catch (IllegalArgumentException e) {
                this.triggerMode = TriggerMode.ENTER;
            }
        }

        setChanged();
    }
    
    /**
     * Writes the current fields to the file, then drops the cached copy so the next load sees what
     * was just written.
     */
    private void saveConfig() {
        if (level != null && !level.isClientSide && level.getServer() != null) {
            if (uniqueId == null) {
                uniqueId = worldPosition.getX() + "_" + worldPosition.getY() + "_" + worldPosition.getZ() + "_" + UUID.randomUUID().toString().replace("-", "").substring(0, 8);
                setChanged();
            }
            TriggerBlockDataManager.TriggerConfig config;
            config = new TriggerBlockDataManager.TriggerConfig(
                radius, title, message, displayType, iconType, soundName,
                primary, secondary, persistent, duration, volume, actionType,
                cooldown, oneTime, permission, triggerMode.name(), command,
                particleType, new ArrayList<>(actions), beamColor, interactionTrigger, conditionLogic
            );
            // Written as "x,y,z" with commas, unlike the underscores in uniqueId.
            config.blockPos = worldPosition.getX() + "," + worldPosition.getY() + "," + worldPosition.getZ();
            // Set after construction because the constructor takes no conditions.
            config.conditions = new ArrayList<>(conditions);
            TriggerBlockDataManager.saveConfigByUniqueId(level.getServer(), level, uniqueId, config);
            TriggerBlockDataManager.clearCacheForBlock(uniqueId);
        }
    }
    
    public String getUniqueId() {
        return uniqueId;
    }

    /**
     * Client-side only; a null or empty uniqueId in the packet keeps the one already held, and
     * packet.conditions() must be non-null here.
     */
    public void updateFromServer(TriggerConfigResponsePacket packet) {
        if (level != null && level.isClientSide) {
            this.uniqueId = packet.uniqueId() != null && !packet.uniqueId().isEmpty() ? packet.uniqueId() : this.uniqueId;
            this.radius = packet.radius();
            this.title = packet.title();
            this.message = packet.message();
            this.displayType = packet.displayType();
            this.iconType = packet.iconType();
            this.soundName = packet.soundName();
            this.primary = packet.primary();
            this.secondary = packet.secondary();
            this.persistent = packet.persistent();
            this.duration = packet.duration();
            this.volume = packet.volume();
            this.actionType = packet.actionType();
            this.cooldown = packet.cooldown();
            this.oneTime = packet.oneTime();
            this.permission = packet.permission();
            if (packet.triggerMode() != null) {
                try {
                    this.triggerMode = TriggerMode.valueOf(packet.triggerMode());
                } catch (IllegalArgumentException e) {
                    this.triggerMode = TriggerMode.ENTER;
                }
            }
            this.command = packet.command() != null ? packet.command() : "";
            this.particleType = packet.particleType() != null ? packet.particleType() : "default";
            this.actions = packet.actions() != null ? new ArrayList<>(packet.actions()) : new ArrayList<>();
            this.beamColor = packet.beamColor();
            this.interactionTrigger = packet.interactionTrigger();
            this.conditionLogic = packet.conditionLogic() != null ? packet.conditionLogic() : "AND";
            this.conditions = new ArrayList<>(packet.conditions());

            setChanged();
        }
    }

    /**
     * Each tick marks who is inside, decides per player by mode whether to fire, handles EXIT for
     * players who have just gone, and then stores this tick's set for the next comparison.
     */
    public void tickServer() {
        if (level instanceof ServerLevel serverLevel) {
            if (!configLoadedFromDisk) {
                loadConfig();
            }
            
            // Read fresh on every tick, so power changes take effect on the next tick.
            boolean hasRedstoneSignal = serverLevel.getBestNeighborSignal(worldPosition) > 0;
            if (redstoneEnabled && !hasRedstoneSignal) {
                return;
            }
            
            // The box is a cube, so a player in its corner can be farther than radius from the
            // centre and still count for every mode but PROXIMITY.
            List<ServerPlayer> players = serverLevel.getEntitiesOfClass(ServerPlayer.class, getAABB());
            Map<UUID, Boolean> currentlyInArea = new HashMap<>();
            
            for (ServerPlayer player : players) {
                UUID uuid = player.getUUID();
                // Recorded before conditions and filters are checked, so a player who fails them
                // still counts as inside; if they start to pass while staying put, ENTER does not
                // fire until they leave and come back.
                currentlyInArea.put(uuid, true);
                
                if (!checkConditions(player) || !checkFilters(player)) {
                    continue;
                }
                boolean shouldTrigger = false;
                switch (triggerMode) {
                    case ENTER -> {
                        if (!wasInArea.getOrDefault(uuid, false)) {
                            shouldTrigger = true;
                        }
                    }
                    case STAY -> {
                        long lastStay = lastStayTrigger.getOrDefault(uuid, 0L);
                        // With cooldown 5 the wait is 5000 ms; lastStay defaults to 0, so the
                        // first tick inside fires at once, and the time is stored even if
                        // triggerForPlayer later refuses.
                        if (System.currentTimeMillis() - lastStay >= (cooldown > 0 ? cooldown * 1000L : MIN_COOLDOWN_MS)) {
                            shouldTrigger = true;
                            lastStayTrigger.put(uuid, System.currentTimeMillis());
                        }
                    }
                    case PROXIMITY -> {
                        // Squared distance to the block centre, compared with radius squared to
                        // avoid a square root.
                        double distance = player.distanceToSqr(worldPosition.getX() + 0.5, worldPosition.getY() + 0.5, worldPosition.getZ() + 0.5);
                        double maxDist = radius * radius;
                        if (distance < maxDist) {
                            long last = lastTriggered.getOrDefault(uuid, 0L);
                            // The closer the player, the shorter the wait between triggers
                            long proximityCooldown = (long)((cooldown > 0 ? cooldown * 1000L : MIN_COOLDOWN_MS) * (distance / maxDist));
                            // With cooldown 5 and radius 10, a player 5 blocks away has 25 of 100,
                            // so the wait is 5000 × 0.25 = 1250 ms; at the centre it is 0.
                            if (System.currentTimeMillis() - last >= proximityCooldown) {
                                shouldTrigger = true;
                            }
                        }
                    }
                    // Handled here the same way as ENTER.
                    case PORTAL -> {
                        if (!wasInArea.getOrDefault(uuid, false)) {
                            shouldTrigger = true;
                        }
                    }
                }
                if (shouldTrigger) {
                    triggerForPlayer(player);
                }
            }
            // wasInArea still holds last tick's set here, so a player in it but not in
            // currentlyInArea has just left; one who went offline is not found and gets nothing.
            if (triggerMode == TriggerMode.EXIT) {
                for (Map.Entry<UUID, Boolean> entry : wasInArea.entrySet()) {
                    if (entry.getValue() && !currentlyInArea.getOrDefault(entry.getKey(), false)) {
                        Player p = serverLevel.getPlayerByUUID(entry.getKey());
                        if (p instanceof ServerPlayer serverPlayer && checkConditions(serverPlayer) && checkFilters(serverPlayer)) {
                            triggerForPlayer(serverPlayer);
                        }
                    }
                }
            }
            // Swapping in this tick's set drops those who left, so EXIT fires once per departure.
            wasInArea = currentlyInArea;
        }
    }
    
    /**
     * Refuses in this order: client side or a chain already in progress, a one-time repeat, the
     * permission check, then the cooldown; only then does it record, send and fan out.
     */
    public void triggerForPlayer(ServerPlayer player) {
        if (level == null || level.isClientSide || firingOthers) return;
        
        UUID uuid = player.getUUID();
        long now = System.currentTimeMillis();
        long cooldownMs = cooldown > 0 ? cooldown * 1000L : MIN_COOLDOWN_MS;
        
        if (oneTime && oneTimeTriggered.getOrDefault(uuid, false)) {
            return;
        }
        
        // Any non-empty permission value requires permission level 2; the text of the value itself
        // is not looked at.
        if (!permission.isEmpty() && !player.hasPermissions(2)) {
            return;
        }
        // STAY and PROXIMITY time their own repeats in tickServer.
        if (triggerMode != TriggerMode.STAY && triggerMode != TriggerMode.PROXIMITY && now - lastTriggered.getOrDefault(uuid, 0L) < cooldownMs) {
            return;
        }
        
        // Recorded before the event fires, so a cancelled alert still starts the cooldown and uses
        // up a one-time trigger.
        lastTriggered.put(uuid, now);
        if (oneTime) {
            oneTimeTriggered.put(uuid, true);
        }
        
        // Particles appear even when a listener later cancels the alert.
        spawnTriggerParticles((ServerLevel) level);
        
        AlertPacket alertPacket = new AlertPacket(message, title, iconType, !soundName.isEmpty(), displayType, primary, secondary, soundName, false, "", "", "", "", "");

        JavAlertAPI.AlertTriggeredEvent event = new JavAlertAPI.AlertTriggeredEvent(this, player, alertPacket);
        // Listeners may cancel; the packet, logs, history, webhook, command, actions and chained
        // beacons all depend on it not being cancelled.
        JavAlertAPI.fireAlertTriggered(event);
        
        if (!event.isCancelled()) {
            player.connection.send(alertPacket);
            AlertLogging.logTrigger(worldPosition, player, title, message, displayType, triggerMode.name());
            AlertHistoryManager.addEntry(player, worldPosition, title, message);
            WebhookIntegration.sendAlertTrigger(worldPosition, player, title, message, displayType);
            if (!command.isEmpty()) {
                executeCommand(level.getServer(), player, command);
            }
            if (!actions.isEmpty()) {
                executeActions(player);
            }
            // The flag makes any call that reaches back into this beacon during the group or link
            // firing return at once; the finally block clears it even if one of them throws.
            firingOthers = true;
            try {
                AlertBeaconGroup group = AlertBeaconGroupManager.getBeaconGroup(worldPosition);
                // Group members fire only when the group has synchronised triggers on; links fire
                // either way.
                if (group != null && group.isSynchronizedTriggers()) {
                    group.triggerGroup((ServerLevel) level, player, worldPosition);
                }
                AlertBeaconLinkManager.triggerLinks((ServerLevel) level, worldPosition, player);
            } finally {
                firingOthers = false;
            }
        }
    }

    /**
     * Empty conditions always pass; OR stops at the first pass, AND at the first failure.
     */
    public boolean checkConditions(ServerPlayer player) {
        if (conditions.isEmpty()) return true;
        
        if ("OR".equals(conditionLogic)) {
            for (AlertCondition condition : conditions) {
                if (condition.check(player)) return true;
            }
            return false;
        } else {
            for (AlertCondition condition : conditions) {
                if (!condition.check(player)) return false;
            }
            return true;
        }
    }

    /**
     * All filters must pass, checked in list order, stopping at the first failure.
     */
    public boolean checkFilters(ServerPlayer player) {
        if (filters.isEmpty()) return true;
        for (AlertBeaconFilter filter : filters) {
            if (!filter.check(player)) return false;
        }
        return true;
    }
    
    /**
     * Sends a ring of 8 bursts 0.5 blocks from the centre and 0.3 above it, then a short column
     * rising from 0.2 above the centre.
     */
    private void spawnTriggerParticles(ServerLevel level) {
        double centerX = worldPosition.getX() + 0.5;
        double centerY = worldPosition.getY() + 0.5;
        double centerZ = worldPosition.getZ() + 0.5;

        ParticleOptions particle = getParticleOptions();
        // Portal particles are sent three at a time at each point; every other type one at a time.
        int particleCount = (particle == ParticleTypes.PORTAL) ? 3 : 1;

        for (int i = 0; i < 8; i++) {
            // i/8 of a full turn puts the 8 points 45 degrees apart.
            double angle = (i / 8.0) * Math.PI * 2;
            double offsetX = Math.cos(angle) * 0.5;
            double offsetZ = Math.sin(angle) * 0.5;
            
            level.sendParticles(
                particle,
                centerX + offsetX, centerY + 0.3, centerZ + offsetZ,
                particleCount, 0, 0.1, 0, 0.05
            );
        }

        // The column has 8 steps for portal and 5 otherwise, each 0.1 blocks above the last.
        int upwardCount = (particle == ParticleTypes.PORTAL) ? 8 : 5;
        for (int i = 0; i < upwardCount; i++) {
            level.sendParticles(
                particle,
                centerX, centerY + 0.2 + (i * 0.1), centerZ,
                particleCount, 0, 0.05, 0, 0.05
            );
        }
    }
    
    /**
     * An explicit particle type wins if it resolves; otherwise, or for "default" or empty, the
     * particle follows iconType.
     */
    private ParticleOptions getParticleOptions() {
        if (particleType != null && !particleType.isEmpty() && !particleType.equals("default")) {
            ParticleOptions particle = switch (particleType) {
                case "minecraft:end_rod" -> ParticleTypes.END_ROD;
                case "minecraft:portal" -> ParticleTypes.PORTAL;
                case "minecraft:flame" -> ParticleTypes.FLAME;
                case "minecraft:enchant" -> ParticleTypes.ENCHANT;
                case "minecraft:dragon_breath" -> ParticleTypes.DRAGON_BREATH;
                case "minecraft:totem" -> ParticleTypes.TOTEM_OF_UNDYING;
                case "minecraft:explosion" -> ParticleTypes.EXPLOSION;
                case "minecraft:firework" -> ParticleTypes.FIREWORK;
                case "minecraft:heart" -> ParticleTypes.HEART;
                case "minecraft:note" -> ParticleTypes.NOTE;
                case "minecraft:cloud" -> ParticleTypes.CLOUD;
                default -> {
                    // Any other registered particle id is accepted if it needs no extra options
                    try {
                        // An id that fails to parse, or one whose type needs extra options, ends
                        // in null here, which sends the choice on to the iconType fallback.
                        ResourceLocation location = ResourceLocation.parse(particleType);
                        var customParticle = BuiltInRegistries.PARTICLE_TYPE.get(location);
                        if (customParticle != null && customParticle instanceof SimpleParticleType) {
                            yield (SimpleParticleType) customParticle;
                        }
                    } catch (Exception ignored) {}
                    yield null;
                }
            };
            if (particle != null) return particle;
        }
        // Unrecognised icon types, "info" among them, get end rod particles.
        return switch (iconType) {
            case "warning" -> ParticleTypes.FLAME;
            case "error" -> ParticleTypes.SMOKE;
            case "success" -> ParticleTypes.HAPPY_VILLAGER;
            case "question" -> ParticleTypes.ENCHANT;
            default -> ParticleTypes.END_ROD;
        };
    }
    
    public String getParticleType() {
        return particleType != null ? particleType : "default";
    }
    
    public void setParticleType(String particleType) {
        this.particleType = particleType != null ? particleType : "default";
        setChanged();
    }

    /** tickServer reads the live signal; a neighbour change leaves the saved redstone setting as it is. */
    public void handleRedstone(boolean powered) {
    }

    /**
     * A cube centred on the block's middle; with radius 10 at block 0,64,0 it spans -9.5 to 10.5
     * on x and z and 54.5 to 74.5 on y.
     */
    public AABB getAABB() {
        double centerX = worldPosition.getX() + 0.5;
        double centerY = worldPosition.getY() + 0.5;
        double centerZ = worldPosition.getZ() + 0.5;
        return new AABB(centerX - radius, centerY - radius, centerZ - radius, centerX + radius, centerY + radius, centerZ + radius);
    }

    /**
     * Command and conditions are not written here; they reach the block only through the config
     * file.
     */
    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider provider) {
        super.saveAdditional(tag, provider);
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
        
        if (uniqueId != null) {
            tag.putString("uniqueId", uniqueId);
        }
        
        tag.putString("triggerMode", triggerMode.name());
        tag.putString("particleType", particleType != null ? particleType : "default");
        if (actions != null && !actions.isEmpty()) {
            CompoundTag actionsTag = new CompoundTag();
            for (int i = 0; i < actions.size(); i++) {
                // Each action goes under its own key, "action0", "action1" and so on.
                actionsTag.putString("action" + i, actions.get(i));
            }
            tag.put("actions", actionsTag);
        }
        tag.putInt("beamColor", beamColor);
        tag.putBoolean("interactionTrigger", interactionTrigger);
        tag.putString("conditionLogic", conditionLogic);
    }

    /**
     * Resets every field to the tag's value or its default, then lets loadConfig lay the file's
     * values on top when a server level is present.
     */
    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider provider) {
        super.loadAdditional(tag, provider);
        
        if (tag.contains("uniqueId")) {
            this.uniqueId = tag.getString("uniqueId");
        }
        this.radius = tag.contains("radius") ? tag.getDouble("radius") : 10.0;
        this.title = tag.contains("title") ? tag.getString("title") : "Alert";
        this.message = tag.contains("message") ? tag.getString("message") : "You have triggered an alert!";
        this.displayType = tag.contains("displayType") ? tag.getString("displayType") : "notification";
        this.iconType = tag.contains("iconType") ? tag.getString("iconType") : "info";
        this.soundName = tag.contains("soundName") ? tag.getString("soundName") : "entity.experience_orb.pickup";
        this.primary = tag.contains("primary") ? tag.getString("primary") : "OK";
        this.secondary = tag.contains("secondary") ? tag.getString("secondary") : "";
        this.redstoneEnabled = tag.contains("redstone") ? tag.getBoolean("redstone") : false;
        this.persistent = tag.contains("persistent") ? tag.getBoolean("persistent") : false;
        this.duration = tag.contains("duration") ? tag.getInt("duration") : 5;
        this.volume = tag.contains("volume") ? tag.getFloat("volume") : 1.0f;
        this.actionType = tag.contains("actionType") ? tag.getString("actionType") : "dismiss";
        this.cooldown = tag.contains("cooldown") ? tag.getInt("cooldown") : 5;
        this.oneTime = tag.contains("oneTime") ? tag.getBoolean("oneTime") : false;
        this.permission = tag.contains("permission") ? tag.getString("permission") : "";
        this.particleType = tag.contains("particleType") ? tag.getString("particleType") : "default";
        if (tag.contains("triggerMode")) {
            try {
                this.triggerMode = TriggerMode.valueOf(tag.getString("triggerMode"));
            } catch (IllegalArgumentException e) {
                this.triggerMode = TriggerMode.ENTER;
            }
        }
        if (tag.contains("actions")) {
            CompoundTag actionsTag = tag.getCompound("actions");
            // Cleared first so loading twice does not double the list.
            actions.clear();
            for (String key : actionsTag.getAllKeys()) {
                actions.add(actionsTag.getString(key));
            }
        }
        this.beamColor = tag.contains("beamColor") ? tag.getInt("beamColor") : 0xFFFFFF;
        this.interactionTrigger = tag.contains("interactionTrigger") ? tag.getBoolean("interactionTrigger") : false;
        this.conditionLogic = tag.contains("conditionLogic") ? tag.getString("conditionLogic") : "AND";
        
        // Usually the level is not set yet at this point, so this does nothing and tickServer does
        // the load on its first tick.
        loadConfig();
    }
    
    /** The saved values, sent to clients with the chunk, so their copy draws the beam in its colour. */
    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider provider) {
        return saveWithoutMetadata(provider);
    }

    /** Sent to clients when configureFull calls sendBlockUpdated. */
    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    /**
     * Server-side edit path: clamps the inputs, writes them to the file, reads the file back,
     * marks the block and chunk dirty and sends the new state to clients.
     */
    public void configureFull(
            double radius,
            String title,
            String message,
            String displayType,
            String iconType,
            String soundName,
            String primary,
            String secondary,
            boolean persistent,
            int duration,
            float volume,
            String actionType,
            int cooldown,
            boolean oneTime,
            String permission,
            String triggerMode,
            String command,
            String particleType,
            List<String> actions,
            int beamColor,
            boolean interactionTrigger,
            String conditionLogic,
            List<AlertCondition> conditions) {

        // A radius of 250 becomes 100 and 0.5 becomes 1.
        this.radius = Math.max(1, Math.min(radius, 100));
        this.title = title;
        this.message = message;
        this.displayType = displayType;
        this.iconType = iconType;
        this.soundName = soundName;
        this.primary = primary;
        this.secondary = secondary;
        this.persistent = persistent;
        this.duration = Math.max(1, duration);
        this.volume = Math.max(0.0f, Math.min(volume, 1.0f));
        this.actionType = actionType;
        // Negative cooldowns become 0, which the trigger code turns into the one-second minimum.
        this.cooldown = Math.max(0, cooldown);
        this.oneTime = oneTime;
        this.permission = permission;
        this.particleType = particleType != null ? particleType : "default";
        this.command = command != null ? command : "";
        this.actions = actions != null ? new ArrayList<>(actions) : new ArrayList<>();
        this.beamColor = beamColor;
        this.interactionTrigger = interactionTrigger;
        this.conditionLogic = conditionLogic != null ? conditionLogic : "AND";
        this.conditions = conditions != null ? new ArrayList<>(conditions) : new ArrayList<>();
        // Unlike applyConfig, a null or empty mode here resets to ENTER instead of keeping the
        // current one.
        if (triggerMode != null && !triggerMode.isEmpty()) {
            try {
                this.triggerMode = TriggerMode.valueOf(triggerMode);
            } catch (IllegalArgumentException e) {
                this.triggerMode = TriggerMode.ENTER;
            }
        } else {
            this.triggerMode = TriggerMode.ENTER;
        }
        // Saved first so the reload below reads back what was just written.
        saveConfig();
        if (level != null && !level.isClientSide && uniqueId != null) {
            TriggerBlockDataManager.clearCacheForBlock(uniqueId);
            configLoadedFromDisk = false;
            loadConfig();
        }
        setChanged();
        if (level != null && !level.isClientSide) {
            level.getChunkAt(worldPosition).setUnsaved(true);
            // Old and new state are the same block state; flags 3 notify neighbours and send the
            // block update, so clients receive getUpdatePacket.
            level.sendBlockUpdated(worldPosition, level.getBlockState(worldPosition), level.getBlockState(worldPosition), 3);
        }
    }
    
    
    /**
     * Gives the block an id if it has none and creates its config file from the current fields,
     * with ENTER mode, no command, no actions, a white beam, no interaction trigger and AND logic.
     */
    public void onPlaced() {
        if (uniqueId == null) {
            uniqueId = worldPosition.getX() + "_" + worldPosition.getY() + "_" + worldPosition.getZ() + "_" + UUID.randomUUID().toString().replace("-", "").substring(0, 8);
            setChanged();
        }
        if (level != null && !level.isClientSide && level.getServer() != null) {
            TriggerBlockDataManager.TriggerConfig defaultConfig = new TriggerBlockDataManager.TriggerConfig(
                radius, title, message, displayType, iconType, soundName,
                primary, secondary, persistent, duration, volume, actionType,
                cooldown, oneTime, permission, "ENTER", "", particleType != null ? particleType : "default",
                new ArrayList<String>(), 0xFFFFFF, false, "AND"
            );
            TriggerBlockDataManager.createConfigFile(level.getServer(), level, worldPosition, uniqueId, defaultConfig);
        }
        loadConfig();
    }
    
    /**
     * Placeholders are replaced before running, so "tp %player% %x% %y% %z%" at block 10,64,-3
     * becomes "tp", the player's name, then "10 64 -3"; the command runs from the server's source
     * at permission level 4 with its output suppressed.
     */
    private void executeCommand(MinecraftServer server, ServerPlayer player, String commandStr) {
        String processedCommand = commandStr
            .replace("%player%", player.getName().getString())
            .replace("%x%", String.valueOf(worldPosition.getX()))
            .replace("%y%", String.valueOf(worldPosition.getY()))
            .replace("%z%", String.valueOf(worldPosition.getZ()))
            .replace("%title%", title != null ? title : "")
            .replace("%message%", message != null ? message : "");
        
        server.getCommands().performPrefixedCommand(
            server.createCommandSourceStack().withPermission(4).withSuppressedOutput(),
            processedCommand
        );
    }

    /**
     * Names are matched case-insensitively and unknown names are skipped; effect durations are in
     * ticks at 20 per second, so poison and blindness last 5 s and levitation 3 s, all at
     * amplifier 0.
     */
    private void executeActions(ServerPlayer player) {
        for (String action : actions) {
            switch (action.toLowerCase()) {
                case "lightning" -> {
                    spawnFakeLightning(player);
                }
                case "poison" -> {
                    player.addEffect(new MobEffectInstance(MobEffects.POISON, 20 * 5, 0));
                }
                case "levitation" -> {
                    player.addEffect(new MobEffectInstance(MobEffects.LEVITATION, 20 * 3, 0));
                }
                case "blindness" -> {
                    player.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 20 * 5, 0));
                }
                case "give_diamond" -> {
                    player.addItem(new ItemStack(Items.DIAMOND));
                }
                case "fake_explosion" -> {
                    // Power 0 with no block interaction gives the sound and visuals of an
                    // explosion without breaking anything.
                    player.level().explode(null, player.getX(), player.getY(), player.getZ(), 0.0F, Level.ExplosionInteraction.NONE);
                }
            }
        }
    }

    /**
     * The bolt is visual only, so it neither sets fires nor does damage.
     */
    private void spawnFakeLightning(ServerPlayer player) {
        var bolt = EntityType.LIGHTNING_BOLT.create(player.level());
        if (bolt != null) {
            bolt.moveTo(player.getX(), player.getY(), player.getZ());
            bolt.setVisualOnly(true);
            player.level().addFreshEntity(bolt);
        }
    }
    
    /**
     * Deletes the file so a later block given a new id does not leave a stale config behind.
     */
    public void onRemoved() {
        if (level != null && !level.isClientSide && level.getServer() != null && uniqueId != null) {
            TriggerBlockDataManager.deleteConfigByUniqueId(level.getServer(), level, uniqueId);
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
    public TriggerMode getTriggerMode() { return triggerMode; }
    /**
     * Getters for lists return copies, so callers cannot change the block's own lists.
     */
    public List<AlertCondition> getConditions() { return new ArrayList<>(conditions); }
    
    public String getCommand() { return command; }
    public List<String> getActions() { return new ArrayList<>(actions); }
    public int getBeamColor() { return beamColor; }
    public boolean isInteractionTrigger() { return interactionTrigger; }
    public String getConditionLogic() { return conditionLogic; }
    
    /**
     * Like the other setters, this marks the block dirty but does not rewrite the config file, so
     * a later forceReloadConfig or NBT load puts the file's value back.
     */
    public void setActions(List<String> actions) {
        this.actions = new ArrayList<>(actions);
        setChanged();
    }
    
    public void setBeamColor(int beamColor) {
        this.beamColor = beamColor;
        setChanged();
    }
    
    public void setInteractionTrigger(boolean interactionTrigger) {
        this.interactionTrigger = interactionTrigger;
        setChanged();
    }
    
    public void setConditionLogic(String conditionLogic) {
        this.conditionLogic = conditionLogic;
        setChanged();
    }
    
    public void setConditions(List<AlertCondition> conditions) {
        this.conditions = new ArrayList<>(conditions);
        setChanged();
    }
}
