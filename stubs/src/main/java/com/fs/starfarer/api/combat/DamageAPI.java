// Stand-in for com.fs.starfarer.api.combat.DamageAPI (the game or mod library provides the real one):
// a hit's base damage and type; the damage dealt is the base times the modifier (a stat based at 1).
package com.fs.starfarer.api.combat;


public class DamageAPI {
    private float baseDamage;
    private DamageType type;
    private MutableStat modifier = new MutableStat(1f);

    public DamageAPI(float baseDamage, DamageType type) {
        this.baseDamage = baseDamage;
        this.type = type;
    }

    public float getDamage() {
        return baseDamage * modifier.getModifiedValue();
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
