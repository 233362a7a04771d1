// Stand-in for com.fs.starfarer.api.ModManagerAPI (the game or mod library provides the real one).
package com.fs.starfarer.api;


public class ModManagerAPI {
    public boolean isModEnabled(String modId) {
        return false;
    }
}
