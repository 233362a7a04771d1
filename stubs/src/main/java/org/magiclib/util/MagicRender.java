// Stand-in for org.magiclib.util.MagicRender (MagicLib provides the real one): the sprites the mod asks to
// draw in the battlespace are recorded (not drawn); screenCheck answers from the combat engine's viewport.
package org.magiclib.util;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CombatEngineLayers;
import com.fs.starfarer.api.graphics.SpriteAPI;
import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import org.lwjgl.util.vector.Vector2f;

public class MagicRender {
    // The host's part: one recorded battlespace sprite (layer null for the short call).
    public record Battlespace(SpriteAPI sprite, Vector2f loc, Vector2f vel, Vector2f size, float angle, Color color,
                              boolean additive, float fadein, float full, float fadeout, CombatEngineLayers layer) {}
    private static final List<Battlespace> battlespace = new ArrayList<>();

    public static boolean screenCheck(float distance, Vector2f point) {
        return Global.getCombatEngine().getViewport().isNearViewport(point, distance);
    }
    public static void battlespace(SpriteAPI sprite, Vector2f loc, Vector2f vel, Vector2f size, Vector2f growth, float angle, float spin, Color color, boolean additive, float fadein, float full, float fadeout) {
        battlespace.add(new Battlespace(sprite, loc, vel, size, angle, color, additive, fadein, full, fadeout, null));
    }
    public static void battlespace(SpriteAPI sprite, Vector2f loc, Vector2f vel, Vector2f size, Vector2f growth, float angle, float spin, Color color, boolean additive, float jitterRange, float jitterTilt, float flickerRange, float flickerMedian, float maxDelay, float fadein, float full, float fadeout, CombatEngineLayers layer) {
        battlespace.add(new Battlespace(sprite, loc, vel, size, angle, color, additive, fadein, full, fadeout, layer));
    }

    public static List<Battlespace> getBattlespace() {
        return battlespace;
    }
}
