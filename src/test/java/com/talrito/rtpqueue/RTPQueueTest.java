/*
 * Drives the plugin end to end on StubServer. Each test gets a fresh temporary data folder, a
 * server with one grass and plains world, the plugin loaded from the test class path and enabled,
 * and two players. Helpers run a command line and return only what that sender was told, and
 * config changes are made by editing config.yml as text and reloading it. The nested groups cover
 * player commands, admin commands and matches, where two joins fill the default queue and the
 * players' places, stats and messages are checked.
 */
package com.talrito.rtpqueue;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Biome;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubserver.StubPlayer;
import stubserver.StubSender;
import stubserver.StubServer;
import stubserver.StubWorld;

class RTPQueueTest {

    /**
     * The default config holds two players per match, so a first join shows 1/2.
     */
    private static final String JOINED_ALONE = "§aYou joined the queue! §7(1/2)";

    private Path configFile;
    private StubServer server;
    private StubWorld world;
    private RTPQueue plugin;
    private StubPlayer alice;
    private StubPlayer bob;

    @BeforeEach
    void enable(@TempDir Path dataFolder) throws Exception {
        configFile = dataFolder.resolve("config.yml");
        server = new StubServer(null);
        // Kept so tests can change the surface, biome or border; new players spawn in this first
        // world.
        world = server.addWorld("world", Material.GRASS_BLOCK, Biome.PLAINS);
        // The temporary folder is new for each test, so no config.yml from an earlier test carries
        // over.
        plugin = (RTPQueue) server.load(getClass().getClassLoader(), dataFolder.toFile());
        alice = server.player("alice");
        bob = server.player("bob");
    }

    // Runs a command line and gives what the sender was sent by it, a line a message
    private String run(StubSender sender, String line) {
        // Cleared first so earlier messages are not returned with this command's.
        sender.messages.clear();
        server.dispatch(sender, line);
        return String.join("\n", sender.messages);
    }

    private String admin(String args) {
        return run(server.console, "/rtpqadmin " + args);
    }

    private String last(StubPlayer player) {
        return player.messages.get(player.messages.size() - 1);
    }

    // Changes config.yml on disk and reloads it
    private void edit(String from, String to) throws Exception {
        // A plain text replacement, so from must appear in the file exactly, indentation and line
        // breaks included.
        Files.writeString(configFile, Files.readString(configFile).replace(from, to));
        // Every edit also checks that the reload reported success.
        assertEquals("§aConfiguration reloaded!", admin("reload"));
    }

    @Nested
    class PlayerCommands {

        @Test
        void joinsOnce() {
            assertEquals(JOINED_ALONE, run(alice, "/rtpq"));
            assertEquals("§cYou are already in the queue!", run(alice, "/rtpq"));
        }

        @Test
        void leavesOnlyWhenQueued() {
            assertEquals("§cYou are not in the queue!", run(alice, "/rtpqueue leave"));
            run(alice, "/rtpq");
            assertEquals("§eYou left the queue.", run(alice, "/rtpqueue leave"));
        }

        @Test
        void showsStatus() {
            run(alice, "/rtpq");
            // bob sees alice's count while his own status stays not in queue; the range is the
            // default.
            assertEquals("§6=== RTP Queue Status ===\n§7Players in queue: §e1/2\n§7Your status: §cNot in Queue\n"
                + "§7Teleport distance: §e1000-5000 blocks", run(bob, "/rtpq status"));
        }

        @Test
        void showsHelp() {
            assertTrue(run(alice, "/rtpq help").startsWith("§6=== RTP Queue Help ===\n"));
        }

        @Test
        void completesBothCommands() {
            // Completion narrows by the typed prefix: "s" leaves status, "set" leaves both set
            // commands.
            assertEquals(List.of("status"), server.complete(alice, "/rtpq s"));
            assertEquals(List.of("setdistance", "setplayers"), server.complete(server.console, "/rtpqadmin set"));
        }

        @Test
        void refusesTheConsole() {
            assertEquals("§cThis command can only be used by players!", run(server.console, "/rtpq"));
        }

        @Test
        void dropsPlayersWhoLeftTheServer() {
            run(alice, "/rtpq");
            // After alice quits, bob's join shows 1/2, so offline players are no longer counted.
            server.quit(alice);
            assertEquals(JOINED_ALONE, run(bob, "/rtpq"));
        }
    }

    @Nested
    class AdminCommands {

        @Test
        void refusesPlayersWithoutAdminPermission() {
            // Players hold only the permissions plugin.yml marks default: true, and the test
            // expects the admin one not to be among them.
            assertEquals("§cYou don't have permission to do that!", run(bob, "/rtpqadmin clear"));
        }

        @Test
        void reloadsConfigFile() throws Exception {
            edit("players-per-match: 2", "players-per-match: 3");
            assertEquals("§aYou joined the queue! §7(1/3)", run(alice, "/rtpq"));
        }

        @Test
        void setsDistanceInConfigFile() {
            assertEquals("§cInvalid distance values! Min must be less than max and both must be positive.",
                admin("setdistance 200 200"));
            assertEquals("§cPlease enter a valid number!", admin("setdistance far 200"));
            assertEquals("§aTeleport distance set to 100-200 blocks.", admin("setdistance 100 200"));
            // setdistance writes config.yml, so reading it back through reload shows the new
            // range.
            admin("reload");
            assertTrue(run(alice, "/rtpq status").endsWith("§e100-200 blocks"));
        }

