// Stand-in for com.fs.starfarer.api.combat.BeamAPI (the game or mod library provides the real one):
// a beam of a firing weapon, from the weapon to its target at full brightness, with its beam effect.
package com.fs.starfarer.api.combat;

import com.fs.starfarer.api.loading.WeaponSpecAPI;
import org.lwjgl.util.vector.Vector2f;

public class BeamAPI {
    private ShipAPI source;
    private WeaponAPI weapon;
    private CombatEntityAPI damageTarget;
    private DamageAPI damage;
    private Vector2f from = new Vector2f();
    private Vector2f to = new Vector2f();
    private float brightness;
    private float width;
    private BeamEffectPlugin effect;

    public BeamAPI(WeaponAPI weapon, CombatEntityAPI target) {
        WeaponSpecAPI spec = weapon.getSpec();
        this.source = weapon.getShip();
        this.weapon = weapon;
        this.damageTarget = target;
        this.damage = new DamageAPI(spec.getDamage(), spec.getDamageType());
        this.width = spec.getBeamWidth();
        this.brightness = 1f;
        if (spec.getBeamEffect() != null) effect = spec.getBeamEffect().get();
        follow();
    }

    public ShipAPI getSource() {
        return source;
    }
    public WeaponAPI getWeapon() {
        return weapon;
    }
    public CombatEntityAPI getDamageTarget() {
        return damageTarget;
    }
    public DamageAPI getDamage() {
        return damage;
    }
    public Vector2f getFrom() {
        return from;
    }
    public Vector2f getTo() {
        return to;
    }
    public float getBrightness() {
        return brightness;
    }
    public float getWidth() {
        return width;
    }

    // The host's part: the beam runs from the weapon to its target.
    public void follow() {
        from.set(weapon.getLocation());
        to.set(damageTarget.getLocation());
    }
    public BeamEffectPlugin getEffect() {
        return effect;
    }
}
