// Stand-in for the game's DamagingProjectileAPI object, as the stand-in combat host creates it.
package com.fs.starfarer.combat.entities;

import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamageAPI;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.loading.DamagingExplosionSpec;

public class Projectile extends BaseEntity implements DamagingProjectileAPI {
    protected ShipAPI source;
    protected WeaponAPI weapon;
    protected CombatEntityAPI damageTarget;
    protected boolean expired;
    protected float damageAmount;
    protected float empAmount;
    protected DamageType damageType;
    protected DamageAPI damage;
    protected CollisionClass collisionClass;
    protected String projectileSpecId;
    protected DamagingExplosionSpec explosionSpecIfExplosion;

    @Override
    public ShipAPI getSource() {
        return source;
    }
    @Override
    public WeaponAPI getWeapon() {
        return weapon;
    }
    @Override
    public CombatEntityAPI getDamageTarget() {
        return damageTarget;
    }
    @Override
    public boolean didDamage() {
        return false;
    }
    @Override
    public boolean isExpired() {
        return expired;
    }
    @Override
    public float getDamageAmount() {
        return damageAmount;
    }
    @Override
    public float getEmpAmount() {
        return empAmount;
    }
    @Override
    public DamageType getDamageType() {
        return damageType;
    }
    @Override
    public DamageAPI getDamage() {
        return damage;
    }
    @Override
    public CollisionClass getCollisionClass() {
        return collisionClass;
    }
    @Override
    public String getProjectileSpecId() {
        return projectileSpecId;
    }
    @Override
    public DamagingExplosionSpec getExplosionSpecIfExplosion() {
        return explosionSpecIfExplosion;
    }
}
