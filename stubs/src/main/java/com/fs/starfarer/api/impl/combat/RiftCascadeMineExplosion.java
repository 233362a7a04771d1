// Stand-in for com.fs.starfarer.api.impl.combat.RiftCascadeMineExplosion (the game or mod library provides the real one).
package com.fs.starfarer.api.impl.combat;

import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import java.awt.Color;

public class RiftCascadeMineExplosion {
    public static NegativeExplosionVisual.NEParams createStandardRiftParams(Color borderColor, float radius) {
        return null;
    }
    public static void spawnStandardRift(DamagingProjectileAPI explosion, NegativeExplosionVisual.NEParams params) {
    }
}
