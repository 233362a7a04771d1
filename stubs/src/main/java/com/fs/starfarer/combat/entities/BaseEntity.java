// Stand-in for the game's CombatEntityAPI object, as the stand-in combat host creates it.
package com.fs.starfarer.combat.entities;

import com.fs.starfarer.api.combat.CombatEntityAPI;
import org.lwjgl.util.vector.Vector2f;

/**
 * Getters return plain fields, and the location and velocity vectors are live, not copied.
 */
public class BaseEntity implements CombatEntityAPI {
    protected Vector2f location = new Vector2f();
    protected Vector2f velocity = new Vector2f();
    protected float facing;
    protected int owner;
    protected float collisionRadius;

    @Override
    public Vector2f getLocation() {
        return location;
    }
    @Override
    public Vector2f getVelocity() {
        return velocity;
    }
    @Override
    public float getFacing() {
        return facing;
    }
    @Override
    public int getOwner() {
        return owner;
    }
    @Override
    public float getCollisionRadius() {
        return collisionRadius;
    }

    // The host's part.
    public void setOwner(int owner) {
        this.owner = owner;
    }
    public void setCollisionRadius(float collisionRadius) {
        this.collisionRadius = collisionRadius;
    }
}
