// Stand-in for com.fs.starfarer.api.combat.StatBonus (the game or mod library provides the real one).
package com.fs.starfarer.api.combat;


public class StatBonus {
    public void modifyFlat(String id, float value) {
    }
    public void modifyMult(String id, float value) {
    }
    public void unmodify(String id) {
    }
    public float computeEffective(float baseValue) {
        return 0;
    }
}
