// Stand-in for com.fs.starfarer.api.combat.WeaponAPI (the game or mod library provides the real one).
package com.fs.starfarer.api.combat;

import com.fs.starfarer.api.loading.WeaponSlotAPI;
import com.fs.starfarer.api.loading.WeaponSpecAPI;
import java.util.ArrayList;
import java.util.List;
import org.lwjgl.util.vector.Vector2f;

public class WeaponAPI {
    private String id;
    private ShipAPI ship;
    private WeaponSlotAPI slot;
    private WeaponSpecAPI spec;
    private WeaponAPI.WeaponSize size;
    private Vector2f location = new Vector2f();
    private float currAngle;
    private float chargeLevel;
    private boolean firing;
    private boolean disabled;
    private boolean decorative;
    private List<BeamAPI> beams = new ArrayList<>();
    private int ammo;
    private int maxAmmo;
    private AmmoTrackerAPI ammoTracker;
    private boolean forceFireOneFrame;
    private boolean forceNoFireOneFrame;

    public String getId() {
        return id;
    }
    public ShipAPI getShip() {
        return ship;
    }
    public WeaponSlotAPI getSlot() {
        return slot;
    }
    public WeaponSpecAPI getSpec() {
        return spec;
    }
    public WeaponAPI.WeaponSize getSize() {
        return size;
    }
    public boolean hasAIHint(WeaponAPI.AIHints hint) {
        return false;
    }
    public Vector2f getLocation() {
        return location;
    }
    public float getCurrAngle() {
        return currAngle;
    }
    public float getChargeLevel() {
        return chargeLevel;
    }
    public boolean isFiring() {
        return firing;
    }
    public boolean isDisabled() {
        return disabled;
    }
    public boolean isDecorative() {
        return decorative;
    }
    public void repair() {
    }
    public List<BeamAPI> getBeams() {
        return beams;
    }
    public int getAmmo() {
        return ammo;
    }
    public int getMaxAmmo() {
        return maxAmmo;
    }
    public void setAmmo(int ammo) {
        this.ammo = ammo;
    }
    public void resetAmmo() {
        ammo = getMaxAmmo();
    }
    public AmmoTrackerAPI getAmmoTracker() {
        return ammoTracker;
    }
    public void setForceFireOneFrame(boolean force) {
        this.forceFireOneFrame = force;
    }
    public void setForceNoFireOneFrame(boolean force) {
        this.forceNoFireOneFrame = force;
    }

    public enum WeaponType {
        BALLISTIC, ENERGY, MISSILE, COMPOSITE, HYBRID, SYNERGY, UNIVERSAL;
    }

    public enum WeaponSize {
        SMALL, MEDIUM, LARGE;
    }

    public enum AIHints {
        PD;
    }
}
