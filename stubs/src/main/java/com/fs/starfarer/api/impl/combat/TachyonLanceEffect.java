// Stand-in for com.fs.starfarer.api.impl.combat.TachyonLanceEffect (the game or mod library provides the real one).
package com.fs.starfarer.api.impl.combat;

import com.fs.starfarer.api.combat.BeamAPI;
import com.fs.starfarer.api.combat.CombatEngineAPI;

public class TachyonLanceEffect {
    public void advance(float amount, CombatEngineAPI engine, BeamAPI beam) {
    }
}
