// Stand-in for com.fs.starfarer.api.impl.campaign.terrain.HyperspaceTerrainPlugin (the game or mod library provides the real one).
package com.fs.starfarer.api.impl.campaign.terrain;


public class HyperspaceTerrainPlugin {
    private float tileSize;

    public float getTileSize() {
        return tileSize;
    }
}
