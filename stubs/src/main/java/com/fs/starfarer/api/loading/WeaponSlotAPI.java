// Stand-in for com.fs.starfarer.api.loading.WeaponSlotAPI (the game or mod library provides the real one):
// a slot on the hull, at a place given in the ship's frame (x along the ship's facing, y to its left).
package com.fs.starfarer.api.loading;

import com.fs.starfarer.api.combat.WeaponAPI;
import org.lwjgl.util.vector.Vector2f;

public class WeaponSlotAPI {
    private String id;
    private WeaponAPI.WeaponType weaponType;
    private WeaponAPI.WeaponSize slotSize;
    private boolean decorative;
    private boolean systemSlot;
    private final Vector2f location;

    public WeaponSlotAPI(String id, Vector2f location) {
        this.id = id;
        this.location = location;
    }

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

    // The host's part.
    public Vector2f getLocation() {
        return location;
    }
}
