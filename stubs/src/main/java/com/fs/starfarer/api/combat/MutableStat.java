// Stand-in for com.fs.starfarer.api.combat.MutableStat (the game or mod library provides the real one).
package com.fs.starfarer.api.combat;

import java.util.LinkedHashMap;
import java.util.Map;

public class MutableStat {
    private float modifiedValue;
    private final Map<String, Float> flatMods = new LinkedHashMap<>();

    public void modifyMult(String id, float value) {
    }
    public void modifyFlat(String id, float value) {
        flatMods.put(id, value);
    }
    public void modifyPercent(String id, float value) {
    }
    public void unmodify(String id) {
    }
    public float getModifiedValue() {
        return modifiedValue;
    }
    public Map<String, Float> getFlatMods() {
        return flatMods;
    }
}
