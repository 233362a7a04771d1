// Stand-in for com.fs.starfarer.api.loading.DamagingExplosionSpec (the game or mod library provides the real one):
// keeps the reach, damage and type the mod sets, which the stand-in engine's spawnDamagingExplosion deals.
package com.fs.starfarer.api.loading;

import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.DamageType;
import java.awt.Color;

public class DamagingExplosionSpec {
    private DamageType damageType;
    private boolean useDetailedExplosion;
    private float radius;
    private final float coreRadius;
    private final float maxDamage;
    private final float minDamage;

    /**
     * Duration, collision classes, particle settings and colors are ignored in this stub, unlike
     * the game's DamagingExplosionSpec, which keeps them with the other values.
     */
    public DamagingExplosionSpec(float duration, float radius, float coreRadius, float maxDamage, float minDamage, CollisionClass collisionClass, CollisionClass collisionClassByFighter, float particleSizeMin, float particleSizeRange, float particleDuration, int particleCount, Color particleColor, Color explosionColor) {
        this.radius = radius;
        this.coreRadius = coreRadius;
        this.maxDamage = maxDamage;
        this.minDamage = minDamage;
    }
    public void setDamageType(DamageType type) {
        this.damageType = type;
    }
    public void setUseDetailedExplosion(boolean useDetailedExplosion) {
        this.useDetailedExplosion = useDetailedExplosion;
    }
    public float getRadius() {
        return radius;
    }

    // The host's part.
    public float getCoreRadius() {
        return coreRadius;
    }
    public float getMaxDamage() {
        return maxDamage;
    }
    public float getMinDamage() {
        return minDamage;
    }
    public DamageType getDamageType() {
        return damageType;
    }
}
