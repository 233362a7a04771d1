// Stand-in for com.fs.starfarer.api.combat.OnFireEffectPlugin (the game or mod library provides the real one).
package com.fs.starfarer.api.combat;


public interface OnFireEffectPlugin {
    void onFire(DamagingProjectileAPI projectile, WeaponAPI weapon, CombatEngineAPI engine);
}
