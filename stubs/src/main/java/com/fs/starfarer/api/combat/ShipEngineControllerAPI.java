// Stand-in for com.fs.starfarer.api.combat.ShipEngineControllerAPI (the game or mod library provides the real one):
// a ship's engines (the host adds them), the movement the host sets for the frame, each engine's flame level;
// the colour fades and flame extensions the mod asks for are kept per key (the host's drawing of flames is not rebuilt).
package com.fs.starfarer.api.combat;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShipEngineControllerAPI {
    private List<ShipEngineControllerAPI.ShipEngineAPI> shipEngines = new ArrayList<>();
    private boolean accelerating;
    private boolean acceleratingBackwards;
    private boolean strafingLeft;
    private boolean strafingRight;
    private boolean turningLeft;
    private boolean turningRight;

    public List<ShipEngineControllerAPI.ShipEngineAPI> getShipEngines() {
        return shipEngines;
    }
    public boolean isAccelerating() {
        return accelerating;
    }
    public boolean isAcceleratingBackwards() {
        return acceleratingBackwards;
    }
    public boolean isStrafingLeft() {
        return strafingLeft;
    }
    public boolean isStrafingRight() {
        return strafingRight;
    }
    public boolean isTurningLeft() {
        return turningLeft;
    }
    public boolean isTurningRight() {
        return turningRight;
    }
    public void fadeToOtherColor(Object key, Color color, Color contrailColor, float effectLevel, float maxBlend) {
        colorFades.put(key, new ColorFade(color, contrailColor, effectLevel, maxBlend));
    }
    public void extendFlame(Object key, float extendLengthFraction, float extendWidthFraction, float extendGlowFraction) {
        flameExtensions.put(key, new float[] {extendLengthFraction, extendWidthFraction, extendGlowFraction});
    }
    public void setFlameLevel(Object slot, float level) {
        for (ShipEngineAPI e : shipEngines) if (e.getEngineSlot() == slot) e.flameLevel = level;
    }

    // The host's part: what was asked, per key (colour fades, flame extensions).
    public record ColorFade(Color color, Color contrailColor, float effectLevel, float maxBlend) {}
    private final Map<Object, ColorFade> colorFades = new HashMap<>();
    private final Map<Object, float[]> flameExtensions = new HashMap<>();
    public Map<Object, ColorFade> getColorFades() {
        return colorFades;
    }
    public Map<Object, float[]> getFlameExtensions() {
        return flameExtensions;
    }

    // The host's part.
    public void setMovement(boolean accelerating, boolean acceleratingBackwards, boolean strafingLeft, boolean strafingRight, boolean turningLeft, boolean turningRight) {
        this.accelerating = accelerating;
        this.acceleratingBackwards = acceleratingBackwards;
        this.strafingLeft = strafingLeft;
        this.strafingRight = strafingRight;
        this.turningLeft = turningLeft;
        this.turningRight = turningRight;
    }

    public static class ShipEngineAPI {
        private final Object engineSlot;
        private boolean disabled;
        private float flameLevel;

        public ShipEngineAPI(Object engineSlot) {
            this.engineSlot = engineSlot;
        }

        public boolean isDisabled() {
            return disabled;
        }
        public void repair() {
            disabled = false;
        }
        public Object getEngineSlot() {
            return engineSlot;
        }

        // The host's part.
        public void setDisabled(boolean disabled) {
            this.disabled = disabled;
        }
        public float getFlameLevel() {
            return flameLevel;
        }
    }
}
