// Stand-in for com.fs.starfarer.api.combat.ArmorGridAPI (the game or mod library provides the real one):
// armour cells [x][y], all made at the given maximum per cell.
package com.fs.starfarer.api.combat;

import java.util.Arrays;

public class ArmorGridAPI {
    private float[][] grid;
    private float maxArmorInCell;

    public ArmorGridAPI(int cellsX, int cellsY, float maxArmorInCell) {
        this.grid = new float[cellsX][cellsY];
        this.maxArmorInCell = Math.max(0f, maxArmorInCell);
        for (float[] column : grid) Arrays.fill(column, this.maxArmorInCell);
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
