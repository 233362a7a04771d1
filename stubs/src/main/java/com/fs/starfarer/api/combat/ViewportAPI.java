// Stand-in for com.fs.starfarer.api.combat.ViewportAPI (the game or mod library provides the real one).
package com.fs.starfarer.api.combat;

import org.lwjgl.util.vector.Vector2f;

public class ViewportAPI {
    private float lLX;
    private float lLY;
    private float visibleWidth;
    private float visibleHeight;
    private float viewMult;
    private float alphaMult;
    private Vector2f center = new Vector2f();

    public float getLLX() {
        return lLX;
    }
    public float getLLY() {
        return lLY;
    }
    public float getVisibleWidth() {
        return visibleWidth;
    }
    public float getVisibleHeight() {
        return visibleHeight;
    }
    public float getViewMult() {
        return viewMult;
    }
    public float getAlphaMult() {
        return alphaMult;
    }
    public Vector2f getCenter() {
        return center;
    }
    public boolean isNearViewport(Vector2f loc, float nearDistance) {
        return false;
    }
}
