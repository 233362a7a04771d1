// Stand-in for com.fs.starfarer.api.loading.WeaponSpecAPI (the game or mod library provides the real one):
// a weapon (or the projectile it fires) as the host registers it in the settings, as the game reads it
// from its data files: type, mount, size, range, AI hints, damage, ammo, projectile speed or beams, and the
// effect plugins attached to it; a missile weapon's flight time.
package com.fs.starfarer.api.loading;

import com.fs.starfarer.api.combat.BeamEffectPlugin;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.EveryFrameWeaponEffectPlugin;
import com.fs.starfarer.api.combat.OnFireEffectPlugin;
import com.fs.starfarer.api.combat.OnHitEffectPlugin;
import com.fs.starfarer.api.combat.ProximityExplosionEffect;
import com.fs.starfarer.api.combat.WeaponAPI;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.function.Supplier;

public class WeaponSpecAPI {
    private String weaponId;
    private WeaponAPI.WeaponType type;
    private WeaponAPI.WeaponType mountType;
    private float maxRange;
    private int maxAmmo;
    private Object projectileSpec;
    private WeaponAPI.WeaponSize size;
    private final EnumSet<WeaponAPI.AIHints> aiHints = EnumSet.noneOf(WeaponAPI.AIHints.class);

    public WeaponSpecAPI(String weaponId, WeaponAPI.WeaponType type, WeaponAPI.WeaponType mountType, WeaponAPI.WeaponSize size, float maxRange, WeaponAPI.AIHints... aiHints) {
        this.weaponId = weaponId;
        this.type = type;
        this.mountType = mountType;
        this.size = size;
        this.maxRange = maxRange;
        this.aiHints.addAll(Arrays.asList(aiHints));
    }

    public WeaponSpecAPI(String weaponId, WeaponAPI.WeaponType type) {
        this.weaponId = weaponId;
        this.type = type;
    }

    private float damage;
    private DamageType damageType;
    private float emp;
    private float projectileSpeed;
    private int beams;
    private float beamTime;
    private float beamWidth;
    private float proximityRange;
    private OnFireEffectPlugin onFireEffect;
    private OnHitEffectPlugin onHitEffect;
    private ProximityExplosionEffect explosionEffect;
    private Supplier<EveryFrameWeaponEffectPlugin> everyFrameEffect;
    private Supplier<BeamEffectPlugin> beamEffect;
    private boolean missile;
    private float maxFlightTime;

    public WeaponSpecAPI(String weaponId, float damage, DamageType damageType) {
        this.weaponId = weaponId;
        this.damage = damage;
        this.damageType = damageType;
    }

    public String getWeaponId() {
        return weaponId;
    }
    public WeaponAPI.WeaponType getType() {
        return type;
    }
    public WeaponAPI.WeaponType getMountType() {
        return mountType;
    }
    public float getMaxRange() {
        return maxRange;
    }
    public int getMaxAmmo() {
        return maxAmmo;
    }
    public Object getProjectileSpec() {
        return projectileSpec;
    }

    // The host's part.
    public WeaponAPI.WeaponSize getSize() {
        return size;
    }
    public EnumSet<WeaponAPI.AIHints> getAIHints() {
        return aiHints;
    }
    // The host's part. Effects: on-fire, on-hit and proximity explosion shared by all shots of this
    // spec; every-frame made once per weapon, beam effect once per beam.
    public float getDamage() {
        return damage;
    }
    public DamageType getDamageType() {
        return damageType;
    }
    public float getEmp() {
        return emp;
    }
    public float getProjectileSpeed() {
        return projectileSpeed;
    }
    public boolean isBeam() {
        return beams > 0;
    }
    public int getBeams() {
        return beams;
    }
    public float getBeamTime() {
        return beamTime;
    }
    public float getBeamWidth() {
        return beamWidth;
    }
    public float getProximityRange() {
        return proximityRange;
    }
    public OnFireEffectPlugin getOnFireEffect() {
        return onFireEffect;
    }
    public OnHitEffectPlugin getOnHitEffect() {
        return onHitEffect;
    }
    public ProximityExplosionEffect getExplosionEffect() {
        return explosionEffect;
    }
    public Supplier<EveryFrameWeaponEffectPlugin> getEveryFrameEffect() {
        return everyFrameEffect;
    }
    public Supplier<BeamEffectPlugin> getBeamEffect() {
        return beamEffect;
    }
    // The host's part: the damage of a spec made with its type, mount, size and range.
    public WeaponSpecAPI setDamage(float damage, DamageType damageType) {
        this.damage = damage;
        this.damageType = damageType;
        return this;
    }
    public WeaponSpecAPI setMaxAmmo(int maxAmmo) {
        this.maxAmmo = maxAmmo;
        return this;
    }
    public WeaponSpecAPI setEmp(float emp) {
        this.emp = emp;
        return this;
    }
    public WeaponSpecAPI setProjectileSpec(Object projectileSpec) {
        this.projectileSpec = projectileSpec;
        return this;
    }
    public WeaponSpecAPI setProjectileSpeed(float projectileSpeed) {
        this.projectileSpeed = projectileSpeed;
        return this;
    }
    // A beam weapon: this many beams at once, each lasting beamTime seconds after the weapon fires.
    public WeaponSpecAPI setBeams(int beams, float beamTime, float beamWidth) {
        this.beams = beams;
        this.beamTime = beamTime;
        this.beamWidth = beamWidth;
        return this;
    }
    // A proximity-fused shot: it explodes within this range of an enemy ship's collision radius.
    public WeaponSpecAPI setProximityFuse(float range, ProximityExplosionEffect effect) {
        this.proximityRange = range;
        this.explosionEffect = effect;
        return this;
    }
    public WeaponSpecAPI setOnFireEffect(OnFireEffectPlugin onFireEffect) {
        this.onFireEffect = onFireEffect;
        return this;
    }
    public WeaponSpecAPI setOnHitEffect(OnHitEffectPlugin onHitEffect) {
        this.onHitEffect = onHitEffect;
        return this;
    }
    public WeaponSpecAPI setEveryFrameEffect(Supplier<EveryFrameWeaponEffectPlugin> everyFrameEffect) {
        this.everyFrameEffect = everyFrameEffect;
        return this;
    }
    public WeaponSpecAPI setBeamEffect(Supplier<BeamEffectPlugin> beamEffect) {
        this.beamEffect = beamEffect;
        return this;
    }
    // A missile weapon: its shots are missiles, removed after this many seconds of flight.
    public WeaponSpecAPI setMissile(float maxFlightTime) {
        this.missile = true;
        this.maxFlightTime = maxFlightTime;
        return this;
    }
    public boolean isMissile() {
        return missile;
    }
    public float getMaxFlightTime() {
        return maxFlightTime;
    }
}
