// Stand-in for the Bukkit API: what RTPQueue uses.
package org.bukkit;

import java.util.UUID;

import org.bukkit.entity.Player;

public interface Server {

    Player getPlayer(UUID id);

    World getWorld(String name);
}
