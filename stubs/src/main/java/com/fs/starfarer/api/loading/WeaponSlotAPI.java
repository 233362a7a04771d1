// Stand-in for com.fs.starfarer.api.loading.WeaponSlotAPI (the game or mod library provides the real one):
// a hull's weapon slot as the host describes it (the game reads it from the hull's data).
package com.fs.starfarer.api.loading;

import com.fs.starfarer.api.combat.WeaponAPI;

public class WeaponSlotAPI {
    private String id;
    private WeaponAPI.WeaponType weaponType;
    private WeaponAPI.WeaponSize slotSize;
    private boolean decorative;
    private boolean systemSlot;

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
}
