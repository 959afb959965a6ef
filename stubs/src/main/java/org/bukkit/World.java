// Stand-in for the Bukkit API: what RTPQueue uses.
package org.bukkit;

import org.bukkit.block.Block;

public interface World {

    String getName();

    Location getSpawnLocation();

    Block getHighestBlockAt(int x, int z);

    WorldBorder getWorldBorder();

    void spawnParticle(Particle particle, Location location, int count);
}
