// Stand-in for the Bukkit API: what RTPQueue uses.
package org.bukkit;

public interface WorldBorder {

    Location getCenter();

    double getSize();
}
