// Stand-in for com.fs.starfarer.api.util.Misc (the game or mod library provides the real one).
package com.fs.starfarer.api.util;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignTerrainAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.impl.campaign.procgen.StarAge;
import java.awt.Color;
import java.util.Random;
import org.lwjgl.util.vector.Vector2f;

public class Misc {
    public static Random random = new Random(); // the mod draws random numbers from it
    // The colours are the stand-in's own choice (the game's come from its settings).
    public static Color MOUNT_COMPOSITE = Color.ORANGE;
    public static Color MOUNT_HYBRID = Color.PINK;
    public static Color MOUNT_UNIVERSAL = Color.LIGHT_GRAY;
    public static float getDistance(Vector2f a, Vector2f b) {
        return (float) Math.hypot(a.x - b.x, a.y - b.y);
    }
    // Direction from `from` to `to`, in degrees counter-clockwise from +x (-180..180).
    public static float getAngleInDegrees(Vector2f from, Vector2f to) {
        return (float) Math.toDegrees(Math.atan2(to.y - from.y, to.x - from.x));
    }
    // True when the bearing from `from` to `to` lies within arc/2 degrees of direction.
    public static boolean isInArc(float direction, float arc, Vector2f from, Vector2f to) {
        return isInArc(direction, arc, getAngleInDegrees(from, to));
    }
    // Whether the angle test lies within arc/2 degrees of direction.
    public static boolean isInArc(float direction, float arc, float test) {
        float diff = ((test - direction) % 360f + 540f) % 360f - 180f;
        return Math.abs(diff) <= arc / 2f;
    }
    // The point of segment p1-p2 nearest to p3.
    public static Vector2f closestPointOnSegmentToPoint(Vector2f p1, Vector2f p2, Vector2f p3) {
        float dx = p2.x - p1.x, dy = p2.y - p1.y, len2 = dx * dx + dy * dy;
        float t = len2 == 0f ? 0f : Math.max(0f, Math.min(1f, ((p3.x - p1.x) * dx + (p3.y - p1.y) * dy) / len2));
        return new Vector2f(p1.x + dx * t, p1.y + dy * t);
    }
    /**
     * A fixed colour in this stub; the game reads its highlight colour from its settings.
     */
    public static Color getHighlightColor() {
        return Color.YELLOW;
    }
    public static Color getNegativeHighlightColor() {
        return Color.RED;
    }
    public static CampaignTerrainAPI getHyperspaceTerrain() {
        return Global.getSector().getHyperspaceTerrain();
    }
    public static void setSalvageSpecial(SectorEntityToken entity, Object data) {
        entity.setSalvageSpecial(data); // kept on the entity
    }
    public static void addNebulaFromPNG(String image, int centerX, int centerY, StarSystemAPI location, String category, String key, int tilesWide, int tilesHigh, StarAge age) {
        location.setNebula(new StarSystemAPI.Nebula(image, centerX, centerY, category, key, tilesWide, tilesHigh, age)); // recorded, not read
    }
}
