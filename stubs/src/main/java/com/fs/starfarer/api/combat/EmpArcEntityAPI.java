// Stand-in for com.fs.starfarer.api.combat.EmpArcEntityAPI (the game or mod library provides the real one):
// an arc the engine spawned, recorded with its ends, target (none for a visual), damage and thickness.
package com.fs.starfarer.api.combat;

import org.lwjgl.util.vector.Vector2f;

/**
 * A spawned arc that holds only the ends, target, damage and thickness given to it. Its four
 * setters store flags that nothing reads, whereas the game's arc options change how the arc is
 * drawn.
 */
public class EmpArcEntityAPI {
    private float coreWidthOverride;
    private boolean renderGlowAtStart;
    private boolean fadedOutAtStart;
    private boolean singleFlickerMode;
    private final Vector2f from;
    private final Vector2f to;
    private final CombatEntityAPI target;
    private final float damage;
    private final float thickness;

    public EmpArcEntityAPI(Vector2f from, Vector2f to, CombatEntityAPI target, float damage, float thickness) {
        this.from = new Vector2f(from);
        this.to = new Vector2f(to);
        this.target = target;
        this.damage = damage;
        this.thickness = thickness;
    }

    public void setCoreWidthOverride(float width) {
        this.coreWidthOverride = width;
    }
    public void setRenderGlowAtStart(boolean render) {
        this.renderGlowAtStart = render;
    }
    public void setFadedOutAtStart(boolean faded) {
        this.fadedOutAtStart = faded;
    }
    public void setSingleFlickerMode(boolean single) {
        this.singleFlickerMode = single;
    }

    // The host's part.
    public Vector2f getFrom() {
        return from;
    }
    public Vector2f getTo() {
        return to;
    }
    public CombatEntityAPI getTarget() {
        return target;
    }
    public float getDamage() {
        return damage;
    }
    public float getThickness() {
        return thickness;
    }

    public static class EmpArcParams {
        public EmpArcParams() {
        }
        public float segmentLengthMult;
        public float zigZagReductionFactor;
        public float maxZigZagMult;
        public float flickerRateMult;
        public float movementDurOverride;
        public float glowSizeMult;
        public float glowAlphaMult;
        public float brightSpotFadeFraction;
        public float brightSpotFullFraction;
        public float fadeOutDist;
        public float minFadeOutMult;
    }
}
