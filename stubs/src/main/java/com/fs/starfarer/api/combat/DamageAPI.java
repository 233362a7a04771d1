// Stand-in for com.fs.starfarer.api.combat.DamageAPI (the game or mod library provides the real one).
package com.fs.starfarer.api.combat;


public class DamageAPI {
    private float damage;
    private float baseDamage;
    private DamageType type;
    private MutableStat modifier;

    public float getDamage() {
        return damage;
    }
    public float getBaseDamage() {
        return baseDamage;
    }
    public DamageType getType() {
        return type;
    }
    public MutableStat getModifier() {
        return modifier;
    }
}
