// Stand-in for the Bukkit API: what RTPQueue uses.
package org.bukkit;

public enum Material {
    /**
     * Only a few of Bukkit's materials; any other name throws in Enum.valueOf here.
     */
    GRASS_BLOCK, LAVA, WATER, CACTUS, STONE_SWORD, BREAD
}
