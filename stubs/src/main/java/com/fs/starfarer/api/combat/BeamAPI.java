// Stand-in for com.fs.starfarer.api.combat.BeamAPI (the game or mod library provides the real one).
package com.fs.starfarer.api.combat;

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
}
