// Stand-in for org.boxutil.util.RenderingUtil (the game or mod library provides the real one).
package org.boxutil.util;

import java.awt.Color;
import org.lwjgl.util.vector.Vector2f;

public class RenderingUtil {
    public static void spawnCombatEmpArcVisual(Vector2f from, Vector2f to, float thickness, Color fringe, Color core) {
    }
}
