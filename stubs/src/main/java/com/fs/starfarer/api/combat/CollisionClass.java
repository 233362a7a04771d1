// Stand-in for com.fs.starfarer.api.combat.CollisionClass (the game or mod library provides the real one).
package com.fs.starfarer.api.combat;


public enum CollisionClass {
    NONE, PROJECTILE_FF, PROJECTILE_FIGHTER;
}
