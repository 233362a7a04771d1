// Stand-in for com.fs.starfarer.api.combat.listeners.AdvanceableListener (the game or mod library provides the real one).
package com.fs.starfarer.api.combat.listeners;


public interface AdvanceableListener {
    void advance(float amount);
}
