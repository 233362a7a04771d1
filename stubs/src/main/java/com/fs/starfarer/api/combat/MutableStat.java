// Stand-in for com.fs.starfarer.api.combat.MutableStat (the game or mod library provides the real one).
package com.fs.starfarer.api.combat;


public class MutableStat {
    private float modifiedValue;

    public void modifyMult(String id, float value) {
    }
    public void modifyFlat(String id, float value) {
    }
    public void modifyPercent(String id, float value) {
    }
    public void unmodify(String id) {
    }
    public float getModifiedValue() {
        return modifiedValue;
    }
}
