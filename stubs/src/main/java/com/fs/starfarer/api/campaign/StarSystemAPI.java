// Stand-in for com.fs.starfarer.api.campaign.StarSystemAPI (the game or mod library provides the real one).
package com.fs.starfarer.api.campaign;

import java.awt.Color;
import org.lwjgl.util.vector.Vector2f;

public class StarSystemAPI {
    private Vector2f location = new Vector2f();
    private float maxRadiusInHyperspace;
    private String backgroundTextureFilename;

    public Vector2f getLocation() {
        return location;
    }
    public float getMaxRadiusInHyperspace() {
        return maxRadiusInHyperspace;
    }
    public void setBackgroundTextureFilename(String filename) {
        this.backgroundTextureFilename = filename;
    }
    public PlanetAPI initStar(String id, String type, float radius, int coronaSize) {
        return null;
    }
    public SectorEntityToken addCustomEntity(String id, String name, String type, String factionId) {
        return null;
    }
    public PlanetAPI addPlanet(String id, PlanetAPI focus, String name, String type, int angle, int radius, int orbitRadius, float orbitDays) {
        return null;
    }
    public void addAsteroidBelt(PlanetAPI focus, int numAsteroids, int orbitRadius, int width, int minOrbitDays, int maxOrbitDays, String terrainId, String optionalName) {
    }
    public void addRingBand(PlanetAPI focus, String category, String key, float bandWidthInTexture, int bandIndex, Color color, float bandWidthInEngine, int middleRadius, float orbitDays, Object terrainId, Object optionalName) {
    }
    public void autogenerateHyperspaceJumpPoints(boolean generateEntrancesAtGasGiants, boolean generateFringeJumpPoint) {
    }
}
