// Stand-in for com.fs.starfarer.api.combat.ShipHullSpecAPI (the game or mod library provides the real one).
package com.fs.starfarer.api.combat;

import com.fs.starfarer.api.loading.WeaponSlotAPI;
import java.util.ArrayList;
import java.util.List;

public class ShipHullSpecAPI {
    private String hullId;
    private String spriteName;
    private ShipAPI.HullSize hullSize;
    private List<WeaponSlotAPI> allWeaponSlotsCopy = new ArrayList<>();

    public String getHullId() {
        return hullId;
    }
    public String getSpriteName() {
        return spriteName;
    }
    public ShipAPI.HullSize getHullSize() {
        return hullSize;
    }
    public boolean isBuiltInMod(String modId) {
        return false;
    }
    public List<WeaponSlotAPI> getAllWeaponSlotsCopy() {
        return allWeaponSlotsCopy;
    }
}
