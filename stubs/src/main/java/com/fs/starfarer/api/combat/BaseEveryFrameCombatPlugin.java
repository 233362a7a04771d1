// Stand-in for com.fs.starfarer.api.combat.BaseEveryFrameCombatPlugin (the game or mod library provides the real one).
package com.fs.starfarer.api.combat;

import com.fs.starfarer.api.input.InputEventAPI;
import java.util.List;

public class BaseEveryFrameCombatPlugin {
    public void init(CombatEngineAPI engine) {
    }
    public void advance(float amount, List<InputEventAPI> events) {
    }
    public void renderInWorldCoords(ViewportAPI viewport) {
    }
}
