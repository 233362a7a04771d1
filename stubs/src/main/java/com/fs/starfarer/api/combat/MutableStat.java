// Stand-in for com.fs.starfarer.api.combat.MutableStat (the game or mod library provides the real one):
// a base value with flat, percent and multiplier modifications keyed by source id.
package com.fs.starfarer.api.combat;

import java.util.LinkedHashMap;
import java.util.Map;

public class MutableStat {
    private float baseValue;
    private final Map<String, Float> flatMods = new LinkedHashMap<>();
    private final Map<String, Float> percentMods = new LinkedHashMap<>();
    private final Map<String, Float> multMods = new LinkedHashMap<>();

    public MutableStat() {
        this(0f);
    }
    public MutableStat(float baseValue) {
        this.baseValue = baseValue;
    }

    public void modifyMult(String id, float value) {
        multMods.put(id, value);
    }
    public void modifyFlat(String id, float value) {
        flatMods.put(id, value);
    }
    public void modifyPercent(String id, float value) {
        percentMods.put(id, value);
    }
    public void unmodify(String id) {
        flatMods.remove(id);
        percentMods.remove(id);
        multMods.remove(id);
    }
    // (base + sum of flat) * (1 + sum of percent / 100) * product of mults
    public float getModifiedValue() {
        float flat = 0f, percent = 0f, mult = 1f;
        for (float f : flatMods.values()) flat += f;
        for (float p : percentMods.values()) percent += p;
        for (float m : multMods.values()) mult *= m;
        return (baseValue + flat) * (1f + percent / 100f) * mult;
    }
    public Map<String, Float> getFlatMods() {
        return flatMods;
    }

    // The host's part: the base value the game reads from the hull/spec data.
    public float getBaseValue() {
        return baseValue;
    }
    public void setBaseValue(float baseValue) {
        this.baseValue = baseValue;
    }
}
