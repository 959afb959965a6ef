// Stand-in for the Bukkit API: what RTPQueue uses.
package org.bukkit;

public enum Particle {
    /**
     * Only PORTAL, unlike Bukkit's full list; other names throw in Enum.valueOf.
     */
    PORTAL
}
