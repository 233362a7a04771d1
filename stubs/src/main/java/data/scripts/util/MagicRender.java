// Stand-in for data.scripts.util.MagicRender (MagicLib's older package; the mod library provides the real one):
// recorded as org.magiclib.util.MagicRender records it.
package data.scripts.util;

import com.fs.starfarer.api.graphics.SpriteAPI;
import java.awt.Color;
import org.lwjgl.util.vector.Vector2f;

public class MagicRender {
    public static void battlespace(SpriteAPI sprite, Vector2f loc, Vector2f vel, Vector2f size, Vector2f growth, float angle, int spin, Color color, boolean additive, float fadein, float full, float fadeout) {
        org.magiclib.util.MagicRender.battlespace(sprite, loc, vel, size, growth, angle, spin, color, additive, fadein, full, fadeout);
    }
}
