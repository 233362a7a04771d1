// Stand-in for com.fs.starfarer.api.campaign.StarSystemAPI (the game or mod library provides the real one).
// Keeps the system's location, background, star, planets, custom entities (with their orbits), asteroid
// belts, ring bands, nebula and generated jump points; its radius in hyperspace is derived from them.
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.impl.campaign.procgen.StarAge;
import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import org.lwjgl.util.vector.Vector2f;

/**
 * A plain class that only records what is added, whereas the game's StarSystemAPI is an interface
 * whose calls create real entities and terrain.
 */
public class StarSystemAPI {
    public record AsteroidBelt(PlanetAPI focus, int numAsteroids, int orbitRadius, int width, int minOrbitDays, int maxOrbitDays, String terrainId, String name) {}
    public record RingBand(PlanetAPI focus, String category, String key, float bandWidthInTexture, int bandIndex, Color color, float bandWidthInEngine, int middleRadius, float orbitDays, Object terrainId, Object name) {}
    public record Nebula(String image, int centerX, int centerY, String category, String key, int tilesWide, int tilesHigh, StarAge age) {}

    private final String name;
    private Vector2f location = new Vector2f();
    private String backgroundTextureFilename;
    private PlanetAPI star;
    private final List<PlanetAPI> planets = new ArrayList<>();
    private final List<SectorEntityToken> customEntities = new ArrayList<>();
    private final List<AsteroidBelt> asteroidBelts = new ArrayList<>();
    private final List<RingBand> ringBands = new ArrayList<>();
    private final List<SectorEntityToken> jumpPoints = new ArrayList<>();
    private Nebula nebula;

    public StarSystemAPI(String name) {
        this.name = name;
    }

    public Vector2f getLocation() {
        return location;
    }
    /** Plainly derived: the farthest reach of anything orbiting in the system (orbit plus own radius or half width). */
    public float getMaxRadiusInHyperspace() {
        float max = star == null ? 0 : star.getRadius();
        for (PlanetAPI p : planets) max = Math.max(max, p.getOrbitRadius() + p.getRadius());
        for (SectorEntityToken e : customEntities) max = Math.max(max, e.getOrbitRadius());
        for (AsteroidBelt b : asteroidBelts) max = Math.max(max, b.orbitRadius() + b.width() / 2f);
        for (RingBand r : ringBands) max = Math.max(max, r.middleRadius() + r.bandWidthInEngine() / 2f);
        return max;
    }
    public void setBackgroundTextureFilename(String filename) {
        this.backgroundTextureFilename = filename;
    }
    public PlanetAPI initStar(String id, String type, float radius, int coronaSize) {
        star = new PlanetAPI(id, null, type, radius);
        star.setCoronaSize(coronaSize);
        return star;
    }
    public SectorEntityToken addCustomEntity(String id, String name, String type, String factionId) {
        SectorEntityToken entity = new SectorEntityToken(id, name, type, factionId);
        customEntities.add(entity);
        return entity;
    }
    public PlanetAPI addPlanet(String id, PlanetAPI focus, String name, String type, int angle, int radius, int orbitRadius, float orbitDays) {
        PlanetAPI planet = new PlanetAPI(id, name, type, radius);
        planet.setCircularOrbit(focus, angle, orbitRadius, orbitDays);
        planets.add(planet);
        return planet;
    }
    /**
     * Only the arguments are recorded here; the game also creates the asteroids and the belt's
     * terrain.
     */
    public void addAsteroidBelt(PlanetAPI focus, int numAsteroids, int orbitRadius, int width, int minOrbitDays, int maxOrbitDays, String terrainId, String optionalName) {
        asteroidBelts.add(new AsteroidBelt(focus, numAsteroids, orbitRadius, width, minOrbitDays, maxOrbitDays, terrainId, optionalName));
    }
    /**
     * Here the band is only recorded and nothing is returned; the game returns the ring band
     * entity it creates.
     */
    public void addRingBand(PlanetAPI focus, String category, String key, float bandWidthInTexture, int bandIndex, Color color, float bandWidthInEngine, int middleRadius, float orbitDays, Object terrainId, Object optionalName) {
        ringBands.add(new RingBand(focus, category, key, bandWidthInTexture, bandIndex, color, bandWidthInEngine, middleRadius, orbitDays, terrainId, optionalName));
    }
    /** A jump point at the edge of each gas giant (if asked) and one at the fringe around the star (if asked); both held still (0 days). */
    public void autogenerateHyperspaceJumpPoints(boolean generateEntrancesAtGasGiants, boolean generateFringeJumpPoint) {
        if (generateEntrancesAtGasGiants) {
            for (PlanetAPI p : planets) {
                if (!p.getType().equals("gas_giant")) continue;
                SectorEntityToken jp = new SectorEntityToken(p.getId() + "_jump_point", p.getName() + " jump point", "jump_point", null);
                jp.setCircularOrbit(p, 0, p.getRadius(), 0);
                jumpPoints.add(jp);
            }
        }
        if (generateFringeJumpPoint) {
            SectorEntityToken jp = new SectorEntityToken(name + "_fringe_jump_point", name + " fringe jump point", "jump_point", null);
            jp.setCircularOrbit(star, 0, getMaxRadiusInHyperspace(), 0);
            jumpPoints.add(jp);
        }
    }

    // Read by the host and by Misc.addNebulaFromPNG.
    public String getName() {
        return name;
    }
    public String getBackgroundTextureFilename() {
        return backgroundTextureFilename;
    }
    public PlanetAPI getStar() {
        return star;
    }
    public List<PlanetAPI> getPlanets() {
        return planets;
    }
    public List<SectorEntityToken> getCustomEntities() {
        return customEntities;
    }
    public List<AsteroidBelt> getAsteroidBelts() {
        return asteroidBelts;
    }
    public List<RingBand> getRingBands() {
        return ringBands;
    }
    public List<SectorEntityToken> getJumpPoints() {
        return jumpPoints;
    }
    public Nebula getNebula() {
        return nebula;
    }
    public void setNebula(Nebula nebula) {
        this.nebula = nebula;
    }
}
