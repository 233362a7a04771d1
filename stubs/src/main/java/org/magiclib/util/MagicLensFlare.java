// Stand-in for org.magiclib.util.MagicLensFlare (the game or mod library provides the real one):
// flares asked for are only recorded.
package org.magiclib.util;

import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import org.lwjgl.util.vector.Vector2f;

public class MagicLensFlare {
    public record Flare(ShipAPI origin, Vector2f point, float thickness, float length, float angle) {}

    private static final List<Flare> FLARES = new ArrayList<>();

    /**
     * Colours are dropped here, while MagicLib draws with them.
     */
    public static void createSharpFlare(CombatEngineAPI engine, ShipAPI origin, Vector2f point, float thickness, float length, float angle, Color fringeColor, Color coreColor) {
        FLARES.add(new Flare(origin, new Vector2f(point), thickness, length, angle));
    }

    // The host's part.
    public static List<Flare> getFlares() {
        return FLARES;
    }
}
