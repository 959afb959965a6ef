// Stand-in for the Bukkit API: what RTPQueue uses.
package org.bukkit;

public enum Sound {
    /**
     * One sound only, unlike Bukkit's many; other names throw in Enum.valueOf.
     */
    ENTITY_ENDERMAN_TELEPORT
}
