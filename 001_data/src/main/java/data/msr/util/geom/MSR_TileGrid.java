/*
 * Samples a 2D tile grid indexed [x][y] as a smooth occupancy field. A tile counts as 1 when its
 * value is non-negative and 0 otherwise, and a point's density is the bilinear blend of the four
 * tiles around it. tileOrigin and gridCoord map world positions to grid coordinates in which
 * integers fall on tile centers. TileSampler repeats the sampling and caches the corners of the
 * last cell.
 */
package data.msr.util.geom;

import data.msr.util.math.MSR_MathKit;

public final class MSR_TileGrid {
    private MSR_TileGrid() { }

    /**
     * 对tiles中第[x][y]个瓦片四角形对应的瓦片占据值进行双线性插值，返回一个[0,1]的值，表示这个点在tile中的占据程度（比如1被占满，0是完全没被占据）
     */
    public static float sampleTileDensity(int[][] tiles, float x, float y) {
        if (tiles == null || tiles.length == 0) return 0f;

        // For x = 2.25, y = 3.5, the corners are tiles (2,3) to (3,4) with fractions 0.25 and 0.5.
        int tx = MSR_MathKit.floorToInt(x);
        int ty = MSR_MathKit.floorToInt(y);

        // A 2x2 block wholly beyond the left, bottom or right edge gives 0 at once; other
        // out-of-range corners are handled per tile by tileOccupancy, which also copes with null
        // or short columns.
        if (tx + 1 < 0 || ty + 1 < 0) return 0f;
        if (tx >= tiles.length) return 0f;

        return MSR_MathKit.bilinear(
                tileOccupancy(tiles, tx, ty),
                tileOccupancy(tiles, tx + 1, ty),
                tileOccupancy(tiles, tx, ty + 1),
                tileOccupancy(tiles, tx + 1, ty + 1),
                x - tx, y - ty);
    }

    public static float tileOccupancy(int[][] tiles, int tx, int ty) {
        if (tx < 0 || tx >= tiles.length) return 0f;
        int[] col = tiles[tx];
        if (col == null || ty < 0 || ty >= col.length) return 0f;
        return col[ty] >= 0 ? 1.0f : 0.0f;
    }

    public static float tileOrigin(float centerAxis, int tilesOnAxis, float tileSize) {
        return centerAxis - tilesOnAxis * tileSize * 0.5f;
    }

    public static float gridCoord(float worldAxis, float origin, float invTileSize) {
        // With origin -500 and tile size 100, world -450 maps to 0, the center of tile 0.
        return (worldAxis - origin) * invTileSize - 0.5f;
    }

    /**
     * 缓存瓦片值，优化重复采样次数
     */
    public static final class TileSampler {
        private int[][] tiles;
        /**
         * Integer.MIN_VALUE marks an empty cache; it never matches a real cell, because such a
         * coordinate fails the bounds checks first.
         */
        private int cx = Integer.MIN_VALUE;
        private int cy = Integer.MIN_VALUE;
        private float v00, v10, v01, v11;

        /**
         * Replacing the array discards the cached corners; after changing the contents of the same
         * array, call invalidate instead.
         */
        public void setTiles(int[][] tiles) {
            this.tiles = tiles;
            invalidate();
        }

        public void invalidate() {
            cx = Integer.MIN_VALUE;
            cy = Integer.MIN_VALUE;
        }

        public float sample(float x, float y) {
            if (tiles == null || tiles.length == 0) return 0f;

            int tx = MSR_MathKit.floorToInt(x);
            int ty = MSR_MathKit.floorToInt(y);

            if (tx + 1 < 0 || ty + 1 < 0) return 0f;
            if (tx >= tiles.length) return 0f;

            // Corner values are reread only when the sample moves to another cell.
            if (tx != cx || ty != cy) {
                cx = tx;
                cy = ty;
                v00 = tileOccupancy(tiles, tx, ty);
                v10 = tileOccupancy(tiles, tx + 1, ty);
                v01 = tileOccupancy(tiles, tx, ty + 1);
                v11 = tileOccupancy(tiles, tx + 1, ty + 1);
            }

            return MSR_MathKit.bilinear(v00, v10, v01, v11, x - tx, y - ty);
        }
    }
}
