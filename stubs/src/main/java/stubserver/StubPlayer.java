// Stand-in for the Minecraft server: an online player, its own inventory; teleports move it, sounds and items are recorded.
package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class StubPlayer extends StubSender implements Player, PlayerInventory {

    private final UUID uniqueId;
    public boolean online = true;
    public Location location;
    public double health = 20;
    public int foodLevel = 20;
    public GameMode gameMode = GameMode.SURVIVAL;
    public final List<ItemStack> items = new ArrayList<>();
    public final List<Sound> sounds = new ArrayList<>();

    public StubPlayer(StubServer server, String name, UUID uniqueId, Set<String> permissions, Location location) {
        super(server, name, permissions);
        this.uniqueId = uniqueId;
        this.location = location;
    }

    @Override
    public UUID getUniqueId() {
        return uniqueId;
    }

    @Override
    public boolean isOnline() {
        return online;
    }

    @Override
    public World getWorld() {
        return location.getWorld();
    }

    @Override
    public Location getLocation() {
        return location;
    }

    @Override
    public boolean teleport(Location location) {
        this.location = location;
        server.print(String.format("* %s is now at %s %.1f, %.1f, %.1f", getName(), location.getWorld().getName(),
            location.getX(), location.getY(), location.getZ()));
        // Always succeeds at once; Bukkit's teleport may be refused and return false.
        return true;
    }

    @Override
    public double getMaxHealth() {
        return 20;
    }

    @Override
    public void setHealth(double health) {
        // No range check; Bukkit throws IllegalArgumentException outside 0 to max health.
        this.health = health;
    }

    @Override
    public void setFoodLevel(int level) {
        this.foodLevel = level;
    }

    @Override
    public void setGameMode(GameMode mode) {
        this.gameMode = mode;
    }

    @Override
    public PlayerInventory getInventory() {
        return this;
    }

    @Override
    public void clear() {
        items.clear();
    }

    @Override
    public HashMap<Integer, ItemStack> addItem(ItemStack... added) {
        // Never full and never merges stacks; Bukkit returns the items that did not fit.
        items.addAll(Arrays.asList(added));
        return new HashMap<>();
    }

    @Override
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        sounds.add(sound);
    }
}
