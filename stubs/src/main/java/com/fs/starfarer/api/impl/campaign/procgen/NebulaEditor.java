// Stand-in for com.fs.starfarer.api.impl.campaign.procgen.NebulaEditor (the game or mod library provides the real one).
// Records each arc it is asked to clear on the hyperspace terrain it edits.
package com.fs.starfarer.api.impl.campaign.procgen;

import com.fs.starfarer.api.impl.campaign.terrain.HyperspaceTerrainPlugin;
import com.fs.starfarer.api.impl.campaign.terrain.HyperspaceTerrainPlugin.ClearedArc;

public class NebulaEditor {
    private final HyperspaceTerrainPlugin plugin;

    public NebulaEditor(HyperspaceTerrainPlugin plugin) {
        this.plugin = plugin;
    }
    public void clearArc(float x, float y, int innerRadius, float outerRadius, float startAngle, float endAngle) {
        plugin.getClearedArcs().add(new ClearedArc(x, y, innerRadius, outerRadius, startAngle, endAngle, null));
    }
    public void clearArc(float x, float y, int innerRadius, float outerRadius, float startAngle, float endAngle, float noiseThresholdToClear) {
        plugin.getClearedArcs().add(new ClearedArc(x, y, innerRadius, outerRadius, startAngle, endAngle, noiseThresholdToClear));
    }
}
