// Stand-in for com.fs.starfarer.api.combat.EveryFrameWeaponEffectPlugin (the game or mod library provides the real one).
package com.fs.starfarer.api.combat;


public interface EveryFrameWeaponEffectPlugin {
    void advance(float amount, CombatEngineAPI engine, WeaponAPI weapon);
}
