// Stand-in for com.fs.starfarer.api.combat.ShipVariantAPI (the game or mod library provides the real one).
package com.fs.starfarer.api.combat;

import com.fs.starfarer.api.loading.WeaponSpecAPI;
import java.util.Collection;

public class ShipVariantAPI {
    private ShipHullSpecAPI hullSpec;
    private Collection<String> hullMods;

    public ShipHullSpecAPI getHullSpec() {
        return hullSpec;
    }
    public Collection<String> getHullMods() {
        return hullMods;
    }
    public boolean hasHullMod(String id) {
        return false;
    }
    public WeaponSpecAPI getWeaponSpec(String slotId) {
        return null;
    }
    public String getWeaponId(String slotId) {
        return null;
    }
    public void clearSlot(String slotId) {
    }
}
