/*
 * Each combat frame, while the ship is alive and its shield is up, emits EMIT_PER_FRAME particles
 * at random points inside the shield's active sector into the shared pool from
 * MSR_ParticleRenderer. Placement is polar, with each particle's orientation and drift direction
 * taken from its own radial angle. The static tuning fields apply to every ship with this hullmod.
 * The scratch vectors are refilled for each particle before the pool call.
 */
package data.msr.combat.hullmods;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.ShieldAPI;
import com.fs.starfarer.api.combat.ShipAPI;

import data.msr.fx.plugins.MSR_ParticleRenderer;
import data.msr.fx.util.MSR_ParticlePool;
import data.msr.util.math.MSR_FastMath;
import data.msr.util.math.MSR_MathKit;

import java.awt.Color;

import org.lwjgl.util.vector.Vector2f;

public class MSR_ParticleShield extends BaseHullMod {

    public static int     EMIT_PER_FRAME = 4;

    public static float   HALF_SIZE = 7.0f;
    public static float   SPEED = 0.0f;
    public static float   V_STOP_TIME = 0.9f;
    public static float   LIFE = 1.3f;
    public static float   ANG_VEL = 0.0f;

    public static Color   COLOR = new Color(150, 220, 255, 210);

    /**
     * One entry is picked at random per particle and passed as the first argument to spawnIfRoom.
     */
    private static final int[] SIDES = {3, 4, 6};

    /**
     * Shared by all ships using this hullmod; every field is rewritten before each spawn call, so
     * nothing carries over between particles.
     */
    private static final Vector2f SCRATCH_POS = new Vector2f();
    private static final Vector2f SCRATCH_VEL = new Vector2f();
    private static final Vector2f SCRATCH_SIZE = new Vector2f();

    @Override
    public void advanceInCombat(ShipAPI ship, float amount) {
        if (ship == null || !ship.isAlive()) return;
        if (Global.getCombatEngine() == null) return;

        MSR_ParticlePool pool = MSR_ParticleRenderer.pool();
        // Without a pool, or with a non-positive emit count, there is nothing to spawn this frame.
        if (pool == null || EMIT_PER_FRAME <= 0) return;

        ShieldAPI shield = ship.getShield();
        if (shield == null || !shield.isOn()) return;

        float radius = shield.getRadius();
        float arc = shield.getActiveArc();
        // A zero radius would also make t = r / radius below divide by zero.
        if (radius <= 0f || arc <= 0f) return;

        Vector2f center = shield.getLocation();
        float facing = shield.getFacing();

        for (int i = 0; i < EMIT_PER_FRAME; i++) {
            // Taking the square root of a uniform value spreads points evenly over the area rather
            // than crowding the centre, e.g. 0.25 gives r = 0.5 × radius.
            float r = radius * MSR_FastMath.sqrt(MSR_MathKit.getRandom1f());
            // Centres the sector on the facing: with arc 90 and a random 0.75 the offset is +22.5
            // degrees.
            float offsetFromCenterDeg = (MSR_MathKit.getRandom1f() - 0.5f) * arc;
            float angleDeg = facing + offsetFromCenterDeg;
            float angleRad = angleDeg * MSR_FastMath.TO_RADIAN;
            float cos = MSR_FastMath.cos(angleRad);
            float sin = MSR_FastMath.sin(angleRad);

            // Width factor sqrt(1 - t^2) with t = r/R: full width at the centre,
            // shrinking to 0 at the rim (clamped so it never goes negative).
            float t = r / radius;
            float widthFactor = (float) Math.sqrt(Math.max(0f, 1f - t * t));

            SCRATCH_POS.x = center.x + r * cos;
            SCRATCH_POS.y = center.y + r * sin;

            // SCRATCH_SIZE.x narrows toward the rim, SCRATCH_SIZE.y stays at HALF_SIZE.
            SCRATCH_SIZE.x = HALF_SIZE * widthFactor;
            SCRATCH_SIZE.y = HALF_SIZE;

            // Drift outward from the shield centre, with a small per-particle speed
            // jitter so the field doesn't feel uniformly synchronized.
            float speed = SPEED * (0.6f + 0.8f * MSR_MathKit.getRandom1f());
            SCRATCH_VEL.x = cos * speed;
            SCRATCH_VEL.y = sin * speed;

            // Scales by the array length and truncates to pick an index, e.g. 0.5 → 1.5 → index 1
            // → 4.
            int side = SIDES[(int) (MSR_MathKit.getRandom1f() * SIDES.length)];
            // Spin is symmetric about zero, bounded by ANG_VEL, and zero at the default.
            float rot = (MSR_MathKit.getRandom1f() * 2f - 1f) * ANG_VEL;

            pool.spawnIfRoom(
                    side,
                    SCRATCH_POS, SCRATCH_VEL, angleRad, rot,
                    SCRATCH_SIZE, V_STOP_TIME, V_STOP_TIME,
                    LIFE, COLOR);
        }
    }
}
