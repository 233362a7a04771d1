// Stand-in for com.fs.starfarer.api.combat.EmpArcEntityAPI (the game or mod library provides the real one).
package com.fs.starfarer.api.combat;


public class EmpArcEntityAPI {
    private float coreWidthOverride;
    private boolean renderGlowAtStart;
    private boolean fadedOutAtStart;
    private boolean singleFlickerMode;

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
