// Stand-in for com.fs.starfarer.api.graphics.SpriteAPI (the game or mod library provides the real one).
package com.fs.starfarer.api.graphics;

import java.awt.Color;

public class SpriteAPI {
    private float width;
    private float height;
    private float angle;
    private float alphaMult;
    private Color color;
    private int blendSrc;
    private int blendDest;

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
    }
    public void setAdditiveBlend() {
    }
    public void setNormalBlend() {
    }
    public void setSize(float width, float height) {
    }
    public void bindTexture() {
    }
    public void renderAtCenter(float x, float y) {
    }
    public void renderAtCenterNoBind(float x, float y) {
    }
}
