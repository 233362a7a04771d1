// Stand-in for com.fs.starfarer.api.combat.BaseCombatLayeredRenderingPlugin (the game or mod library provides the real one):
// no-op defaults; a subclass that only sets `layer` (MISAIER_FLAW.FlawScript) is rendered on that layer.
package com.fs.starfarer.api.combat;

import java.util.EnumSet;

public class BaseCombatLayeredRenderingPlugin {
    private float renderRadius;
    private boolean expired;

    protected CombatEngineLayers layer;
    public EnumSet<CombatEngineLayers> getActiveLayers() {
        return layer == null ? EnumSet.noneOf(CombatEngineLayers.class) : EnumSet.of(layer);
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
