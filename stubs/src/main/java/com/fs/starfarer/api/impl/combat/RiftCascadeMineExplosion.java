// Stand-in for com.fs.starfarer.api.impl.combat.RiftCascadeMineExplosion (the game or mod library provides the real one):
// rift parameters kept; a spawned rift is added to the combat engine's recorded visuals (CombatEngineAPI.getRifts).
package com.fs.starfarer.api.impl.combat;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import java.awt.Color;
import org.lwjgl.util.vector.Vector2f;

public class RiftCascadeMineExplosion {
    // The host's part: a rift visual as recorded, at the explosion's location.
    public record Rift(Vector2f location, NegativeExplosionVisual.NEParams params) {}

    public static NegativeExplosionVisual.NEParams createStandardRiftParams(Color borderColor, float radius) {
        NegativeExplosionVisual.NEParams p = new NegativeExplosionVisual.NEParams();
        p.borderColor = borderColor;
        p.radius = radius;
        return p;
    }
    public static void spawnStandardRift(DamagingProjectileAPI explosion, NegativeExplosionVisual.NEParams params) {
        Global.getCombatEngine().getRifts().add(new Rift(new Vector2f(explosion.getLocation()), params));
    }
}
