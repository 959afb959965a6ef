/*
 * Exposes the plugin's YAML configuration as typed getters with fallback defaults. It also
 * provides two setters that write and save at once, and a message lookup that converts '&' color
 * codes and fills {name} placeholders. The constructor calls loadConfig, which replaces the cached
 * FileConfiguration. Getters read the cached object on every call, so setter changes and reloads
 * are visible immediately.
 */
package com.talrito.rtpqueue.managers;

import com.talrito.rtpqueue.RTPQueue;

import java.util.List;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.configuration.file.FileConfiguration;

public class ConfigManager {

    private final RTPQueue plugin;
    /**
     * Set by loadConfig and replaced on every reload; the constructor loads it so no getter ever
     * sees it unset.
     */
    private FileConfiguration config;

    public ConfigManager(RTPQueue plugin) {
        this.plugin = plugin;
        loadConfig();
    }

    public void loadConfig() {
        // saveDefaultConfig writes the bundled config.yml only when no file exists yet, so server
        // edits are kept. reloadConfig then reads the file from disk.
        plugin.saveDefaultConfig();
        plugin.reloadConfig();
        // getConfig returns the object that was just reloaded, so the field must be reassigned
        // here or the getters would keep reading the old one.
        this.config = plugin.getConfig();
    }

    public void reloadConfig() {
        loadConfig();
    }

    // Queue Settings
    public int getPlayersPerMatch() {
        // The fallback is used when the key is missing or its value is not a number; the other
        // getters follow the same pattern with their own defaults.
        return config.getInt("players-per-match", 2);
    }

    public void setPlayersPerMatch(int players) {
        config.set("players-per-match", players);
        // saveConfig writes the whole in-memory configuration to disk, which is why the value
        // survives a later reload.
        plugin.saveConfig();
    }

    public int getMaxQueueSize() {
        return config.getInt("max-queue-size", 100);
    }

    public int getCleanupInterval() {
        return config.getInt("cleanup-interval", 30);
    }

    // Teleport Settings
    public int getMinDistance() {
        return config.getInt("teleport.min-distance", 1000);
    }

    public int getMaxDistance() {
        return config.getInt("teleport.max-distance", 5000);
    }

    public void setTeleportDistance(int min, int max) {
        // Both keys are set before a single save, so the file never holds a new min with an old
        // max.
        config.set("teleport.min-distance", min);
        config.set("teleport.max-distance", max);
        plugin.saveConfig();
    }

    public int getTeleportDelay() {
        return config.getInt("teleport.delay", 0);
    }

    public boolean isCancelOnMove() {
        return config.getBoolean("teleport.cancel-on-move", false);
    }

    public boolean isCancelOnDamage() {
        return config.getBoolean("teleport.cancel-on-damage", false);
    }

    // World Settings
    public String getWorldName() {
        return config.getString("world.name", "");
    }

    public int getSpawnHeight() {
        return config.getInt("world.spawn-height", 100);
    }

    // Safety Settings
    public boolean isCheckSafeLocation() {
        return config.getBoolean("safety.check-safe-location", true);
    }

    public int getMaxAttempts() {
        return config.getInt("safety.max-attempts", 10);
    }

    public int getPlayerSeparation() {
        return config.getInt("safety.player-separation", 50);
    }

    public int getBorderBuffer() {
        return config.getInt("safety.border-buffer", 100);
    }

    public List<String> getForbiddenBiomes() {
        // getStringList returns an empty list when the key is absent, so callers never get null
        // from the list getters.
        return config.getStringList("safety.forbidden-biomes");
    }

    public List<String> getDangerousBlocks() {
        return config.getStringList("safety.dangerous-blocks");
    }

    // Combat Settings
    public boolean isGiveItems() {
        return config.getBoolean("combat.give-items", false);
    }

    public List<String> getItemsToGive() {
        return config.getStringList("combat.items");
    }

    public boolean isClearInventory() {
        return config.getBoolean("combat.clear-inventory", false);
    }

    public boolean isHealOnTeleport() {
        return config.getBoolean("combat.heal-on-teleport", true);
    }

