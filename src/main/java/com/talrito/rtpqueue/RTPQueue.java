/*
 * Bukkit plugin entry point that wires the config manager, teleport manager and queue manager
 * together at enable time, registers one shared executor for both commands, and empties the queue
 * on disable. The command and manager classes reach each other through this plugin's getters.
 */
package com.talrito.rtpqueue;

import com.talrito.rtpqueue.commands.RTPQueueCommand;
import com.talrito.rtpqueue.managers.ConfigManager;
import com.talrito.rtpqueue.managers.QueueManager;
import com.talrito.rtpqueue.managers.TeleportManager;

import org.bukkit.plugin.java.JavaPlugin;

public class RTPQueue extends JavaPlugin {

    private ConfigManager configManager;
    private QueueManager queueManager;
    private TeleportManager teleportManager;

    @Override
    public void onEnable() {
        // Initialize managers
        this.configManager = new ConfigManager(this);
        this.teleportManager = new TeleportManager(this);
        // QueueManager keeps the teleport manager reference it receives here, so teleportManager
        // has to be assigned before this line or the queue would hold null.
        this.queueManager = new QueueManager(this, teleportManager);

        // Register commands
        registerCommands();

        getLogger().info("RTPQueue plugin has been enabled!");
        getLogger().info("Players per match: " + configManager.getPlayersPerMatch());
        getLogger().info("Teleport distance: " + configManager.getMinDistance() + "-" + configManager.getMaxDistance() + " blocks");
    }

    @Override
    public void onDisable() {
        // Clear queue on disable
        if (queueManager != null) {
            // queueManager is still null if onEnable stopped before assigning it, and onDisable
            // can run after a failed enable.
            queueManager.clearQueue();
        }
        getLogger().info("RTPQueue plugin has been disabled!");
    }

    private void registerCommands() {
        RTPQueueCommand commandExecutor = new RTPQueueCommand(this);
        // getCommand returns null for a name that is not declared in the plugin descriptor, so
        // both "rtpq" and "rtpqadmin" must be declared there.
        getCommand("rtpq").setExecutor(commandExecutor);
        getCommand("rtpq").setTabCompleter(commandExecutor);
        getCommand("rtpqadmin").setExecutor(commandExecutor);
        getCommand("rtpqadmin").setTabCompleter(commandExecutor);
    }

    public ConfigManager getConfigManager() {
        return configManager;
    }

    public QueueManager getQueueManager() {
        return queueManager;
    }

    public TeleportManager getTeleportManager() {
        return teleportManager;
    }
}
