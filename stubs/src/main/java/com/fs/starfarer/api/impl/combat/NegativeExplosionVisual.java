// Stand-in for com.fs.starfarer.api.impl.combat.NegativeExplosionVisual (the game or mod library provides the real one):
// the rift's parameters, kept as given.
package com.fs.starfarer.api.impl.combat;

import java.awt.Color;

public class NegativeExplosionVisual {

    public static class NEParams {
        public float fadeOut;
        public float hitGlowSizeMult;
        public Color borderColor;
        public float radius;
    }
}
