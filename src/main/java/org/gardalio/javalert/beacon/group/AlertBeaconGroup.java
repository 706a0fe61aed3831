/*
 * Holds one named set of beacon positions and two flags, and lets a trigger at one member spread
 * to the others. Positions are kept in insertion order with no duplicates. getBeaconPositions
 * hands out a copy, so membership changes only through addBeacon and removeBeacon. triggerGroup
 * and getPlayersInGroupRange both look up each position's block entity in the given level and act
 * only on alert trigger block entities found there.
 */
package org.gardalio.javalert.beacon.group;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.gardalio.javalert.beacon.block.AlertTriggerBlockEntity;

/**
 * Alert beacon group for coordinating multiple beacons
 */
public class AlertBeaconGroup {
    private String groupId;
    private String name;
    private String description;
    /**
     * Duplicates are kept out because addBeacon checks contains before adding; BlockPos equality
     * compares x, y and z.
     */
    private List<BlockPos> beaconPositions;
    private boolean synchronizedTriggers;
    private boolean sharedConfig;

    public AlertBeaconGroup(String groupId, String name) {
        this.groupId = groupId;
        this.name = name;
        this.description = "";
        this.beaconPositions = new ArrayList<>();
        this.synchronizedTriggers = false;
        this.sharedConfig = false;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns a copy, so a caller editing the result does not change the group.
     */
    public List<BlockPos> getBeaconPositions() {
        return new ArrayList<>(beaconPositions);
    }

    public boolean isSynchronizedTriggers() {
        return synchronizedTriggers;
    }

    public void setSynchronizedTriggers(boolean sync) {
        this.synchronizedTriggers = sync;
    }

    public boolean isSharedConfig() {
        return sharedConfig;
    }

    public void setSharedConfig(boolean shared) {
        this.sharedConfig = shared;
    }

    public void addBeacon(BlockPos pos) {
        if (!beaconPositions.contains(pos)) {
            beaconPositions.add(pos);
        }
    }

    public void removeBeacon(BlockPos pos) {
        beaconPositions.remove(pos);
    }

    public boolean containsBeacon(BlockPos pos) {
        return beaconPositions.contains(pos);
    }

    /**
     * Returns at once unless synchronizedTriggers is set, and skips triggeredPos so the beacon
     * that already fired is not fired again. Positions with no block entity, or another kind, fail
     * the instanceof test and are passed over. A member fires only if its own box contains the
     * player's position.
     */
    public void triggerGroup(ServerLevel level, ServerPlayer player, BlockPos triggeredPos) {
        if (!synchronizedTriggers) {
            return;
        }

        for (BlockPos pos : beaconPositions) {
            if (pos.equals(triggeredPos)) continue;

            BlockEntity be = level.getBlockEntity(pos);
            if (be instanceof AlertTriggerBlockEntity trigger) {
                if (trigger.getAABB().contains(player.position())) {
                    trigger.triggerForPlayer(player);
                }
            }
        }
    }

    /**
     * Unions the players inside each member's box, skipping any player already listed; order
     * follows member order and then the order each entity query returns.
     */
    public List<ServerPlayer> getPlayersInGroupRange(ServerLevel level) {
        List<ServerPlayer> players = new ArrayList<>();

        for (BlockPos pos : beaconPositions) {
            BlockEntity be = level.getBlockEntity(pos);
            if (be instanceof AlertTriggerBlockEntity trigger) {
                List<ServerPlayer> inRange = level.getEntitiesOfClass(ServerPlayer.class, trigger.getAABB());
                for (ServerPlayer player : inRange) {
                    if (!players.contains(player)) {
                        players.add(player);
                    }
                }
            }
        }

        return players;
    }
}
