// Stand-in for the Bukkit API: what RTPQueue uses.
package org.bukkit.block;

import org.bukkit.Material;

public interface Block {

    Material getType();

    Biome getBiome();

    int getY();
}
