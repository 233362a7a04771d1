// Stand-in for com.fs.starfarer.api.combat.ShipEngineControllerAPI (the game or mod library provides the real one).
package com.fs.starfarer.api.combat;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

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
    }
    public void extendFlame(Object key, float extendLengthFraction, float extendWidthFraction, float extendGlowFraction) {
    }
    public void setFlameLevel(Object slot, float level) {
    }

    public interface ShipEngineAPI {
        boolean isDisabled();
        void repair();
        Object getEngineSlot();
    }
}
