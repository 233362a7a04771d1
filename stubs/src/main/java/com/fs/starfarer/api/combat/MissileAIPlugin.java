// Stand-in for com.fs.starfarer.api.combat.MissileAIPlugin (the game or mod library provides the real one).
package com.fs.starfarer.api.combat;


public interface MissileAIPlugin {
    void advance(float amount);
}
