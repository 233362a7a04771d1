// Stand-in for com.fs.starfarer.api.impl.combat.TachyonLanceEffect (the game or mod library provides the real one):
// a plain beam-effect base; the game's own lance behaviour is not rebuilt.
package com.fs.starfarer.api.impl.combat;

import com.fs.starfarer.api.combat.BeamAPI;
import com.fs.starfarer.api.combat.BeamEffectPlugin;
import com.fs.starfarer.api.combat.CombatEngineAPI;

public class TachyonLanceEffect implements BeamEffectPlugin {
    public void advance(float amount, CombatEngineAPI engine, BeamAPI beam) {
    }
}
