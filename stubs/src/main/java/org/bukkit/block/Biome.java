// Stand-in for the Bukkit API: what RTPQueue uses.
package org.bukkit.block;

public enum Biome {
    PLAINS, OCEAN, DEEP_OCEAN
}
