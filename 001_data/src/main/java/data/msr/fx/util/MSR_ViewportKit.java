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

    public static float maxDistToViewportCorner(ViewportAPI viewport, Vector2f worldLocation)
    {
        float llx = viewport.getLLX();
        float lly = viewport.getLLY();
        float urx = llx + viewport.getVisibleWidth();
        float ury = lly + viewport.getVisibleHeight();

        float df = Math.max(0f, MSR_FastMath.hypot(worldLocation.x - llx, worldLocation.y - lly));
        df = Math.max(df, MSR_FastMath.hypot(worldLocation.x - urx, worldLocation.y - lly));
        df = Math.max(df, MSR_FastMath.hypot(worldLocation.x - llx, worldLocation.y - ury));
        df = Math.max(df, MSR_FastMath.hypot(worldLocation.x - urx, worldLocation.y - ury));
        return df;
    }

    public static float distToViewportRect(ViewportAPI viewport, Vector2f worldLocation)
    {
        float llx = viewport.getLLX();
        float lly = viewport.getLLY();
        float urx = llx + viewport.getVisibleWidth();
        float ury = lly + viewport.getVisibleHeight();

        float df = 0.0f;
        float df1 = 0.0f;

        if (worldLocation.x < llx)
        {
            df = llx - worldLocation.x;
        }
        else if (worldLocation.x > urx)
        {
            df = worldLocation.x - urx;
        }

        if (worldLocation.y < lly)
        {
            df1 = lly - worldLocation.y;
        }
        else if (worldLocation.y > ury)
        {
            df1 = worldLocation.y - ury;
        }

        return MSR_FastMath.hypot(df, df1);
    }
}
