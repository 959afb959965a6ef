// Stand-in for the Bukkit API: what RTPQueue uses.
package org.bukkit.command;

public interface CommandSender {

    void sendMessage(String message);

    boolean hasPermission(String permission);

    String getName();
}
