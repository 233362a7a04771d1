/*
 * Detonates one fragmentation explosion where a multi-beam weapon's beams meet. Each frame, when
 * the given beam is the weapon's first, is at full brightness and has a damage target, it measures
 * how far every beam's endpoint lies from its own. Once all of them are within 20 units, it spawns
 * a 250-damage blast with a 120-unit radius there and sets a flag so it never fires again.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.combat.BeamAPI;
import com.fs.starfarer.api.combat.BeamEffectPlugin;
import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.loading.DamagingExplosionSpec;
import com.fs.starfarer.api.util.Misc;

import java.awt.Color;

import org.lwjgl.util.vector.Vector2f;

public class MSR_spathaEffect implements BeamEffectPlugin {
    public static final float MAX_DIST = 20f;
    private static final Color PARTICLE_COLOR = new Color(75,175,255,255);
    private static final Color BLAST_COLOR = new Color(75,175,255,155);
    /**
     * Once true, advance returns immediately, so each plugin instance explodes at most once.
     */
    private boolean done = false;

    public void advance(float amount, CombatEngineAPI engine, BeamAPI beam) {
        if (done) return;
        CombatEntityAPI target = beam.getDamageTarget();
        // indexOf returns -1 if the beam is not in the list, which also counts as not first.
        boolean isFirst = beam.getWeapon().getBeams().indexOf(beam) == 0;
        if (target == null || beam.getBrightness() < 1f || !isFirst) {
            return;
        }
        // Explode once all beams of the weapon converge on one point
        Vector2f to = beam.getTo();
        // Largest distance from this beam's endpoint to any beam's endpoint, including its own
        // (0). For example, others at 15 and 25 units give 25, which is not under 20, so there is
        // no blast this frame.
        float maxDist = 0f;
        for (BeamAPI curr : beam.getWeapon().getBeams()) {
            maxDist = Math.max(maxDist, Misc.getDistance(to, curr.getTo()));
        }
        if (maxDist < MAX_DIST) {
            engine.spawnDamagingExplosion(createExplosionSpec(), beam.getSource(), to);
            done = true;
        }
    }

    public DamagingExplosionSpec createExplosionSpec() {
        // Minimum and maximum damage are both 250, so the blast does not lose damage toward the
        // edge of its 120-unit radius.
        float dam = 250f;
        float radius = 120f;
        DamagingExplosionSpec explosion = new DamagingExplosionSpec(
                0.1f, // duration
                radius, // radius
                50f, // coreRadius
                dam, // maxDamage
                dam, // minDamage
                CollisionClass.PROJECTILE_FF, // collisionClass
                CollisionClass.PROJECTILE_FIGHTER, // collisionClassByFighter
                5f, // particleSizeMin
                5f, // particleSizeRange
                0.6f, // particleDuration
                100, // particleCount
                PARTICLE_COLOR, // particleColor
                BLAST_COLOR // explosionColor
        );
        explosion.setDamageType(DamageType.FRAGMENTATION);
        explosion.setUseDetailedExplosion(false);

        return explosion;
    }
}
