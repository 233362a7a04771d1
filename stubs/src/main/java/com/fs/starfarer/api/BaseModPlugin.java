// Stand-in for com.fs.starfarer.api.BaseModPlugin (the game or mod library provides the real one).
package com.fs.starfarer.api;


public class BaseModPlugin {
    public void onNewGame() {
    }
}
