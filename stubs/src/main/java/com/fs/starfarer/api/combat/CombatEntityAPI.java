// Stand-in for com.fs.starfarer.api.combat.CombatEntityAPI (the game or mod library provides the real one).
package com.fs.starfarer.api.combat;

import org.lwjgl.util.vector.Vector2f;

public interface CombatEntityAPI {
    Vector2f getLocation();
    Vector2f getVelocity();
    float getFacing();
    int getOwner();
    float getCollisionRadius();
}
