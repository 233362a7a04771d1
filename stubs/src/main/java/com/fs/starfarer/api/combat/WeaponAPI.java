// Stand-in for com.fs.starfarer.api.combat.WeaponAPI (the game or mod library provides the real one):
// a ship's weapon in a slot, made from its spec by the host; its range is the spec's range with the ship's
// base-range modifiers; its ammo is held by its ammo tracker; disabled until repaired.
package com.fs.starfarer.api.combat;

import com.fs.starfarer.api.combat.listeners.WeaponBaseRangeModifier;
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
    private int maxAmmo;
    private final AmmoTrackerAPI ammoTracker = new AmmoTrackerAPI();
    private boolean forceFireOneFrame;
    private boolean forceNoFireOneFrame;

    public WeaponAPI(ShipAPI ship, WeaponSlotAPI slot, WeaponSpecAPI spec) {
        this.id = spec.getWeaponId();
        this.ship = ship;
        this.slot = slot;
        this.spec = spec;
        this.size = spec.getSize();
    }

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
        return spec.getAIHints().contains(hint);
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
        disabled = false;
    }
    public List<BeamAPI> getBeams() {
        return beams;
    }
    public int getAmmo() {
        return ammoTracker.getAmmo();
    }
    public int getMaxAmmo() {
        return maxAmmo;
    }
    public void setAmmo(int ammo) {
        ammoTracker.setAmmo(ammo);
    }
    public void resetAmmo() {
        setAmmo(getMaxAmmo());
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

    // The host's part: the range, from the spec's range and the ship's WeaponBaseRangeModifier listeners:
    // (spec range + sum of flat) * (1 + sum of percent / 100) * product of mults.
    public float getRange() {
        float flat = 0f, percent = 0f, mult = 1f;
        for (WeaponBaseRangeModifier m : ship.getListeners(WeaponBaseRangeModifier.class)) {
            flat += m.getWeaponBaseRangeFlatMod(ship, this);
            percent += m.getWeaponBaseRangePercentMod(ship, this);
            mult *= m.getWeaponBaseRangeMultMod(ship, this);
        }
        return (spec.getMaxRange() + flat) * (1f + percent / 100f) * mult;
    }
    // The host's part.
    public void setSlot(WeaponSlotAPI slot) {
        this.slot = slot;
    }
    public boolean isForceFireOneFrame() {
        return forceFireOneFrame;
    }
    public boolean isForceNoFireOneFrame() {
        return forceNoFireOneFrame;
    }
    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }
    public void setMaxAmmo(int maxAmmo) {
        this.maxAmmo = maxAmmo;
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
