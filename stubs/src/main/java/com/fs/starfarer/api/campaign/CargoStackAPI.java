// Stand-in for com.fs.starfarer.api.campaign.CargoStackAPI (the game or mod library provides the real one).
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.loading.HullModSpecAPI;
import com.fs.starfarer.api.loading.WeaponSpecAPI;

public class CargoStackAPI {
    private boolean weaponStack;
    private WeaponSpecAPI weaponSpecIfWeapon;
    private HullModSpecAPI hullModSpecIfHullMod;

    public boolean isWeaponStack() {
        return weaponStack;
    }
    public WeaponSpecAPI getWeaponSpecIfWeapon() {
        return weaponSpecIfWeapon;
    }
    public HullModSpecAPI getHullModSpecIfHullMod() {
        return hullModSpecIfHullMod;
    }
}
