// Stand-in for com.fs.starfarer.api.loading.WeaponSpecAPI (the game or mod library provides the real one).
package com.fs.starfarer.api.loading;

import com.fs.starfarer.api.combat.WeaponAPI;

public class WeaponSpecAPI {
    private String weaponId;
    private WeaponAPI.WeaponType type;
    private WeaponAPI.WeaponType mountType;
    private float maxRange;
    private int maxAmmo;
    private Object projectileSpec;

    // The host's part: a spec as the game reads it from weapon_data.csv.
    public WeaponSpecAPI(String weaponId, int maxAmmo) {
        this.weaponId = weaponId;
        this.maxAmmo = maxAmmo;
    }

    public String getWeaponId() {
        return weaponId;
    }
    public WeaponAPI.WeaponType getType() {
        return type;
    }
    public WeaponAPI.WeaponType getMountType() {
        return mountType;
    }
    public float getMaxRange() {
        return maxRange;
    }
    public int getMaxAmmo() {
        return maxAmmo;
    }
    public Object getProjectileSpec() {
        return projectileSpec;
    }
}
