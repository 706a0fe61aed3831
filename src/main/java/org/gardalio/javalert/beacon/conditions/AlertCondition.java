/*
 * Evaluates one configurable test against a player: items held or carried, health, experience,
 * time, weather, biome, dimension, permission, team or horizontal speed. check picks the test by
 * type, reading value for ids and names and numericValue for thresholds, then flips the outcome
 * when inverted is set. STREAM_CODEC carries the same four fields in a fixed order.
 */
package org.gardalio.javalert.beacon.conditions;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Represents a condition that must be met to trigger an alert.
 * Can check various player conditions like inventory, health, level, etc.
 */
public class AlertCondition {
    public enum ConditionType {
        INVENTORY_HAS_ITEM,
        INVENTORY_HAS_NOT_ITEM,
        HEALTH_ABOVE,
        HEALTH_BELOW,
        LEVEL_ABOVE,
        LEVEL_BELOW,
        EXPERIENCE_ABOVE,
        EXPERIENCE_BELOW,
        TIME_OF_DAY,
        WEATHER,
        BIOME,
        DIMENSION,
        PERMISSION,
        TEAM,
        LOCATION_IN_AREA,
        LOCATION_OUTSIDE_AREA,
        ITEM_IN_HAND,
        SPEED_ABOVE
    }

    /**
     * Carries a condition in the config packets: type by name, value, amount and inversion.
     */
    public static final StreamCodec<FriendlyByteBuf, AlertCondition> STREAM_CODEC = StreamCodec.of(
            (buf, c) -> {
                // A null value is sent as an empty string, so it arrives as empty, never null. The
                // read order must mirror this write order, and an unknown type name on read makes
                // ConditionType.valueOf throw.
                buf.writeUtf(c.type.name()); buf.writeUtf(c.value != null ? c.value : "");
                buf.writeDouble(c.numericValue); buf.writeBoolean(c.inverted);
            },
            buf -> new AlertCondition(ConditionType.valueOf(buf.readUtf()), buf.readUtf(), buf.readDouble(), buf.readBoolean())
    );

    public ConditionType type;
    public String value; // For item IDs, weather, dimension, etc.
    public double numericValue; // For numeric comparisons
    public boolean inverted; // If true, condition is inverted (NOT logic)

    public AlertCondition(ConditionType type, String value, double numericValue, boolean inverted) {
        this.type = type;
        this.value = value;
        this.numericValue = numericValue;
        this.inverted = inverted;
    }

    /**
     * Check if this condition is met for the given player.
     */
    public boolean check(ServerPlayer player) {
        boolean result = false;

        switch (type) {
            case INVENTORY_HAS_ITEM:
                result = hasItem(player, value);
                break;
            case INVENTORY_HAS_NOT_ITEM:
                result = !hasItem(player, value);
                break;
            case HEALTH_ABOVE:
                // Health is a float widened to double, so a threshold of 10 fails at exactly 10
                // health.
                result = player.getHealth() > numericValue;
                break;
            case HEALTH_BELOW:
                result = player.getHealth() < numericValue;
                break;
            case LEVEL_ABOVE:
                // The threshold is truncated toward zero, so 5.9 becomes 5 and level 6 passes.
                result = player.experienceLevel > (int) numericValue;
                break;
            case LEVEL_BELOW:
                result = player.experienceLevel < (int) numericValue;
                break;
            case EXPERIENCE_ABOVE:
                result = player.totalExperience > (int) numericValue;
                break;
            case EXPERIENCE_BELOW:
                result = player.totalExperience < (int) numericValue;
                break;
            case TIME_OF_DAY:
                if (player.level() != null) {
                    // The remainder gives the tick within the current day, 0 to 23999.
                    long time = player.level().getDayTime() % 24000L;
                    result = checkTimeOfDay(time, value, numericValue);
                }
                break;
            case WEATHER:
                if (player.level() != null) {
                    result = checkWeather(player.level().isRaining(), player.level().isThundering(), value);
                }
                break;
            case BIOME:
                if (player.level() != null) {
                    String biome = player.level().getBiome(player.blockPosition()).getRegisteredName();
                    // Uses a case-sensitive substring of the registered biome name; for example,
                    // plains matches both minecraft:plains and minecraft:sunflower_plains.
                    result = biome.contains(value);
                }
                break;
            case DIMENSION:
                // Compares the full dimension id, such as minecraft:overworld.
                result = player.level().dimension().location().toString().equals(value);
                break;
            case PERMISSION:
                result = value.isEmpty() || player.hasPermissions((int) numericValue);
                break;
            case TEAM:
                result = player.getTeam() != null && player.getTeam().getName().equals(value);
                break;
            case ITEM_IN_HAND:
                result = checkItemInHand(player, value);
                break;
            case SPEED_ABOVE:
                // Uses the horizontal length of the per-tick motion vector, in blocks per tick,
                // and ignores vertical motion.
                result = player.getDeltaMovement().horizontalDistance() > numericValue;
                break;
        }

        // Inversion runs last, so INVENTORY_HAS_NOT_ITEM with inverted set behaves like
        // INVENTORY_HAS_ITEM.
        return inverted ? !result : result;
    }

    private boolean checkItemInHand(ServerPlayer player, String itemId) {
        try {
            // An id that ResourceLocation.parse rejects throws, and the catch turns that into
            // false.
            ResourceLocation location = ResourceLocation.parse(itemId);
            Item item = BuiltInRegistries.ITEM
                    .get(location);
            // An unknown id gives air, the registry's default, so it is checked by key.
            if (item == null || !BuiltInRegistries.ITEM.containsKey(location)) return false;
            
            // Compares item type only, so the stack's count and components are ignored.
            return player.getMainHandItem().getItem() == item || player.getOffhandItem().getItem() == item;
        } catch (Exception e) {
            return false;
        }
    }

    private boolean checkTimeOfDay(long time, String mode, double value) {
        // mode must be non-null, and its case is ignored. Dawn wraps past midnight, from 23000 to
        // 999, and dusk, from 12000 to 13999, overlaps the end of day and the start of night.
        switch (mode.toLowerCase()) {
            case "day":
                return time >= 1000 && time < 13000;
            case "night":
                return time >= 13000 && time < 23000;
            case "dawn":
                return time >= 23000 || time < 1000;
            case "dusk":
                return time >= 12000 && time < 14000;
            // above and below compare strictly with the threshold: with 6000, above passes from
            // 6001 and below passes up to 5999.
            case "above":
                return time > value;
            case "below":
                return time < value;
            default:
                return false;
        }
    }

    private boolean checkWeather(boolean raining, boolean thundering, String weather) {
        // Rain is reported only when it is not thundering, so thunder never counts as rain.
        switch (weather.toLowerCase()) {
            case "clear":
                return !raining && !thundering;
            case "rain":
                return raining && !thundering;
            case "thunder":
                return thundering;
            default:
                return false;
        }
    }

    private boolean hasItem(ServerPlayer player, String itemId) {
        try {
            ResourceLocation location = ResourceLocation.parse(itemId);
            Item item = BuiltInRegistries.ITEM
                    .get(location);
            // An unknown id resolves to air rather than null; air stacks are empty, so the isEmpty
            // guard below keeps air from matching empty slots.
            if (item == null) return false;

            // Scans only the inventory's items list, not its armour or offhand lists.
            for (ItemStack stack : player.getInventory().items) {
                if (!stack.isEmpty() && stack.getItem() == item) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }
}
