// Stand-in for org.magiclib.util.MagicRender (the game or mod library provides the real one):
// the screen check against the combat viewport; sprites asked for are only recorded.
package org.magiclib.util;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CombatEngineLayers;
import com.fs.starfarer.api.combat.ViewportAPI;
import com.fs.starfarer.api.graphics.SpriteAPI;
import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import org.lwjgl.util.vector.Vector2f;

public class MagicRender {
    public record Rendered(String sprite, Vector2f loc, Vector2f size, Color color, float duration) {}

    private static final List<Rendered> RENDERED = new ArrayList<>();

    // Whether the point is inside the viewport grown by the factor `distance` around its centre.
    public static boolean screenCheck(float distance, Vector2f point) {
        ViewportAPI vp = Global.getCombatEngine().getViewport();
        return Math.abs(point.x - vp.getCenter().x) <= vp.getVisibleWidth() / 2f * distance
                && Math.abs(point.y - vp.getCenter().y) <= vp.getVisibleHeight() / 2f * distance;
    }
    /**
     * Both overloads keep a snapshot, while MagicLib also moves, grows, spins and jitters the
     * sprite.
     */
    public static void battlespace(SpriteAPI sprite, Vector2f loc, Vector2f vel, Vector2f size, Vector2f growth, float angle, float spin, Color color, boolean additive, float fadein, float full, float fadeout) {
        RENDERED.add(new Rendered(sprite.getName(), new Vector2f(loc), new Vector2f(size), color, fadein + full + fadeout));
    }
    public static void battlespace(SpriteAPI sprite, Vector2f loc, Vector2f vel, Vector2f size, Vector2f growth, float angle, float spin, Color color, boolean additive, float jitterRange, float jitterTilt, float flickerRange, float flickerMedian, float maxDelay, float fadein, float full, float fadeout, CombatEngineLayers layer) {
        RENDERED.add(new Rendered(sprite.getName(), new Vector2f(loc), new Vector2f(size), color, fadein + full + fadeout));
    }

    // The host's part.
    public static List<Rendered> getRendered() {
        return RENDERED;
    }
}
