// Stand-in for the Bukkit API: what RTPQueue uses.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public interface Player extends CommandSender {

    UUID getUniqueId();

    boolean isOnline();

    World getWorld();

    Location getLocation();

    boolean teleport(Location location);

    double getMaxHealth();

    void setHealth(double health);

    void setFoodLevel(int level);

    void setGameMode(GameMode mode);

    PlayerInventory getInventory();

    void playSound(Location location, Sound sound, float volume, float pitch);
}
