// Stand-in for com.fs.starfarer.api.impl.combat.NegativeExplosionVisual (the game or mod library provides the real one):
// only its parameters, kept (the host's drawing of the rift is not rebuilt).
package com.fs.starfarer.api.impl.combat;

import java.awt.Color;

public class NegativeExplosionVisual {

    public static class NEParams {
        public float fadeOut;
        public float hitGlowSizeMult;
        // The host's part: what RiftCascadeMineExplosion.createStandardRiftParams was given.
        public Color borderColor;
        public float radius;
    }
}
