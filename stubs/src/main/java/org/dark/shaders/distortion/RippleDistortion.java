// Stand-in for org.dark.shaders.distortion.RippleDistortion (GraphicsLib provides the real one): keeps what the mod sets.
package org.dark.shaders.distortion;

import org.lwjgl.util.vector.Vector2f;

/**
 * Only stores the values set, and only the location can be read back; nothing advances size,
 * intensity or lifetime, unlike GraphicsLib, whose ripples grow and fade over their lifetime.
 */
public class RippleDistortion {
    private Vector2f location = new Vector2f();
    private Vector2f velocity = new Vector2f();
    private float size;
    private float maxSize;
    private float deltaSize;
    private float intensity;
    private float maxIntensity;
    private float deltaIntensity;
    private float frameRate;
    private float lifetime;

    public RippleDistortion(Vector2f location, Vector2f velocity) {
        this.location = location;
        this.velocity = velocity;
    }
    public void setLocation(Vector2f location) {
        this.location = location;
    }
    public void setVelocity(Vector2f velocity) {
        this.velocity = velocity;
    }
    public void setSize(float size) {
        this.size = size;
    }
    public void setMaxSize(float size) {
        this.maxSize = size;
    }
    public void setDeltaSize(float delta) {
        this.deltaSize = delta;
    }
    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }
    public void setMaxIntensity(float intensity) {
        this.maxIntensity = intensity;
    }
    public void setDeltaIntensity(float delta) {
        this.deltaIntensity = delta;
    }
    public void setFrameRate(float frameRate) {
        this.frameRate = frameRate;
    }
    public void setLifetime(float lifetime) {
        this.lifetime = lifetime;
    }

    // The host's part.
    public Vector2f getLocation() {
        return location;
    }
}
