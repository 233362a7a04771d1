// Stand-in for com.fs.starfarer.api.combat.ProximityExplosionEffect (the game or mod library provides the real one).
package com.fs.starfarer.api.combat;


public interface ProximityExplosionEffect {
    void onExplosion(DamagingProjectileAPI explosion, DamagingProjectileAPI originalProjectile);
}
