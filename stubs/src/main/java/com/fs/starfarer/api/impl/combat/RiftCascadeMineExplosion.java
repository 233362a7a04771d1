// Stand-in for com.fs.starfarer.api.impl.combat.RiftCascadeMineExplosion (the game or mod library provides the real one):
// rift parameters kept as given; a spawned rift is only recorded (the host's drawing is not rebuilt).
package com.fs.starfarer.api.impl.combat;

import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import org.lwjgl.util.vector.Vector2f;

public class RiftCascadeMineExplosion {
    public record Rift(Vector2f location, NegativeExplosionVisual.NEParams params) {}

    private static final List<Rift> RIFTS = new ArrayList<>();

    public static NegativeExplosionVisual.NEParams createStandardRiftParams(Color borderColor, float radius) {
        NegativeExplosionVisual.NEParams p = new NegativeExplosionVisual.NEParams();
        p.borderColor = borderColor;
        p.radius = radius;
        return p;
    }
    public static void spawnStandardRift(DamagingProjectileAPI explosion, NegativeExplosionVisual.NEParams params) {
        RIFTS.add(new Rift(new Vector2f(explosion.getLocation()), params));
    }

    // The host's part.
    public static List<Rift> getRifts() {
        return RIFTS;
    }
}
