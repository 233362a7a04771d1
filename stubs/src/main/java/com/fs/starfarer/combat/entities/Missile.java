// Stand-in for the game's MissileAPI object, as the stand-in combat host creates it.
package com.fs.starfarer.combat.entities;

import com.fs.starfarer.api.combat.MissileAIPlugin;
import com.fs.starfarer.api.combat.MissileAPI;

public class Missile extends Projectile implements MissileAPI {
    protected float maxFlightTime;
    protected MissileAIPlugin missileAI;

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
}
