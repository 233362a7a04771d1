// Stand-in for com.fs.starfarer.api.combat.ShipHullSpecAPI (the game or mod library provides the real one):
// a hull as the host describes it (the game reads it from its data files).
package com.fs.starfarer.api.combat;

import com.fs.starfarer.api.loading.WeaponSlotAPI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShipHullSpecAPI {
    private String hullId;
    private String spriteName;
    private ShipAPI.HullSize hullSize;
    private List<WeaponSlotAPI> allWeaponSlotsCopy = new ArrayList<>();
    private final List<String> builtInMods = new ArrayList<>();

    public ShipHullSpecAPI(String hullId, ShipAPI.HullSize hullSize, String... builtInMods) {
        this.hullId = hullId;
        this.hullSize = hullSize;
        this.builtInMods.addAll(Arrays.asList(builtInMods));
    }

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
        return builtInMods.contains(modId);
    }
    public List<WeaponSlotAPI> getAllWeaponSlotsCopy() {
        return allWeaponSlotsCopy;
    }

    // The host's part.
    public List<String> getBuiltInMods() {
        return builtInMods;
    }
    public void setSpriteName(String spriteName) {
        this.spriteName = spriteName;
    }
}
