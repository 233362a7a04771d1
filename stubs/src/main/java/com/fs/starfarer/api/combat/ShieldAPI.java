// Stand-in for com.fs.starfarer.api.combat.ShieldAPI (the game or mod library provides the real one).
package com.fs.starfarer.api.combat;

import org.lwjgl.util.vector.Vector2f;

public class ShieldAPI {
    private ShieldAPI.ShieldType type;
    private boolean on;
    private float arc;
    private float activeArc;
    private float facing;
    private float radius;
    private Vector2f location = new Vector2f();

    public ShieldAPI.ShieldType getType() {
        return type;
    }
    public boolean isOn() {
        return on;
    }
    public float getArc() {
        return arc;
    }
    public float getActiveArc() {
        return activeArc;
    }
    public float getFacing() {
        return facing;
    }
    public float getRadius() {
        return radius;
    }
    public Vector2f getLocation() {
        return location;
    }

    public enum ShieldType {
        PHASE;
    }
}
