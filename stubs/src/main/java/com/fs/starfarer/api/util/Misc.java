// Stand-in for com.fs.starfarer.api.util.Misc (the game or mod library provides the real one).
package com.fs.starfarer.api.util;

import com.fs.starfarer.api.campaign.CampaignTerrainAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.impl.campaign.procgen.StarAge;
import java.awt.Color;
import java.util.Random;
import org.lwjgl.util.vector.Vector2f;

public class Misc {
    public static Random random = new Random();
    public static Color MOUNT_COMPOSITE;
    public static Color MOUNT_HYBRID;
    public static Color MOUNT_UNIVERSAL;
    public static float getDistance(Vector2f a, Vector2f b) {
        return (float) Math.hypot(a.x - b.x, a.y - b.y);
    }
    public static float getAngleInDegrees(Vector2f from, Vector2f to) {
        return 0;
    }
    public static boolean isInArc(float direction, float arc, Vector2f from, Vector2f to) {
        return false;
    }
    public static boolean isInArc(float direction, float arc, float test) {
        return false;
    }
    public static Vector2f closestPointOnSegmentToPoint(Vector2f p1, Vector2f p2, Vector2f p3) {
        return null;
    }
    public static Color getHighlightColor() {
        return null;
    }
    public static Color getNegativeHighlightColor() {
        return null;
    }
    public static CampaignTerrainAPI getHyperspaceTerrain() {
        return null;
    }
    public static void setSalvageSpecial(SectorEntityToken entity, Object data) {
    }
    public static void addNebulaFromPNG(String image, int centerX, int centerY, StarSystemAPI location, String category, String key, int tilesWide, int tilesHigh, StarAge age) {
    }
}
