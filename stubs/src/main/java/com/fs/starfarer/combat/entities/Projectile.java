// Stand-in for the game's DamagingProjectileAPI object, as the stand-in combat host creates it
// (CombatEngineAPI.spawnProjectile, explosions): its damage is a DamageAPI whose modifier counts.
// It collides until the engine removes it; then it is expired and its collision class is NONE.
package com.fs.starfarer.combat.entities;

import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamageAPI;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.loading.DamagingExplosionSpec;
import org.lwjgl.util.vector.Vector2f;

public class Projectile extends BaseEntity implements DamagingProjectileAPI {
    protected ShipAPI source;
    protected WeaponAPI weapon;
    protected CombatEntityAPI damageTarget;
    protected boolean didDamage;
    protected boolean expired;
    protected float empAmount;
    protected DamageAPI damage;
    protected CollisionClass collisionClass = CollisionClass.PROJECTILE_FF;
    protected String projectileSpecId;
    protected DamagingExplosionSpec explosionSpecIfExplosion;

    public Projectile(ShipAPI source, WeaponAPI weapon, String projectileSpecId, DamageAPI damage, float empAmount, Vector2f location, float facing) {
        this.source = source;
        this.weapon = weapon;
        this.projectileSpecId = projectileSpecId;
        this.damage = damage;
        this.empAmount = empAmount;
        this.location.set(location);
        this.facing = facing;
        if (source != null) owner = source.getOwner();
    }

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
        return didDamage;
    }
    @Override
    public boolean isExpired() {
        return expired;
    }
    @Override
    public float getDamageAmount() {
        return damage.getDamage();
    }
    @Override
    public float getEmpAmount() {
        return empAmount;
    }
    @Override
    public DamageType getDamageType() {
        return damage.getType();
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

    // The host's part: the shot hit this target (it deals no more damage), an explosion's spec.
    public void hit(CombatEntityAPI target) {
        damageTarget = target;
        didDamage = true;
    }
    public void setExplosionSpec(DamagingExplosionSpec spec) {
        explosionSpecIfExplosion = spec;
    }
    // The host's part: removed from the combat.
    public void expire() {
        expired = true;
        collisionClass = CollisionClass.NONE;
    }
}
