// Stand-in for the Minecraft server: a flat world of one surface block and biome, spawn and border centred on 0, 0;
// being flat, it serves as its own border and as the highest block of every column.
package stubserver;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.World;
import org.bukkit.WorldBorder;
import org.bukkit.block.Biome;
import org.bukkit.block.Block;

public class StubWorld implements World, WorldBorder, Block {

    public static final int SURFACE_Y = 64;

    private final String name;
    public Material surface;
    public Biome biome;
    public double borderSize = 59999968;
    public final List<Particle> particles = new ArrayList<>();

    public StubWorld(String name, Material surface, Biome biome) {
        this.name = name;
        this.surface = surface;
        this.biome = biome;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Location getSpawnLocation() {
        return new Location(this, 0, SURFACE_Y + 1, 0);
    }

    @Override
    public Block getHighestBlockAt(int x, int z) {
        return this;
    }

    @Override
    public Material getType() {
        return surface;
    }

    @Override
    public Biome getBiome() {
        return biome;
    }

    @Override
    public int getY() {
        return SURFACE_Y;
    }

    @Override
    public WorldBorder getWorldBorder() {
        return this;
    }

    @Override
    public Location getCenter() {
        return new Location(this, 0, 0, 0);
    }

    @Override
    public double getSize() {
        return borderSize;
    }

    @Override
    public void spawnParticle(Particle particle, Location location, int count) {
        particles.add(particle);
    }
}
