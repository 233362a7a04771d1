// Stand-in for com.fs.starfarer.api.impl.combat.NegativeExplosionVisual (the game or mod library provides the real one).
package com.fs.starfarer.api.impl.combat;


public class NegativeExplosionVisual {

    public static class NEParams {
        public float fadeOut;
        public float hitGlowSizeMult;
    }
}
