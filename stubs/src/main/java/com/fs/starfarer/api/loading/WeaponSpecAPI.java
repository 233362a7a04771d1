// Stand-in for com.fs.starfarer.api.loading.WeaponSpecAPI (the game or mod library provides the real one):
// a weapon's data as the host describes it (the game reads it from its weapon files).
package com.fs.starfarer.api.loading;

import com.fs.starfarer.api.combat.WeaponAPI;
import java.util.Arrays;
import java.util.EnumSet;

public class WeaponSpecAPI {
    private String weaponId;
    private WeaponAPI.WeaponType type;
    private WeaponAPI.WeaponType mountType;
    private float maxRange;
    private int maxAmmo;
    private Object projectileSpec;
    private WeaponAPI.WeaponSize size;
    private final EnumSet<WeaponAPI.AIHints> aiHints = EnumSet.noneOf(WeaponAPI.AIHints.class);

    public WeaponSpecAPI(String weaponId, WeaponAPI.WeaponType type, WeaponAPI.WeaponType mountType, WeaponAPI.WeaponSize size, float maxRange, WeaponAPI.AIHints... aiHints) {
        this.weaponId = weaponId;
        this.type = type;
        this.mountType = mountType;
        this.size = size;
        this.maxRange = maxRange;
        this.aiHints.addAll(Arrays.asList(aiHints));
    }

    public WeaponSpecAPI(String weaponId, WeaponAPI.WeaponType type) {
        this.weaponId = weaponId;
        this.type = type;
    }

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

    // The host's part.
    public WeaponAPI.WeaponSize getSize() {
        return size;
    }
    public EnumSet<WeaponAPI.AIHints> getAIHints() {
        return aiHints;
    }
}
