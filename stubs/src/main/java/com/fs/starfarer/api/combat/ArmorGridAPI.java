// Stand-in for com.fs.starfarer.api.combat.ArmorGridAPI (the game or mod library provides the real one).
package com.fs.starfarer.api.combat;


public class ArmorGridAPI {
    private float[][] grid;
    private float maxArmorInCell;

    public float[][] getGrid() {
        return grid;
    }
    public float getMaxArmorInCell() {
        return maxArmorInCell;
    }
    public float getArmorValue(int cellX, int cellY) {
        return 0;
    }
    public void setArmorValue(int cellX, int cellY, float value) {
    }
}
