// Stand-in for the Minecraft server: one who sends commands (the console, or a player); keeps what it is sent.
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.bukkit.command.CommandSender;

public class StubSender implements CommandSender {

    protected final StubServer server;
    private final String name;
    private final Set<String> permissions;
    public final List<String> messages = new ArrayList<>();

    // permissions: null for every permission
    public StubSender(StubServer server, String name, Set<String> permissions) {
        this.server = server;
        this.name = name;
        this.permissions = permissions;
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
        server.print(name + ": " + message);
    }

    @Override
    public boolean hasPermission(String permission) {
        return permissions == null || permissions.contains(permission);
    }

    @Override
    public String getName() {
        return name;
    }
}
