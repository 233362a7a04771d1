/*
 * Computes the visible viewport's center and two distances from a world point to the viewport
 * rectangle: the distance to its farthest corner, and the gap to its nearest edge. Each method
 * reads the lower-left corner and visible size from the viewport on every call, so nothing is
 * cached between calls.
 */
package data.msr.fx.util;

import com.fs.starfarer.api.combat.ViewportAPI;

import data.msr.util.math.MSR_FastMath;

import org.lwjgl.util.vector.Vector2f;

public final class MSR_ViewportKit
{
    private MSR_ViewportKit() {}

    public static float viewportCenterX(ViewportAPI viewport)
    {
        return viewport.getLLX() + viewport.getVisibleWidth() * 0.5f;
    }

    public static float viewportCenterY(ViewportAPI viewport)
    {
        return viewport.getLLY() + viewport.getVisibleHeight() * 0.5f;
    }

    /**
     * Keeps the largest of the four point-to-corner distances, seeded with 0. For example, a
     * viewport at (0,0) sized 100x50 with the point at (10,10) picks corner (100,50): hypot(90,40)
     * is about 98.5.
     */
    public static float maxDistToViewportCorner(ViewportAPI viewport, Vector2f worldLocation)
    {
        float llx = viewport.getLLX();
        float lly = viewport.getLLY();
        float urx = llx + viewport.getVisibleWidth();
        float ury = lly + viewport.getVisibleHeight();

        float maxDist = Math.max(0f, MSR_FastMath.hypot(worldLocation.x - llx, worldLocation.y - lly));
        maxDist = Math.max(maxDist, MSR_FastMath.hypot(worldLocation.x - urx, worldLocation.y - lly));
        maxDist = Math.max(maxDist, MSR_FastMath.hypot(worldLocation.x - llx, worldLocation.y - ury));
        maxDist = Math.max(maxDist, MSR_FastMath.hypot(worldLocation.x - urx, worldLocation.y - ury));
        return maxDist;
    }

    /**
     * Measures each axis on its own. dx and dy stay 0 while the point lies within that axis span,
     * so a point inside the rectangle gives 0. For example, point (130,60) against (0,0)-(100,50)
     * gives hypot(30,10), about 31.6.
     */
    public static float distToViewportRect(ViewportAPI viewport, Vector2f worldLocation)
    {
        float llx = viewport.getLLX();
        float lly = viewport.getLLY();
        float urx = llx + viewport.getVisibleWidth();
        float ury = lly + viewport.getVisibleHeight();

        float dx = 0.0f;
        float dy = 0.0f;

        if (worldLocation.x < llx)
        {
            dx = llx - worldLocation.x;
        }
        else if (worldLocation.x > urx)
        {
            dx = worldLocation.x - urx;
        }

        if (worldLocation.y < lly)
        {
            dy = lly - worldLocation.y;
        }
        else if (worldLocation.y > ury)
        {
            dy = worldLocation.y - ury;
        }

        return MSR_FastMath.hypot(dx, dy);
    }
}
