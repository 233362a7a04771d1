// Stand-in for com.fs.starfarer.api.impl.campaign.terrain.HyperspaceTerrainPlugin (the game or mod library provides the real one).
// The hyperspace nebula: a stated tile size, and the arcs a NebulaEditor cleared from it.
package com.fs.starfarer.api.impl.campaign.terrain;

import java.util.ArrayList;
import java.util.List;

public class HyperspaceTerrainPlugin {
    /** noiseThresholdToClear is null for a full clear. */
    public record ClearedArc(float x, float y, float innerRadius, float outerRadius, float startAngle, float endAngle, Float noiseThresholdToClear) {}

    private float tileSize = 200f; // the stand-in's stated default: nothing sets it
    private final List<ClearedArc> clearedArcs = new ArrayList<>();

    public float getTileSize() {
        return tileSize;
    }
    public List<ClearedArc> getClearedArcs() {
        return clearedArcs;
    }
}
