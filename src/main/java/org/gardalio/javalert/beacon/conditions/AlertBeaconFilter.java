/*
 * Decides whether one player passes a single beacon filter. check switches on the filter type,
 * reads the player's name, UUID, team or permission, or the level's time, weather, biome or
 * dimension, and compares it with the values list, the timeRange string or permissionLevel. The
 * inverted flag then flips the outcome. Time ranges and weather names are parsed by two private
 * helpers.
 */
package org.gardalio.javalert.beacon.conditions;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;

/**
 * Advanced filter system for beacon triggering.
 * Filters can be applied to beacons to control when and for whom they trigger.
 */
public class AlertBeaconFilter {
    public enum FilterType {
        PLAYER_WHITELIST,
        PLAYER_BLACKLIST,
        TIME_OF_DAY,
        WEATHER,
        BIOME,
        DIMENSION,
        TEAM,
        PERMISSION_LEVEL
    }

    public FilterType type;
    public List<String> values; // Values depend on filter type
    public String timeRange; // For TIME_OF_DAY: "day", "night", or "start_time-end_time"
    public int permissionLevel; // For PERMISSION_LEVEL
    public boolean inverted; // If true, filter passes when condition is not met

    /**
     * timeRange starts empty, which makes a TIME_OF_DAY filter pass at every time until it is set;
     * permissionLevel starts at 0.
     */
    public AlertBeaconFilter(FilterType type, List<String> values, boolean inverted) {
        this.type = type;
        this.values = values;
        this.inverted = inverted;
        this.timeRange = "";
        this.permissionLevel = 0;
    }

    /**
     * Check if a player passes this filter.
     */
    public boolean check(ServerPlayer player) {
        boolean result = false;

        switch (type) {
            case PLAYER_WHITELIST:
                // Either the display name or the UUID string listed in values admits the player.
                result = values.contains(player.getName().getString())
                        || values.contains(player.getUUID().toString());
                break;

            case PLAYER_BLACKLIST:
                // The player must match neither entry form to pass.
                result = !values.contains(player.getName().getString())
                        && !values.contains(player.getUUID().toString());
                break;

            case TIME_OF_DAY:
                if (player.level() != null) {
                    // Day time keeps growing across days, so the remainder gives the tick within
                    // the current day, 0 to 23999; for example, 25000 becomes 1000.
                    long time = player.level().getDayTime() % 24000L;
                    result = checkTimeOfDay(time, timeRange);
                }
                break;

            case WEATHER:
                if (player.level() != null) {
                    boolean raining = player.level().isRaining();
                    boolean thundering = player.level().isThundering();
                    result = checkWeather(raining, thundering, values);
                }
                break;

            case BIOME:
                if (player.level() != null) {
                    String biomeName = player.level().getBiome(player.blockPosition()).getRegisteredName().toLowerCase();
                    // Matches by case-insensitive substring, so a value of forest passes in a
                    // biome named minecraft:dark_forest.
                    result = values.stream().anyMatch(v -> biomeName.contains(v.toLowerCase()));
                }
                break;

            case DIMENSION:
                if (player.level() != null) {
                    String dimension = player.level().dimension().location().toString();
                    // Needs the full dimension id, such as minecraft:the_nether, with no substring
                    // matching.
                    result = values.contains(dimension);
                }
                break;

            case TEAM:
                result = player.getTeam() != null && values.contains(player.getTeam().getName());
                break;

            case PERMISSION_LEVEL:
                result = player.hasPermissions(permissionLevel);
                break;
        }

        // Inversion is applied last, so when a check finds no level, result stays false and an
        // inverted filter then passes.
        return inverted ? !result : result;
    }

    private boolean checkTimeOfDay(long time, String range) {
        if (range == null || range.isEmpty()) {
            return true;
        }

        // Day covers ticks 1000 to 12999 and night 13000 to 22999; ticks 23000 to 999 fall in
        // neither.
        if (range.equals("day")) {
            return time >= 1000 && time < 13000;
        } else if (range.equals("night")) {
            return time >= 13000 && time < 23000;
        } else if (range.contains("-")) {
            // A custom range like 6000-18000 passes for 6000 up to 17999; start must be below end,
            // so a range such as 22000-2000 never passes.
            String[] parts = range.split("-");
            if (parts.length == 2) {
                try {
                    long start = Long.parseLong(parts[0]);
                    long end = Long.parseLong(parts[1]);
                    return time >= start && time < end;
                } catch (NumberFormatException e) {
                    // Non-numeric parts fail the filter rather than throwing.
                    return false;
                }
            }
        }
        return false;
    }

    private boolean checkWeather(boolean raining, boolean thundering, List<String> weatherTypes) {
        // Passes as soon as any listed weather matches; an empty list, or one holding only unknown
        // names, fails. Thunder counts only as thunder, not as rain.
        for (String weather : weatherTypes) {
            switch (weather.toLowerCase()) {
                case "clear":
                    if (!raining && !thundering) return true;
                    break;
                case "rain":
                    if (raining && !thundering) return true;
                    break;
                case "thunder":
                    if (thundering) return true;
                    break;
            }
        }
        return false;
    }
}
