// Stand-in for the game's MissileAPI object, as the stand-in combat host creates it (spawnProjectile for a
// missile weapon spec): flown by its missile AI, removed by the engine once its max flight time is over.
package com.fs.starfarer.combat.entities;

import com.fs.starfarer.api.combat.DamageAPI;
import com.fs.starfarer.api.combat.MissileAIPlugin;
import com.fs.starfarer.api.combat.MissileAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import org.lwjgl.util.vector.Vector2f;

public class Missile extends Projectile implements MissileAPI {
    protected float maxFlightTime;
    protected MissileAIPlugin missileAI;
    protected float flightTime;

    public Missile(ShipAPI source, WeaponAPI weapon, String projectileSpecId, DamageAPI damage, float empAmount, Vector2f location, float facing) {
        super(source, weapon, projectileSpecId, damage, empAmount, location, facing);
    }

    @Override
    public void setMaxFlightTime(float maxFlightTime) {
        this.maxFlightTime = maxFlightTime;
    }
    @Override
    public void setMissileAI(MissileAIPlugin ai) {
        this.missileAI = ai;
    }

    // The host's part: the engine advances the AI each frame.
    public MissileAIPlugin getMissileAI() {
        return missileAI;
    }
    // The host's part: one frame of flight; whether its max flight time is over.
    public boolean fly(float amount) {
        flightTime += amount;
        return flightTime >= maxFlightTime;
    }
}
