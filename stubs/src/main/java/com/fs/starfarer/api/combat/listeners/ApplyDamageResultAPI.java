// Stand-in for com.fs.starfarer.api.combat.listeners.ApplyDamageResultAPI (the game or mod library provides the real one).
package com.fs.starfarer.api.combat.listeners;


public class ApplyDamageResultAPI {
    private float damageToShields;
    private float overMaxDamageToShields;

    public float getDamageToShields() {
        return damageToShields;
    }
    public float getOverMaxDamageToShields() {
        // Nothing here sets these, so they stay 0; in the game they hold the damage the shields
        // took.
        return overMaxDamageToShields;
    }
}
