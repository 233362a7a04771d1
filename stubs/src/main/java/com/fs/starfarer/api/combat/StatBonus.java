// Stand-in for com.fs.starfarer.api.combat.StatBonus (the game or mod library provides the real one):
// flat and multiplier modifications keyed by source id, applied to a base value given by the caller.
package com.fs.starfarer.api.combat;

import java.util.LinkedHashMap;
import java.util.Map;

public class StatBonus {
    private final Map<String, Float> flatMods = new LinkedHashMap<>();
    private final Map<String, Float> multMods = new LinkedHashMap<>();

    public void modifyFlat(String id, float value) {
        flatMods.put(id, value);
    }
    public void modifyMult(String id, float value) {
        multMods.put(id, value);
    }
    public void unmodify(String id) {
        flatMods.remove(id);
        multMods.remove(id);
    }
    // (baseValue + sum of flat) * product of mults
    public float computeEffective(float baseValue) {
        float flat = 0f, mult = 1f;
        for (float f : flatMods.values()) flat += f;
        for (float m : multMods.values()) mult *= m;
        return (baseValue + flat) * mult;
    }
}
