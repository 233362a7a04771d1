/*
 * Checks that a world point maps to grid coordinates and that density sampling blends an occupied
 * tile with its empty neighbours. The static sampleTileDensity and a TileSampler given the same
 * array must return the same values.
 */
package data.msr.util.geom;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import org.junit.jupiter.api.Test;

class MSR_TileGridTest {

    @Test
    void worldPointFindsItsTileAndBlendsWithItsNeighbours() {
        // Cells hold -1 for empty, and the array is indexed [x][y].
        int[][] tiles = new int[4][4];
        for (int[] column : tiles) Arrays.fill(column, -1);
        tiles[2][1] = 0; // the only occupied tile

        // 4 tiles of 100 around 0: tile 2 spans x 0..100, tile 1 spans y -100..0
        float origin = MSR_TileGrid.tileOrigin(0f, 4, 100f);
        float x = MSR_TileGrid.gridCoord(50f, origin, 0.01f), y = MSR_TileGrid.gridCoord(-50f, origin, 0.01f);
        assertEquals(2f, x, 1e-5f);
        assertEquals(1f, y, 1e-5f);

        MSR_TileGrid.TileSampler sampler = new MSR_TileGrid.TileSampler();
        sampler.setTiles(tiles);
        // Each row is x, y and the expected density. The occupied tile gives 1, half a step toward
        // an empty neighbour gives 0.5, and half a step on both axes gives 0.5·0.5 = 0.25. A point
        // among empty tiles gives 0, and so does x = -3, which is off the grid.
        float[][] expected = {{x, y, 1f}, {x + 0.5f, y, 0.5f}, {x - 0.5f, y + 0.5f, 0.25f}, {0.5f, 0.5f, 0f}, {-3f, y, 0f}};
        for (float[] e : expected) {
            assertEquals(e[2], MSR_TileGrid.sampleTileDensity(tiles, e[0], e[1]), 1e-5f);
            assertEquals(e[2], sampler.sample(e[0], e[1]), 1e-5f);
        }
    }
}
