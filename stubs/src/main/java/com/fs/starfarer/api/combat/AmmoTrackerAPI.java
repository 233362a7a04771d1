// Stand-in for com.fs.starfarer.api.combat.AmmoTrackerAPI (the game or mod library provides the real one):
// holds a weapon's ammo (WeaponAPI.getAmmo/setAmmo read and write it here).
package com.fs.starfarer.api.combat;


public class AmmoTrackerAPI {
    private int ammo;

    public void setAmmo(int ammo) {
        this.ammo = ammo;
    }

    // The host's part.
    public int getAmmo() {
        return ammo;
    }
}
