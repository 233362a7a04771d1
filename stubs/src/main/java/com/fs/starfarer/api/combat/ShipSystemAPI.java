// Stand-in for com.fs.starfarer.api.combat.ShipSystemAPI (the game or mod library provides the real one).
package com.fs.starfarer.api.combat;


public class ShipSystemAPI {
    private String id;
    private ShipSystemAPI.SystemState state;
    private boolean active;
    private boolean outOfAmmo;
    private int ammo;
    private int maxAmmo;
    private float chargeActiveDur;

    public String getId() {
        return id;
    }
    public ShipSystemAPI.SystemState getState() {
        return state;
    }
    public boolean isActive() {
        return active;
    }
    public boolean isOutOfAmmo() {
        return outOfAmmo;
    }
    public int getAmmo() {
        return ammo;
    }
    public int getMaxAmmo() {
        return maxAmmo;
    }
    public float getChargeActiveDur() {
        return chargeActiveDur;
    }

    public enum SystemState {
        IDLE;
    }
}
