// Stand-in for the Minecraft server: loads a plugin as a server does, and keeps its worlds, players and commands.
package stubserver;

import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.StreamHandler;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Biome;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class StubServer implements Server {

    private final PrintStream out;
    private final Map<String, StubWorld> worlds = new LinkedHashMap<>();
    private final Map<UUID, StubPlayer> players = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Set<String> everyonePermissions = new HashSet<>();
    public final StubSender console;
    private JavaPlugin plugin;

    // out: where messages, log and teleports are printed; null for nowhere
    public StubServer(PrintStream out) {
        this.out = out;
        this.console = new StubSender(this, "console", null);
    }

    void print(String line) {
        if (out != null) {
            out.println(line);
        }
    }

    public StubWorld addWorld(String name, Material surface, Biome biome) {
        StubWorld world = new StubWorld(name, surface, biome);
        worlds.put(name, world);
        return world;
    }

    // Reads plugin.yml from the plugin's class loader, creates its main class and enables it
    @SuppressWarnings("unchecked")
    public JavaPlugin load(ClassLoader loader, File dataFolder) throws Exception {
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");

        // Commands, under their names and aliases
        Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) description.get("commands");
        declared.forEach((commandName, settings) -> {
            PluginCommand command = new PluginCommand(commandName);
            commands.put(commandName, command);
            // Aliases must be a list here; Bukkit also accepts a single string.
            for (String alias : (List<String>) settings.getOrDefault("aliases", List.of())) {
                commands.put(alias, command);
            }
        });

        // Permissions that every player has
        Map<String, Map<String, Object>> permissions = (Map<String, Map<String, Object>>) description.get("permissions");
        permissions.forEach((permission, settings) -> {
            // Only default: true is granted; Bukkit would also give players who are not operators,
            // here all of them, any not op permission.
            if (Boolean.TRUE.equals(settings.get("default"))) {
                everyonePermissions.add(permission);
            }
        });

        Logger logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.addHandler(new StreamHandler() {
            @Override
            public void publish(LogRecord record) {
                print("[" + name + " " + record.getLevel() + "] " + record.getMessage());
            }
        });

        plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, dataFolder, commands, logger);
        // Goes straight to onEnable; Bukkit calls onLoad first.
        plugin.onEnable();
        return plugin;
    }

    public void disable() {
        plugin.onDisable();
    }

    // The named player, who joins the server in the first world's spawn when not online
    public StubPlayer player(String name) {
        UUID id = UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
        return players.computeIfAbsent(id, key -> new StubPlayer(this, name, key, everyonePermissions,
            worlds.values().iterator().next().getSpawnLocation()));
    }

    public void quit(StubPlayer player) {
        players.remove(player.getUniqueId());
        player.online = false;
    }

    // Runs a command line such as "/rtpqadmin setplayers 3"
    public void dispatch(CommandSender sender, String line) {
        String[] words = line.replaceFirst("^/", "").split(" ");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command: " + words[0]);
            return;
        }
        command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    // The completions for a command line being typed, such as "/rtpq s"
    public List<String> complete(CommandSender sender, String line) {
        String[] words = line.replaceFirst("^/", "").split(" ", -1);
        return commands.get(words[0].toLowerCase()).tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    @Override
    public Player getPlayer(UUID id) {
        return players.get(id);
    }

    @Override
    public World getWorld(String name) {
        return worlds.get(name);
    }
}
