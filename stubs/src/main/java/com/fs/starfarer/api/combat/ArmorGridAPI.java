// Stand-in for com.fs.starfarer.api.combat.ArmorGridAPI (the game or mod library provides the real one):
// a ship's armour as a square grid of cells over its collision circle, each cell starting full.
package com.fs.starfarer.api.combat;

import java.util.Arrays;

public class ArmorGridAPI {
    private float[][] grid;
    private float maxArmorInCell;

    public ArmorGridAPI(int cellsPerSide, float maxArmorInCell) {
        this.maxArmorInCell = Math.max(0f, maxArmorInCell);
        grid = new float[cellsPerSide][cellsPerSide];
        for (float[] row : grid) Arrays.fill(row, this.maxArmorInCell);
    }

    public float[][] getGrid() {
        return grid;
    }
    public float getMaxArmorInCell() {
        return maxArmorInCell;
    }
    public float getArmorValue(int cellX, int cellY) {
        return grid[cellX][cellY];
    }
    public void setArmorValue(int cellX, int cellY, float value) {
        grid[cellX][cellY] = value;
    }
}
