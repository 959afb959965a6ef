/*
 * Keeps waiting players as a first-in, first-out queue of UUIDs, with a map of join times
 * alongside it. It adds and removes players on request and checks for a match after every join. A
 * match polls players from the head in join order, drops offline ones, and passes the rest to
 * TeleportManager. If too few online players are found, those already collected go back onto the
 * tail.
 */
package com.talrito.rtpqueue.managers;

import com.talrito.rtpqueue.RTPQueue;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.bukkit.entity.Player;

public class QueueManager {

    private final RTPQueue plugin;
    private final TeleportManager teleportManager;
    /**
     * Stores UUIDs rather than Player objects. Each use resolves the UUID through the server,
     * which returns null for a player who is not online.
     */
    private final ConcurrentLinkedQueue<UUID> queue;
    private final ConcurrentHashMap<UUID, Long> queueJoinTimes;

    public QueueManager(RTPQueue plugin, TeleportManager teleportManager) {
        this.plugin = plugin;
        this.teleportManager = teleportManager;
        this.queue = new ConcurrentLinkedQueue<>();
        this.queueJoinTimes = new ConcurrentHashMap<>();
    }

    public boolean addPlayer(Player player) {
        UUID playerId = player.getUniqueId();
        ConfigManager config = plugin.getConfigManager();

        // contains scans the whole queue; a second join by the same player is refused with a
        // message.
        if (queue.contains(playerId)) {
            player.sendMessage(config.getMessage("already-in-queue"));
            return false;
        }

        queue.offer(playerId);
        queueJoinTimes.put(playerId, System.currentTimeMillis());

        // The size includes the player just added. With 2 per match and one player already
        // waiting, this reads 2/2, and checkAndStartMatch then starts the match.
        int currentSize = queue.size();
        int requiredPlayers = config.getPlayersPerMatch();

        player.sendMessage(config.getMessage("joined-queue",
            "current", String.valueOf(currentSize),
            "required", String.valueOf(requiredPlayers)));

        plugin.getLogger().info(player.getName() + " joined the queue (" + currentSize + "/" + requiredPlayers + ")");

        // Matches are checked only here, so a queue that already meets the required size waits
        // until the next join.
        checkAndStartMatch();
        return true;
    }

    public boolean removePlayer(Player player) {
        UUID playerId = player.getUniqueId();
        ConfigManager config = plugin.getConfigManager();

        if (!queue.contains(playerId)) {
            player.sendMessage(config.getMessage("not-in-queue"));
            return false;
        }

        queue.remove(playerId);
        queueJoinTimes.remove(playerId);

        player.sendMessage(config.getMessage("left-queue"));
        plugin.getLogger().info(player.getName() + " left the queue");

        return true;
    }

    public boolean isInQueue(Player player) {
        return queue.contains(player.getUniqueId());
    }

    public int getQueueSize() {
        return queue.size();
    }

    public int getRequiredPlayers() {
        return plugin.getConfigManager().getPlayersPerMatch();
    }

    public void clearQueue() {
        queue.clear();
        queueJoinTimes.clear();
    }

    public void cleanupOfflinePlayers() {
        // Offline entries are collected first and removed afterwards, so the number removed can be
        // logged once.
        List<UUID> toRemove = new ArrayList<>();

        for (UUID playerId : queue) {
            Player player = plugin.getServer().getPlayer(playerId);
            if (player == null || !player.isOnline()) {
                toRemove.add(playerId);
            }
        }

        for (UUID playerId : toRemove) {
            queue.remove(playerId);
            queueJoinTimes.remove(playerId);
        }

        if (!toRemove.isEmpty()) {
            plugin.getLogger().info("Removed " + toRemove.size() + " offline players from queue");
        }
    }

    private void checkAndStartMatch() {
        ConfigManager config = plugin.getConfigManager();
        int requiredPlayers = config.getPlayersPerMatch();

        // The check uses >=, so a queue larger than the current match size still starts, but only
        // one match per join. With 2 per match and 4 waiting, the first two start and the other
        // two wait.
        if (queue.size() >= requiredPlayers) {
            startMatch(requiredPlayers);
        }
    }

    private void startMatch(int playerCount) {
        ConfigManager config = plugin.getConfigManager();
        List<Player> matchPlayers = new ArrayList<>();
        List<UUID> playersToRemove = new ArrayList<>();

        // Collect players for the match
        for (int i = 0; i < playerCount && !queue.isEmpty(); i++) {
            UUID playerId = queue.poll();
            if (playerId != null) {
                Player player = plugin.getServer().getPlayer(playerId);
                if (player != null && player.isOnline()) {
                    matchPlayers.add(player);
                    playersToRemove.add(playerId);
                } else {
                    // Player went offline, try again
                    i--;
                }
            }
        }

        // Remove matched players from queue tracking
        for (UUID playerId : playersToRemove) {
            queueJoinTimes.remove(playerId);
        }

        // Collected players return to the tail with fresh join times, so they fall behind anyone
        // still in the queue. Offline entries polled above are not put back.
        if (matchPlayers.size() < playerCount) {
            // Not enough online players, put them back in queue
            plugin.getLogger().warning("Not enough online players to start match. Required: " + playerCount + ", Found: " + matchPlayers.size());

            // Put players back in queue
            for (Player player : matchPlayers) {
                queue.offer(player.getUniqueId());
                queueJoinTimes.put(player.getUniqueId(), System.currentTimeMillis());
            }
            return;
        }

        // Notify all players that the queue is full
        for (Player player : matchPlayers) {
            player.sendMessage(config.getMessage("queue-full"));
        }

        plugin.getLogger().info("Starting match with " + matchPlayers.size() + " players: " +
            matchPlayers.stream().map(Player::getName).reduce((a, b) -> a + ", " + b).orElse(""));

        // Start the teleport process
        teleportManager.teleportPlayers(matchPlayers.toArray(new Player[0]));
    }

    public String getQueueStats() {
        int current = queue.size();
        int required = getRequiredPlayers();

        // For 1 waiting player and 2 required, this returns "Queue: 1/2 players".
        return "Queue: " + current + "/" + required + " players";
    }
}
