// Stand-in for com.fs.starfarer.api.combat.ViewportAPI (the game or mod library provides the real one):
// the visible world rectangle, set by the host around a centre.
package com.fs.starfarer.api.combat;

import com.fs.starfarer.api.Global;
import org.lwjgl.util.vector.Vector2f;

public class ViewportAPI {
    private float llx;
    private float lly;
    private float visibleWidth;
    private float visibleHeight;
    private float alphaMult = 1f;
    private Vector2f center = new Vector2f();

    public ViewportAPI(float centerX, float centerY, float visibleWidth, float visibleHeight) {
        set(centerX, centerY, visibleWidth, visibleHeight);
    }

    public float getLLX() {
        return llx;
    }
    public float getLLY() {
        return lly;
    }
    public float getVisibleWidth() {
        return visibleWidth;
    }
    public float getVisibleHeight() {
        return visibleHeight;
    }
    // As the mod reads it: screen pixels per world unit.
    public float getViewMult() {
        return Global.getSettings().getScreenWidthPixels() / visibleWidth;
    }
    public float getAlphaMult() {
        return alphaMult;
    }
    public Vector2f getCenter() {
        return center;
    }
    public boolean isNearViewport(Vector2f loc, float nearDistance) {
        return loc.x >= llx - nearDistance && loc.x <= llx + visibleWidth + nearDistance
                && loc.y >= lly - nearDistance && loc.y <= lly + visibleHeight + nearDistance;
    }

    // The host's part: move/zoom the view.
    public void set(float centerX, float centerY, float visibleWidth, float visibleHeight) {
        center.set(centerX, centerY);
        this.visibleWidth = visibleWidth;
        this.visibleHeight = visibleHeight;
        llx = centerX - visibleWidth / 2f;
        lly = centerY - visibleHeight / 2f;
    }
}
