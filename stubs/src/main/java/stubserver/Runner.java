// Stand-in for the Minecraft server: loads the plugin jar named by the first argument, then runs the command lines
// read from standard input, "<sender> /<command> [args]" (sender "console" or a player's name) or "<player> quit".
package stubserver;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.Material;
import org.bukkit.block.Biome;

public class Runner {

    public static void main(String[] args) throws Exception {
        PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
        StubServer server = new StubServer(out);
        server.addWorld("world", Material.GRASS_BLOCK, Biome.PLAINS);

        File dataFolder = Files.createTempDirectory("RTPQueue").toFile();
        out.println("Data folder: " + dataFolder);
        URLClassLoader loader = new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, Runner.class.getClassLoader());
        server.load(loader, dataFolder);

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            String[] parts = line.trim().split(" ", 2);
            if (parts.length < 2) {
                continue;
            }
            out.println("> " + line.trim());
            if (parts[1].equals("quit")) {
                server.quit(server.player(parts[0]));
            } else {
                server.dispatch(parts[0].equals("console") ? server.console : server.player(parts[0]), parts[1]);
            }
        }
        server.disable();
    }
}
