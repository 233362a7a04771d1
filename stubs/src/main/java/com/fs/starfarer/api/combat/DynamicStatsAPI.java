// Stand-in for com.fs.starfarer.api.combat.DynamicStatsAPI (the game or mod library provides the real one).
package com.fs.starfarer.api.combat;


public class DynamicStatsAPI {
    public StatBonus getMod(String id) {
        return null;
    }
}
