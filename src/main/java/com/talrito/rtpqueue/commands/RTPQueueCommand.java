/*
 * Serves both the player command and the admin command through one executor and tab completer.
 * onCommand dispatches on the registered command name, not the typed label, so aliases reach the
 * same handler. Player subcommands first prune offline entries, then join, leave or report on the
 * shared QueueManager. Admin subcommands change and save settings through ConfigManager, or
 * inspect and clear the queue. Tab completion filters each command's first-argument words by
 * prefix.
 */
package com.talrito.rtpqueue.commands;

import com.talrito.rtpqueue.RTPQueue;
import com.talrito.rtpqueue.managers.ConfigManager;
import com.talrito.rtpqueue.managers.QueueManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class RTPQueueCommand implements CommandExecutor, TabCompleter {

    private final RTPQueue plugin;

    public RTPQueueCommand(RTPQueue plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // getName is the registered name, not the alias the sender typed; lowercasing makes the
        // comparisons case-insensitive.
        String commandName = command.getName().toLowerCase();

        if (commandName.equals("rtpq") || commandName.equals("rtpqueue")) {
            return handleRTPQCommand(sender, args);
        } else if (commandName.equals("rtpqadmin")) {
            return handleAdminCommand(sender, args);
        }

        // Returning false makes Bukkit show the descriptor's usage text; this is reached only for
        // a command name this class does not handle.
        return false;
    }

    private boolean handleRTPQCommand(CommandSender sender, String[] args) {
        // The queue stores player UUIDs and sends replies to players, so the console and other
        // non-player senders are refused here.
        if (!(sender instanceof Player)) {
            sender.sendMessage("§cThis command can only be used by players!");
            return true;
        }

        Player player = (Player) sender;
        ConfigManager config = plugin.getConfigManager();
        QueueManager queueManager = plugin.getQueueManager();

        // Check permission
        if (!player.hasPermission("rtpqueue.use")) {
            player.sendMessage(config.getMessage("no-permission"));
            return true;
        }

        // Clean up offline players first
        queueManager.cleanupOfflinePlayers();

        // No arguments means join. Exactly one argument picks a subcommand case-insensitively. Any
        // other count shows help.
        if (args.length == 0) {
            // Join queue
            queueManager.addPlayer(player);
        } else if (args.length == 1) {
            switch (args[0].toLowerCase()) {
                case "leave":
                case "quit":
                case "exit":
                    queueManager.removePlayer(player);
                    break;

                case "status":
                case "info":
                    showQueueStatus(player);
                    break;

                case "help":
                    showHelp(player);
                    break;

                // Unknown words show help and still return true, so Bukkit's usage message never
                // appears for this command.
                default:
                    showHelp(player);
                    break;
            }
        } else {
            showHelp(player);
        }

        return true;
    }

    /**
     * There is no Player check here, so the console can run admin subcommands; the permission
     * check is the only gate.
     */
    private boolean handleAdminCommand(CommandSender sender, String[] args) {
        ConfigManager config = plugin.getConfigManager();

        // Check permission
        if (!sender.hasPermission("rtpqueue.admin")) {
            sender.sendMessage(config.getMessage("no-permission"));
            return true;
        }

        if (args.length == 0) {
            showAdminHelp(sender);
            return true;
        }

        // Only the first argument is matched here; each handler checks the count and format of the
        // arguments that follow.
        switch (args[0].toLowerCase()) {
            case "reload":
                handleReload(sender);
                break;

            case "setdistance":
                handleSetDistance(sender, args);
                break;

            case "setplayers":
                handleSetPlayers(sender, args);
                break;

            case "queue":
                handleQueueInfo(sender);
                break;

            case "clear":
                handleClearQueue(sender);
                break;

            default:
                showAdminHelp(sender);
                break;
        }

        return true;
    }

    private void showQueueStatus(Player player) {
        QueueManager queueManager = plugin.getQueueManager();
        ConfigManager config = plugin.getConfigManager();

        int current = queueManager.getQueueSize();
        // The required count is read from the config on each call, so a setplayers change shows up
        // in the next status report.
        int required = queueManager.getRequiredPlayers();
        boolean inQueue = queueManager.isInQueue(player);

        player.sendMessage("§6=== RTP Queue Status ===");
        player.sendMessage("§7Players in queue: §e" + current + "/" + required);
        player.sendMessage("§7Your status: " + (inQueue ? "§aIn Queue" : "§cNot in Queue"));
        player.sendMessage("§7Teleport distance: §e" + config.getMinDistance() + "-" + config.getMaxDistance() + " blocks");
    }

    private void showHelp(Player player) {
        player.sendMessage("§6=== RTP Queue Help ===");
        player.sendMessage("§e/rtpq §7- Join the RTP queue");
        player.sendMessage("§e/rtpq leave §7- Leave the queue");
        player.sendMessage("§e/rtpq status §7- Check queue status");
        player.sendMessage("§e/rtpq help §7- Show this help");
    }

    private void showAdminHelp(CommandSender sender) {
        sender.sendMessage("§6=== RTP Queue Admin Help ===");
        sender.sendMessage("§e/rtpqadmin reload §7- Reload configuration");
        sender.sendMessage("§e/rtpqadmin setdistance <min> <max> §7- Set teleport distance");
        sender.sendMessage("§e/rtpqadmin setplayers <count> §7- Set players per match");
        sender.sendMessage("§e/rtpqadmin queue §7- Show queue information");
        sender.sendMessage("§e/rtpqadmin clear §7- Clear the queue");
    }

    private void handleReload(CommandSender sender) {
        // reloadConfig replaces the cached configuration with the file contents. The setters below
        // save on every change, so their values survive a reload.
        plugin.getConfigManager().reloadConfig();
        sender.sendMessage(plugin.getConfigManager().getMessage("config-reloaded"));
    }

    private void handleSetDistance(CommandSender sender, String[] args) {
        ConfigManager config = plugin.getConfigManager();

        // args[0] is the subcommand itself, so two numbers make three arguments; for example
        // "/rtpqadmin setdistance 500 2000" gives ["setdistance", "500", "2000"].
        if (args.length != 3) {
            sender.sendMessage("§cUsage: /rtpqadmin setdistance <min> <max>");
            return;
        }

        try {
            int min = Integer.parseInt(args[1]);
            int max = Integer.parseInt(args[2]);

            // Both values must be positive and min strictly below max; for example 2000 1000, 1000
            // 1000 and 0 500 are all rejected.
            if (min <= 0 || max <= 0 || min >= max) {
                sender.sendMessage("§cInvalid distance values! Min must be less than max and both must be positive.");
                return;
            }

            // The new distances are written and saved at once. The message pairs fill the {min}
            // and {max} placeholders, so 500 and 2000 render as those numbers.
            config.setTeleportDistance(min, max);
            sender.sendMessage(config.getMessage("distance-updated",
                "min", String.valueOf(min), "max", String.valueOf(max)));

        } catch (NumberFormatException e) {
            // Parsing either number fails before any setter runs, so the saved distances stay
            // unchanged.
            sender.sendMessage(config.getMessage("invalid-number"));
        }
    }

    private void handleSetPlayers(CommandSender sender, String[] args) {
        ConfigManager config = plugin.getConfigManager();

        if (args.length != 2) {
            sender.sendMessage("§cUsage: /rtpqadmin setplayers <count>");
            return;
        }

        try {
            int count = Integer.parseInt(args[1]);

            // Accepts 1 to 10 inclusive, so "0" and "11" are both rejected.
            if (count <= 0 || count > 10) {
                sender.sendMessage("§cPlayer count must be between 1 and 10!");
                return;
            }

            // Saving the count does not start a match by itself; the queue checks the new size
            // only when the next player joins.
            config.setPlayersPerMatch(count);
            sender.sendMessage(config.getMessage("players-updated", "count", String.valueOf(count)));

        } catch (NumberFormatException e) {
            sender.sendMessage(config.getMessage("invalid-number"));
        }
    }

    private void handleQueueInfo(CommandSender sender) {
        QueueManager queueManager = plugin.getQueueManager();

        sender.sendMessage("§6=== Queue Information ===");
        // The reported count comes from before the cleanup below, so it can include players who
        // have since gone offline.
        sender.sendMessage("§7" + queueManager.getQueueStats());

        // Drop offline players after reporting
        queueManager.cleanupOfflinePlayers();
    }

    private void handleClearQueue(CommandSender sender) {
        // Queued players are dropped without being told; only the sender gets a confirmation.
        plugin.getQueueManager().clearQueue();
        sender.sendMessage("§aQueue has been cleared!");
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // An empty list means no suggestions, which is what other argument positions return;
        // returning null would make Bukkit suggest player names instead.
        List<String> completions = new ArrayList<>();
        String commandName = command.getName().toLowerCase();

        if (commandName.equals("rtpq") || commandName.equals("rtpqueue")) {
            if (args.length == 1) {
                String partial = args[0].toLowerCase();
                // Only the main words are suggested; the synonyms quit, exit and info still work
                // in onCommand but are never offered.
                List<String> options = Arrays.asList("leave", "status", "help");

                for (String option : options) {
                    // The partial text is lowercased, so "S" becomes "s" and matches "status"; an
                    // empty partial matches every option.
                    if (option.startsWith(partial)) {
                        completions.add(option);
                    }
                }
            }
        } else if (commandName.equals("rtpqadmin")) {
            if (args.length == 1) {
                String partial = args[0].toLowerCase();
                List<String> options = Arrays.asList("reload", "setdistance", "setplayers", "queue", "clear");

                for (String option : options) {
                    if (option.startsWith(partial)) {
                        completions.add(option);
                    }
                }
            }
        }

        return completions;
    }
}
