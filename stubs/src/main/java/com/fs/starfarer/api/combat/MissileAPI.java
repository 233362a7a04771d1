// Stand-in for com.fs.starfarer.api.combat.MissileAPI (the game or mod library provides the real one).
package com.fs.starfarer.api.combat;

import org.lwjgl.util.vector.Vector2f;

public interface MissileAPI extends DamagingProjectileAPI {
    void setMaxFlightTime(float maxFlightTime);
    void setMissileAI(MissileAIPlugin ai);
    Vector2f getVelocity();
}
