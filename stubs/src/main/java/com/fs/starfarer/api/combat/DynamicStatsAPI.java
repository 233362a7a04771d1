// Stand-in for com.fs.starfarer.api.combat.DynamicStatsAPI (the game or mod library provides the real one):
// one StatBonus per key, created on first use.
package com.fs.starfarer.api.combat;

import java.util.HashMap;
import java.util.Map;

public class DynamicStatsAPI {
    private final Map<String, StatBonus> mods = new HashMap<>();

    public StatBonus getMod(String id) {
        return mods.computeIfAbsent(id, k -> new StatBonus());
    }
}
