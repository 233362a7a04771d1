// Stand-in for com.fs.starfarer.api.combat.DamageType (the game or mod library provides the real one).
package com.fs.starfarer.api.combat;


public enum DamageType {
    ENERGY, FRAGMENTATION, HIGH_EXPLOSIVE;
}
