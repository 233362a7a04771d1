// Stand-in for com.fs.starfarer.api.combat.ShipHullSpecAPI (the game or mod library provides the real one):
// a hull as the host describes it (the game reads it from its data files): size, built-in mods, weapon
// slots, armour rating and the armour grid's cells per side, hitpoints and ship system.
package com.fs.starfarer.api.combat;

import com.fs.starfarer.api.loading.WeaponSlotAPI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShipHullSpecAPI {
    private String hullId;
    private String spriteName;
    private ShipAPI.HullSize hullSize;
    private List<WeaponSlotAPI> weaponSlots = new ArrayList<>();
    private final List<String> builtInMods = new ArrayList<>();
    private float armorRating;
    private int armorCells = 1;
    private float hitpoints;
    private String shipSystemId;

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
        return new ArrayList<>(weaponSlots);
    }

    // The host's part.
    public List<String> getBuiltInMods() {
        return builtInMods;
    }
    public void setSpriteName(String spriteName) {
        this.spriteName = spriteName;
    }
    public void addWeaponSlot(WeaponSlotAPI slot) {
        weaponSlots.add(slot);
    }
    public void setArmor(float armorRating, int armorCells) {
        this.armorRating = armorRating;
        this.armorCells = armorCells;
    }
    public float getArmorRating() {
        return armorRating;
    }
    public int getArmorCells() {
        return armorCells;
    }
    public float getHitpoints() {
        return hitpoints;
    }
    public void setHitpoints(float hitpoints) {
        this.hitpoints = hitpoints;
    }
    public String getShipSystemId() {
        return shipSystemId;
    }
    public void setShipSystemId(String shipSystemId) {
        this.shipSystemId = shipSystemId;
    }
}
