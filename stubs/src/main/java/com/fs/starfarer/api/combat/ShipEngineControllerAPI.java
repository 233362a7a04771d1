// Stand-in for com.fs.starfarer.api.combat.ShipEngineControllerAPI (the game or mod library provides the real one):
// the flame changes the mod asks for are kept per key/slot (the host's drawing of flames is not rebuilt).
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
        flameLevels.put(slot, level);
    }

    // The host's part: what was asked, per key (colour fades, flame extensions) or engine slot (flame levels).
    public record ColorFade(Color color, Color contrailColor, float effectLevel, float maxBlend) {}
    private final Map<Object, ColorFade> colorFades = new HashMap<>();
    private final Map<Object, float[]> flameExtensions = new HashMap<>();
    private final Map<Object, Float> flameLevels = new HashMap<>();
    public Map<Object, ColorFade> getColorFades() {
        return colorFades;
    }
    public Map<Object, float[]> getFlameExtensions() {
        return flameExtensions;
    }
    public Map<Object, Float> getFlameLevels() {
        return flameLevels;
    }

    public interface ShipEngineAPI {
        boolean isDisabled();
        void repair();
        Object getEngineSlot();
    }
}
