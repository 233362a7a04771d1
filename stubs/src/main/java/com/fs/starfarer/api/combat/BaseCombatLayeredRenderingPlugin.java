// Stand-in for com.fs.starfarer.api.combat.BaseCombatLayeredRenderingPlugin (the game or mod library provides the real one).
package com.fs.starfarer.api.combat;

import java.util.EnumSet;

public class BaseCombatLayeredRenderingPlugin {
    private EnumSet<CombatEngineLayers> activeLayers;
    private float renderRadius;
    private boolean expired;

    protected CombatEngineLayers layer;
    public EnumSet<CombatEngineLayers> getActiveLayers() {
        return activeLayers;
    }
    public float getRenderRadius() {
        return renderRadius;
    }
    public boolean isExpired() {
        return expired;
    }
    public void advance(float amount) {
    }
    public void render(CombatEngineLayers layer, ViewportAPI viewport) {
    }
    public void cleanup() {
    }
}
