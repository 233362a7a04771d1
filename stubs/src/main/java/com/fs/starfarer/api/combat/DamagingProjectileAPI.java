// Stand-in for com.fs.starfarer.api.combat.DamagingProjectileAPI (the game or mod library provides the real one).
package com.fs.starfarer.api.combat;

import com.fs.starfarer.api.loading.DamagingExplosionSpec;
import org.lwjgl.util.vector.Vector2f;

public interface DamagingProjectileAPI extends CombatEntityAPI {
    Vector2f getLocation();
    float getFacing();
    int getOwner();
    float getCollisionRadius();
    ShipAPI getSource();
    WeaponAPI getWeapon();
    CombatEntityAPI getDamageTarget();
    boolean didDamage();
    boolean isExpired();
    float getDamageAmount();
    float getEmpAmount();
    DamageType getDamageType();
    DamageAPI getDamage();
    CollisionClass getCollisionClass();
    String getProjectileSpecId();
    DamagingExplosionSpec getExplosionSpecIfExplosion();
}
