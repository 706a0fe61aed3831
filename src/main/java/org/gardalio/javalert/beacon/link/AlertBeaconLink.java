package org.gardalio.javalert.beacon.link;

import net.minecraft.Util;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.gardalio.javalert.beacon.block.AlertTriggerBlockEntity;

/**
 * Represents a link between two alert beacons for sequential triggering
 */
public class AlertBeaconLink {
    private String linkId;
    private BlockPos sourcePos;
    private BlockPos targetPos;
    private LinkType type;
    private int delay;
    private boolean bidirectional;

    /**
     * Types are saved by name in links.json. Renaming or removing a constant makes valueOf fail on
     * load, and those links are dropped.
     */
    public enum LinkType {
        SEQUENTIAL,
        PARALLEL,
        CHAIN,
        NETWORK
    }

    public AlertBeaconLink(String linkId, BlockPos sourcePos, BlockPos targetPos, LinkType type) {
        this.linkId = linkId;
        this.sourcePos = sourcePos;
        this.targetPos = targetPos;
        this.type = type;
        this.delay = 0;
        this.bidirectional = false;
    }

    public String getLinkId() {
        return linkId;
    }

    public BlockPos getSourcePos() {
        return sourcePos;
    }

    public BlockPos getTargetPos() {
        return targetPos;
    }

    public LinkType getType() {
        return type;
    }

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public boolean isBidirectional() {
        return bidirectional;
    }

    public void setBidirectional(boolean bidirectional) {
        this.bidirectional = bidirectional;
    }

    /**
     * A positive delay is multiplied by 50 ms, so a delay of 20 waits 1000 ms, off the server
     * thread; the target then fires on the server thread. An interrupt during the wait still fires
     * the target. A delay of zero or less fires at once on the calling thread.
     */
    public void triggerTarget(ServerLevel level, ServerPlayer player) {
        if (delay > 0) {
            Util.backgroundExecutor().execute(() -> {
                try {
                    Thread.sleep(delay * 50);
                    level.getServer().execute(() -> executeTrigger(level, player));
                } catch (InterruptedException e) {
                    level.getServer().execute(() -> executeTrigger(level, player));
                }
            });
        } else {
            executeTrigger(level, player);
        }
    }

    /**
     * The target is looked up at fire time. If its block entity has been removed or replaced by
     * another type, nothing happens.
     */
    private void executeTrigger(ServerLevel level, ServerPlayer player) {
        BlockEntity be = level.getBlockEntity(targetPos);
        if (be instanceof AlertTriggerBlockEntity trigger) {
            trigger.triggerForPlayer(player);
        }
    }
}
