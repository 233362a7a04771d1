// Stand-in for org.boxutil.util.RenderingUtil (the game or mod library provides the real one):
// arcs asked for are only recorded.
package org.boxutil.util;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import org.lwjgl.util.vector.Vector2f;

public class RenderingUtil {
    public record Arc(Vector2f from, Vector2f to, float thickness) {}

    private static final List<Arc> ARCS = new ArrayList<>();

    public static void spawnCombatEmpArcVisual(Vector2f from, Vector2f to, float thickness, Color fringe, Color core) {
        ARCS.add(new Arc(new Vector2f(from), new Vector2f(to), thickness));
    }

    // The host's part.
    public static List<Arc> getArcs() {
        return ARCS;
    }
}
