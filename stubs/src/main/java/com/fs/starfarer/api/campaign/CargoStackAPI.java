// Stand-in for com.fs.starfarer.api.campaign.CargoStackAPI (the game or mod library provides the real one):
// a stack of one weapon or one hullmod item, and how many.
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.loading.HullModSpecAPI;
import com.fs.starfarer.api.loading.WeaponSpecAPI;

public class CargoStackAPI {
    private final WeaponSpecAPI weaponSpecIfWeapon;
    private final HullModSpecAPI hullModSpecIfHullMod;
    private float size;

    public CargoStackAPI(WeaponSpecAPI weapon, HullModSpecAPI hullMod, float size) {
        this.weaponSpecIfWeapon = weapon;
        this.hullModSpecIfHullMod = hullMod;
        this.size = size;
    }

    public boolean isWeaponStack() {
        return weaponSpecIfWeapon != null;
    }
    public WeaponSpecAPI getWeaponSpecIfWeapon() {
        return weaponSpecIfWeapon;
    }
    public HullModSpecAPI getHullModSpecIfHullMod() {
        return hullModSpecIfHullMod;
    }

    // The host's part.
    public float getSize() {
        return size;
    }
    public void setSize(float size) {
        this.size = size;
    }
}
