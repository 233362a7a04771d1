// Stand-in for com.fs.starfarer.api.loading.WeaponSlotAPI (the game or mod library provides the real one):
// a hull's weapon slot as the host describes it (the game reads it from the hull's data), at a place given
// in the ship's frame (x along the ship's facing, y to its left).
package com.fs.starfarer.api.loading;

import com.fs.starfarer.api.combat.WeaponAPI;
import org.lwjgl.util.vector.Vector2f;

public class WeaponSlotAPI {
    private String id;
    private WeaponAPI.WeaponType weaponType;
    private WeaponAPI.WeaponSize slotSize;
    private boolean decorative;
    private boolean systemSlot;
    private Vector2f location = new Vector2f();

    public WeaponSlotAPI(String id, Vector2f location) {
        this.id = id;
        this.location = location;
    }

    public WeaponSlotAPI(String id, WeaponAPI.WeaponType weaponType, WeaponAPI.WeaponSize slotSize, boolean decorative) {
        this.id = id;
        this.weaponType = weaponType;
        this.slotSize = slotSize;
        this.decorative = decorative;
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
        // Nothing here sets it, so it stays false; in the game a system slot answers true.
        return systemSlot;
    }
    /** Its own type, or one of the plain types a mixed slot mixes (as MSR_WpnType reads the mixed types). */
    public boolean weaponFits(WeaponSpecAPI spec) {
        WeaponAPI.WeaponType t = spec.getType();
        return t == weaponType || switch (weaponType) {
            case UNIVERSAL -> true;
            case HYBRID -> t == WeaponAPI.WeaponType.BALLISTIC || t == WeaponAPI.WeaponType.ENERGY;
            case COMPOSITE -> t == WeaponAPI.WeaponType.BALLISTIC || t == WeaponAPI.WeaponType.MISSILE;
            case SYNERGY -> t == WeaponAPI.WeaponType.ENERGY || t == WeaponAPI.WeaponType.MISSILE;
            default -> false;
        };
    }

    // The host's part.
    public Vector2f getLocation() {
        return location;
    }
}
