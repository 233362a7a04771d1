// Stand-in for com.fs.starfarer.api.GameState (the game or mod library provides the real one).
package com.fs.starfarer.api;


public enum GameState {
    CAMPAIGN, COMBAT;
}
