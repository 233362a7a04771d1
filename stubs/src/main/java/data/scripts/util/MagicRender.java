// Stand-in for data.scripts.util.MagicRender (the game or mod library provides the real one).
package data.scripts.util;

import com.fs.starfarer.api.graphics.SpriteAPI;
import java.awt.Color;
import org.lwjgl.util.vector.Vector2f;

public class MagicRender {
    public static void battlespace(SpriteAPI sprite, Vector2f loc, Vector2f vel, Vector2f size, Vector2f growth, float angle, int spin, Color color, boolean additive, float fadein, float full, float fadeout) {
    }
}
