// Stand-in for com.fs.starfarer.api.combat.AmmoTrackerAPI (the game or mod library provides the real one).
package com.fs.starfarer.api.combat;


public class AmmoTrackerAPI {
    private int ammo;

    public void setAmmo(int ammo) {
        this.ammo = ammo;
    }
}