        @Test
        void setsPlayersPerMatch() {
            assertEquals("§cPlayer count must be between 1 and 10!", admin("setplayers 0"));
            assertEquals("§cPlayer count must be between 1 and 10!", admin("setplayers 11"));
            assertEquals("§cPlease enter a valid number!", admin("setplayers x"));
            assertEquals("§aPlayers per match set to 3.", admin("setplayers 3"));
            assertEquals("§aYou joined the queue! §7(1/3)", run(alice, "/rtpq"));
        }

        @Test
        void showsQueue() {
            run(alice, "/rtpq");
            assertEquals("§6=== Queue Information ===\n§7Queue: 1/2 players", admin("queue"));
        }

        @Test
        void clearsQueue() {
            run(alice, "/rtpq");
            assertEquals("§aQueue has been cleared!", admin("clear"));
            assertEquals(JOINED_ALONE, run(alice, "/rtpq"));
        }

        @Test
        void disablingEmptiesQueue() {
            run(alice, "/rtpq");
            server.disable();
            assertEquals(0, plugin.getQueueManager().getQueueSize());
        }
    }

    @Nested
    class Matches {

        /**
         * Two joins fill the default queue of two, so bob's join starts the match.
         */
        private void match() {
            run(alice, "/rtpq");
            run(bob, "/rtpq");
        }

        private void assertNotMoved(StubPlayer player, String message) {
            // A player counts as not moved when x is still 0 and the last message matches.
            assertEquals(0, player.location.getX());
            assertEquals(message, last(player));
        }

        @Test
        void sendsPlayersTogether() throws Exception {
            // Adventure instead of the default survival, and lowered health and food, make each
            // setting's effect visible.
            edit("gamemode: SURVIVAL", "gamemode: ADVENTURE");
            admin("setdistance 100 200");
            alice.health = 5;
            alice.foodLevel = 2;
            match();

            assertEquals("§aThe queue is full! Teleporting...", bob.messages.get(1));
            for (StubPlayer player : List.of(alice, bob)) {
                Location at = player.location;
                // Measured from 0, 0, which the test takes as the spawn.
                double distance = Math.hypot(at.getX(), at.getZ());
                assertTrue(distance >= 100 && distance <= 200, "distance " + distance);
                assertEquals(StubWorld.SURFACE_Y + 1, at.getY());
                assertEquals(20, player.health);
                assertEquals(20, player.foodLevel);
                assertEquals(GameMode.ADVENTURE, player.gameMode);
                assertEquals(List.of(Sound.ENTITY_ENDERMAN_TELEPORT), player.sounds);
                assertEquals("§aYou were teleported to §e" + at.getBlockX() + ", 65, " + at.getBlockZ() + "§a!", last(player));
            }
            // The players stand at least 50 apart; 1e-9 lets floating-point rounding through.
            assertTrue(Math.hypot(alice.location.getX() - bob.location.getX(),
                alice.location.getZ() - bob.location.getZ()) >= 50 - 1e-9);
        }

        @Test
        void movesNobodyWhenNoSpotIsSafe() {
            String none = "§cNo safe location was found. Please join the queue again.";
            // Three ways to fail: a lava surface, an ocean biome and a border only 1000 wide
            // against the default distances of 1000 to 5000; match works again each time because a
            // refused match leaves both players out of the queue.
            world.surface = Material.LAVA;
            match();
            assertNotMoved(alice, none);

            world.surface = Material.GRASS_BLOCK;
            world.biome = Biome.OCEAN;
            match();
            assertNotMoved(bob, none);

            world.biome = Biome.PLAINS;
            world.borderSize = 1000;
            match();
            assertNotMoved(alice, none);
        }

        @Test
        void refusesUnknownWorld() throws Exception {
            // The default world name is empty, meaning the players' own world; no world named
            // nether was added.
            edit("name: \"\"", "name: nether");
            match();
            assertNotMoved(alice, "§cWorld nether does not exist!");
        }

        @Test
        void skipsUnknownItems() throws Exception {
            // An amount that is not a number and an unknown material are both skipped, leaving the
            // remaining default entry of 16 bread as the one stack.
            edit("give-items: false\n  items:\n    - STONE_SWORD", "give-items: true\n  items:\n    - STONE_SWORD:x\n    - NOPE_SWORD");
            match();
            assertEquals(1, bob.items.size());
            assertEquals(Material.BREAD, bob.items.get(0).getType());
            assertEquals(16, bob.items.get(0).getAmount());
        }

        @Test
        void putsPlayersBackWhenOneLeftTheServer() {
            // With three per match, alice and bob wait; bob quits and carol's join shows 3/3, yet
            // the match is not run: carol and alice stay put and remain queued, two in all.
            admin("setplayers 3");
            match();
            server.quit(bob);
            StubPlayer carol = server.player("carol");
            plugin.getQueueManager().addPlayer(carol);

            assertNotMoved(carol, "§aYou joined the queue! §7(3/3)");
            assertNotMoved(alice, "§aYou joined the queue! §7(1/3)");
            assertEquals(2, plugin.getQueueManager().getQueueSize());
        }
    }
}
