/*
 * Sends a full group of players together to one random surface spot. teleportPlayers picks the
 * world and moves anyone only if findPlaces returns a spot for every player; otherwise each player
 * gets the same message and a warning is logged. findPlaces lays the players on a line at a random
 * distance and angle from spawn, retrying up to the configured number of attempts. arrive then
 * teleports each player and applies the configured healing, game mode, items, sound, particles and
 * message. lookup turns config names into enum constants for arrive.
 */
package com.talrito.rtpqueue.managers;

import com.talrito.rtpqueue.RTPQueue;

import java.util.Random;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.WorldBorder;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class TeleportManager {

    private final RTPQueue plugin;
    private final Random random;

    public TeleportManager(RTPQueue plugin) {
        this.plugin = plugin;
        this.random = new Random();
    }

    public void teleportPlayers(Player[] players) {
        ConfigManager config = plugin.getConfigManager();

        // Target world
        String worldName = config.getWorldName();
        // A blank name means the first player's world, so players must not be empty; an unknown
        // name gives null and the match is refused below.
        World world = worldName.isBlank() ? players[0].getWorld() : plugin.getServer().getWorld(worldName);
        if (world == null) {
            refuse(players, config.getMessage("world-not-found", "world", worldName), "no world named " + worldName);
            return;
        }

        // Safe places for every player
        Location[] places = findPlaces(world, players.length);
        if (places == null) {
            refuse(players, config.getMessage("no-safe-location"), "no safe location in " + config.getMaxAttempts() + " attempts");
            return;
        }

        for (int i = 0; i < players.length; i++) {
            // places[i] belongs to players[i], so array order decides who stands where on the
            // line.
            arrive(players[i], places[i]);
        }
        plugin.getLogger().info("Teleported " + players.length + " players to " + world.getName() + " near "
            + places[0].getBlockX() + ", " + places[0].getBlockZ());
    }

    private void refuse(Player[] players, String message, String reason) {
        for (Player player : players) {
            player.sendMessage(message);
        }
        plugin.getLogger().warning("Cannot teleport match: " + reason);
    }

    // Draws a spot min..max blocks from spawn; the players stand on the surface in a line through it,
    // player-separation blocks apart, each inside the border. Null when no attempt is safe.
    private Location[] findPlaces(World world, int count) {
        ConfigManager config = plugin.getConfigManager();
        Location spawn = world.getSpawnLocation();
        WorldBorder border = world.getWorldBorder();
        Location center = border.getCenter();
        // A spot fits when it is within this distance of the border center on both x and z; a
        // border of 1000 with a buffer of 10 allows 490 each way.
        double reach = border.getSize() / 2 - config.getBorderBuffer();
        int separation = config.getPlayerSeparation();

        // Distance of the spot, so that the whole line lies within min..max where it fits
        double half = (count - 1) * separation / 2.0;
        double middle = (config.getMinDistance() + config.getMaxDistance()) / 2.0;
        // half is half the line's length, 25 for two players 50 apart; low and high bound the
        // line's middle so its ends stay in min..max, giving 125..175 for min 100 and max 200, and
        // both become the middle, 150, when half is 60 and the line cannot fit.
        double low = Math.min(config.getMinDistance() + half, middle);
        double high = Math.max(config.getMaxDistance() - half, middle);

        for (int attempt = 0; attempt < config.getMaxAttempts(); attempt++) {
            double distance = low + random.nextDouble() * (high - low);
            double angle = random.nextDouble() * 2 * Math.PI;
            Location[] places = new Location[count];
            boolean safe = true;

            for (int i = 0; i < count && safe; i++) {
                double along = distance - half + i * separation;
                double x = spawn.getX() + along * Math.cos(angle);
                double z = spawn.getZ() + along * Math.sin(angle);
                // Math.floor finds the block holding the point even when it is negative, where a
                // cast would turn -0.5 into 0, not -1.
                Block ground = world.getHighestBlockAt((int) Math.floor(x), (int) Math.floor(z));
                places[i] = new Location(world, x, ground.getY() + 1, z);

                // One failing player ends the attempt, since the loop stops once safe is false.
                safe = Math.abs(x - center.getX()) <= reach && Math.abs(z - center.getZ()) <= reach;
                if (safe && config.isCheckSafeLocation()) {
                    // Config entries are compared with the constant's exact name, such as LAVA or
                    // OCEAN.
                    safe = !config.getDangerousBlocks().contains(ground.getType().name())
                        && !config.getForbiddenBiomes().contains(ground.getBiome().name());
                }
            }
            if (safe) {
                return places;
            }
        }
        return null;
    }

    private void arrive(Player player, Location place) {
        ConfigManager config = plugin.getConfigManager();
        player.teleport(place);

        // Combat settings
        if (config.isHealOnTeleport()) {
            player.setHealth(player.getMaxHealth());
            player.setFoodLevel(20);
        }
        // An unknown name leaves the player's game mode as it was.
        GameMode gameMode = lookup(GameMode.class, config.getGamemode());
        if (gameMode != null) {
            player.setGameMode(gameMode);
        }
        if (config.isClearInventory()) {
            // Clearing comes before giving, so the given items are not wiped.
            player.getInventory().clear();
        }
        if (config.isGiveItems()) {
            for (String item : config.getItemsToGive()) {
                // Entries read MATERIAL:amount, with amount 1 when missing; an unknown material is
                // logged by lookup and skipped, and an amount such as x is logged here, so neither
                // stops the other entries.
                String[] parts = item.split(":");
                Material material = lookup(Material.class, parts[0]);
                try {
                    if (material != null) {
                        player.getInventory().addItem(new ItemStack(material, parts.length > 1 ? Integer.parseInt(parts[1].trim()) : 1));
                    }
                } catch (NumberFormatException e) {
                    plugin.getLogger().warning("Unknown amount in config.yml: " + item);
                }
            }
        }

        // Effects
        if (config.isTeleportSoundEnabled()) {
            Sound sound = lookup(Sound.class, config.getTeleportSound());
            if (sound != null) {
                player.playSound(place, sound, config.getTeleportSoundVolume(), config.getTeleportSoundPitch());
            }
        }
        if (config.isTeleportParticlesEnabled()) {
            Particle particle = lookup(Particle.class, config.getTeleportParticle());
            if (particle != null) {
                place.getWorld().spawnParticle(particle, place, config.getTeleportParticleCount());
            }
        }

        player.sendMessage(config.getMessage("teleported",
            "x", String.valueOf(place.getBlockX()),
            "y", String.valueOf(place.getBlockY()),
            "z", String.valueOf(place.getBlockZ())));
    }

    // The constant that config.yml names; unknown names are logged and skipped
    private <T extends Enum<T>> T lookup(Class<T> type, String name) {
        try {
            // Case and surrounding spaces are ignored, so " adventure" finds ADVENTURE.
            return Enum.valueOf(type, name.trim().toUpperCase());
        } catch (IllegalArgumentException e) {
            plugin.getLogger().warning("Unknown " + type.getSimpleName() + " in config.yml: " + name);
            return null;
        }
    }
}
