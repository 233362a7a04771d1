// Stand-in for com.fs.starfarer.api.combat.CombatEngineLayers (the game or mod library provides the real one).
package com.fs.starfarer.api.combat;


public enum CombatEngineLayers {
    UNDER_SHIPS_LAYER, ABOVE_SHIPS_LAYER, ABOVE_SHIPS_AND_MISSILES_LAYER, ABOVE_PARTICLES_LOWER;
}
