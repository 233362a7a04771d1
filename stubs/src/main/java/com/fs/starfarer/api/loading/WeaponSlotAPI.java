// Stand-in for com.fs.starfarer.api.loading.WeaponSlotAPI (the game or mod library provides the real one).
package com.fs.starfarer.api.loading;

import com.fs.starfarer.api.combat.WeaponAPI;

public class WeaponSlotAPI {
    private String id;
    private WeaponAPI.WeaponType weaponType;
    private WeaponAPI.WeaponSize slotSize;
    private boolean decorative;
    private boolean systemSlot;

    public String getId() {
        return id;
    }
    public WeaponAPI.WeaponType getWeaponType() {
        return weaponType;
    }
    public WeaponAPI.WeaponSize getSlotSize() {
        return slotSize;
    }
    public boolean isDecorative() {
        return decorative;
    }
    public boolean isSystemSlot() {
        return systemSlot;
    }
    public boolean weaponFits(WeaponSpecAPI spec) {
        return false;
    }
}
