// Stand-in for com.fs.starfarer.api.graphics.SpriteAPI (the game or mod library provides the real one):
// a blank placeholder (the art is missing: no texture, size as the host registered it, else 0x0).
// It keeps what the mod sets; the host's drawing of it is only recorded in the settings' list.
package com.fs.starfarer.api.graphics;

import java.awt.Color;
import java.util.List;
import org.lwjgl.opengl.GL11;

public class SpriteAPI {
    private final String name;
    private final List<Drawn> drawn;
    private float width;
    private float height;
    private float angle;
    private float alphaMult = 1f;
    private Color color = Color.WHITE;
    private int blendSrc = GL11.GL_SRC_ALPHA;
    private int blendDest = GL11.GL_ONE_MINUS_SRC_ALPHA;

    // One recorded drawing of a sprite, with the state it was drawn in.
    public record Drawn(String sprite, String call, float x, float y, float width, float height,
                        float angle, float alphaMult, Color color, int blendSrc, int blendDest) {}

    public SpriteAPI(String name, float width, float height, List<Drawn> drawn) {
        this.name = name;
        this.width = width;
        this.height = height;
        this.drawn = drawn;
    }

    public float getWidth() {
        return width;
    }
    public float getHeight() {
        return height;
    }
    public float getAngle() {
        return angle;
    }
    public void setAngle(float angle) {
        this.angle = angle;
    }
    public float getAlphaMult() {
        return alphaMult;
    }
    public void setAlphaMult(float alphaMult) {
        this.alphaMult = alphaMult;
    }
    public Color getColor() {
        return color;
    }
    public void setColor(Color color) {
        this.color = color;
    }
    public int getBlendSrc() {
        return blendSrc;
    }
    public int getBlendDest() {
        return blendDest;
    }
    public void setBlendFunc(int src, int dest) {
        blendSrc = src;
        blendDest = dest;
    }
    public void setAdditiveBlend() {
        setBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
    }
    public void setNormalBlend() {
        setBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
    }
    public void setSize(float width, float height) {
        this.width = width;
        this.height = height;
    }
    // No texture to bind: the art is missing.
    public void bindTexture() {
    }
    public void renderAtCenter(float x, float y) {
        record("renderAtCenter", x, y);
    }
    public void renderAtCenterNoBind(float x, float y) {
        record("renderAtCenterNoBind", x, y);
    }

    // The host's part.
    public String getName() {
        return name;
    }
    private void record(String call, float x, float y) {
        drawn.add(new Drawn(name, call, x, y, width, height, angle, alphaMult, color, blendSrc, blendDest));
    }
}
