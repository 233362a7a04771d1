// Stand-in for com.fs.starfarer.api.impl.campaign.procgen.NebulaEditor (the game or mod library provides the real one).
package com.fs.starfarer.api.impl.campaign.procgen;

import com.fs.starfarer.api.impl.campaign.terrain.HyperspaceTerrainPlugin;

public class NebulaEditor {
    public NebulaEditor(HyperspaceTerrainPlugin plugin) {
    }
    public void clearArc(float x, float y, int innerRadius, float outerRadius, float startAngle, float endAngle) {
    }
    public void clearArc(float x, float y, int innerRadius, float outerRadius, float startAngle, float endAngle, float noiseThresholdToClear) {
    }
}