    public String getGamemode() {
        return config.getString("combat.gamemode", "SURVIVAL");
    }

    // Sound Settings
    public boolean isJoinSoundEnabled() {
        return config.getBoolean("effects.join-sound.enabled", true);
    }

    public String getJoinSound() {
        return config.getString("effects.join-sound.sound", "ENTITY_EXPERIENCE_ORB_PICKUP");
    }

    public float getJoinSoundVolume() {
        // The value is stored as a double in YAML and narrowed to float, the type Bukkit's sound
        // methods take.
        return (float) config.getDouble("effects.join-sound.volume", 1.0);
    }

    public float getJoinSoundPitch() {
        return (float) config.getDouble("effects.join-sound.pitch", 1.0);
    }

    public boolean isTeleportSoundEnabled() {
        return config.getBoolean("effects.teleport-sound.enabled", true);
    }

    public String getTeleportSound() {
        return config.getString("effects.teleport-sound.sound", "ENTITY_ENDERMAN_TELEPORT");
    }

    public float getTeleportSoundVolume() {
        return (float) config.getDouble("effects.teleport-sound.volume", 1.0);
    }

    public float getTeleportSoundPitch() {
        return (float) config.getDouble("effects.teleport-sound.pitch", 1.0);
    }

    // Particle Settings
    public boolean isTeleportParticlesEnabled() {
        return config.getBoolean("effects.teleport-particles.enabled", true);
    }

    public String getTeleportParticle() {
        return config.getString("effects.teleport-particles.particle", "PORTAL");
    }

    public int getTeleportParticleCount() {
        return config.getInt("effects.teleport-particles.count", 50);
    }

    // Cooldown Settings
    public int getJoinCooldown() {
        return config.getInt("cooldowns.join-cooldown", 0);
    }

    public int getLeaveCooldown() {
        return config.getInt("cooldowns.leave-cooldown", 5);
    }

    public int getDailyLimit() {
        return config.getInt("cooldowns.daily-limit", -1);
    }

    // Advanced Settings
    public boolean isDebugEnabled() {
        return config.getBoolean("advanced.debug", false);
    }

    public boolean isSaveQueueState() {
        return config.getBoolean("advanced.save-queue-state", false);
    }

    public boolean isAsyncTeleport() {
        return config.getBoolean("advanced.async-teleport", true);
    }

    public int getThreadPoolSize() {
        return config.getInt("advanced.thread-pool-size", 4);
    }

    // Integration Settings
    public boolean isVaultEnabled() {
        return config.getBoolean("integration.vault.enabled", false);
    }

    public double getCostToJoin() {
        return config.getDouble("integration.vault.cost-to-join", 0.0);
    }

    public String getCurrencyName() {
        return config.getString("integration.vault.currency-name", "coins");
    }

    public boolean isPlaceholderAPIEnabled() {
        return config.getBoolean("integration.placeholderapi.enabled", false);
    }

    // Allowed worlds
    public List<String> getAllowedWorlds() {
        return config.getStringList("world.allowed-worlds");
    }

    // Messages
    public String getMessage(String key) {
        // A missing key yields visible text naming it instead of null; a missing
        // "messages.no-permission" gives "&cMessage not found: no-permission", which is then
        // colorized.
        String message = config.getString("messages." + key, "&cMessage not found: " + key);
        return ChatColor.translateAlternateColorCodes('&', message);
    }

    /**
     * Replacements are key/value pairs, so ("distance-updated", "min", "500", "max", "2000") turns
     * {min} into 500 and {max} into 2000. A trailing key with no value is skipped. Substitution
     * happens after color translation, so '&' codes inside the values stay as typed.
     */
    public String getMessage(String key, String... replacements) {
        String message = getMessage(key);
        if (replacements.length > 0) {
            for (int i = 0; i < replacements.length; i += 2) {
                if (i + 1 < replacements.length) {
                    message = message.replace("{" + replacements[i] + "}", replacements[i + 1]);
                }
            }
        }
        return message;
    }
}
