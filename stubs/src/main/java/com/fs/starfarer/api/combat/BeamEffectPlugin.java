// Stand-in for com.fs.starfarer.api.combat.BeamEffectPlugin (the game or mod library provides the real one).
package com.fs.starfarer.api.combat;


public interface BeamEffectPlugin {
    void advance(float amount, CombatEngineAPI engine, BeamAPI beam);
}
