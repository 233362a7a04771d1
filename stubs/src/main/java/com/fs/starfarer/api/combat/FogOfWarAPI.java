// Stand-in for com.fs.starfarer.api.combat.FogOfWarAPI (the game or mod library provides the real one):
// the stand-in combat has no fog of war, so every point is visible.
package com.fs.starfarer.api.combat;

import org.lwjgl.util.vector.Vector2f;

public class FogOfWarAPI {
    public boolean isVisible(Vector2f loc) {
        return true;
    }
}
