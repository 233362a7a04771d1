// Stand-in for com.fs.starfarer.api.combat.ShieldAPI (the game or mod library provides the real one):
// a ship's shield as the stand-in host runs it. Raised, its active arc opens to the full arc over
// UNFOLD_TIME seconds (advanced by the engine each frame); lowered, the active arc is 0 at once.
package com.fs.starfarer.api.combat;

import org.lwjgl.util.vector.Vector2f;

public class ShieldAPI {
    public static final float UNFOLD_TIME = 0.5f;

    private ShieldAPI.ShieldType type;
    private boolean on;
    private float arc;
    private float activeArc;
    private float facing;
    private float radius;
    private Vector2f location = new Vector2f();

    public ShieldAPI(ShieldAPI.ShieldType type, float arc, float radius) {
        this.type = type;
        this.arc = arc;
        this.radius = radius;
    }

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

    // The host's part: raise/lower, aim, and the engine's per-frame step.
    public void setOn(boolean on) {
        this.on = on;
        if (!on) activeArc = 0f;
    }
    public void setFacing(float facing) {
        this.facing = facing;
    }
    public void advance(float amount, Vector2f center) {
        location.set(center);
        if (on) activeArc = Math.min(arc, activeArc + arc * amount / UNFOLD_TIME);
    }

    public enum ShieldType {
        // FRONT and OMNI: the host's kinds of raised shield; the mod only tests for PHASE.
        PHASE, FRONT, OMNI;
    }
}
