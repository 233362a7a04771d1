package data.scripts.weapons;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BeamAPI;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.EveryFrameWeaponEffectPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.util.IntervalUtil;
import com.fs.starfarer.api.util.Misc;

import data.scripts.plugins.MSR_StarParticlePlugin;

import java.awt.Color;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

/**
 * Muzzle visuals only. Every exit path leaves the weapon's own state untouched.
 */
public class MSR_lightningChargeFX implements EveryFrameWeaponEffectPlugin {

    // Muzzle visuals while the beam is firing:
    // - gather sparks converge to muzzle (aesthetic only; no extra weapon logic)
    // - short arcs flicker around the muzzle
    // - a one-shot burst plays when firing starts
    private final IntervalUtil arcInterval = new IntervalUtil(0.12f, 0.18f);
    private final IntervalUtil gatherInterval = new IntervalUtil(0.05f, 0.09f);

    private static final Color ARC_FRINGE = new Color(90, 160, 255, 140);
    private static final Color ARC_CORE = new Color(235, 245, 255, 190);
    private static final Color GATHER_COLOR = new Color(150, 210, 255, 200);

    private static final Color BURST_COLOR = new Color(200, 235, 255, 210);

    // Gather geometry
    private static final float GATHER_RADIUS = 55f;
    private static final float GATHER_DURATION = 0.14f;

    // Arc radius range, scaled by beam brightness
    private static final float ARC_RADIUS_MIN = 10f;
    private static final float ARC_RADIUS_MAX = 26f;

    /**
     * Static flags: each message is logged once per game session across all weapons and is never
     * reset.
     */
    private static boolean loggedSeen = false;
    private static boolean loggedActive = false;

    /**
     * The factor is clamped to 0..1. Example: alpha 200 with 0.5 gives 100.
     */
    private static Color withAlpha(Color c, float a01) {
    int a = (int) (c.getAlpha() * Math.max(0f, Math.min(1f, a01)));
    return new Color(c.getRed(), c.getGreen(), c.getBlue(), a);
}

// Track the "not firing -> firing" transition to spawn a one-shot burst when the beam starts
    private boolean wasFiring = false;

    @Override
    public void advance(float amount, CombatEngineAPI engine, WeaponAPI weapon) {
        if (amount <= 0f) return;
        if (engine.isPaused()) return;

        ShipAPI ship = weapon.getShip();
        if (ship == null || !ship.isAlive()) return;

        if (!loggedSeen) {
            loggedSeen = true;
            Global.getLogger(MSR_lightningChargeFX.class).info("ChargeFX seen: id=" + weapon.getId());
        }

        // Charge level is only reported in the log
        float charge = weapon.getChargeLevel();

        // Visual state is taken from the brightest beam of the weapon.
        boolean firing = weapon.isFiring();

        // Null beams are skipped. With no beams, b stays 0 and the watchdog below returns.
        float b = 0f;
        List<BeamAPI> beams = weapon.getBeams();
        if (beams != null) {
            for (BeamAPI beam : beams) {
                if (beam == null) continue;
                float bb = beam.getBrightness();
                if (bb > b) b = bb;
            }
        }

        // WATCHDOG: only render anything if a beam is actually on/ramping.
        if (!firing || b < 0.35f) {
            // This reset means the burst replays whenever brightness climbs back to 0.35 while
            // firing, not only when the trigger is first pulled.
            wasFiring = false;
            return;
        }

        if (!loggedActive) {
            loggedActive = true;
            Global.getLogger(MSR_lightningChargeFX.class).info("ChargeFX active: firing=" + firing + " charge=" + charge);
        }

        // Beam brightness is used as the intensity of all visuals

        b = Math.min(1f, Math.max(0f, b));

        Vector2f muzzle = weapon.getLocation();
        Vector2f shipVel = ship.getVelocity();
        // Radians here; converted back to degrees wherever a spread is added.
        float baseAngle = (float) Math.toRadians(weapon.getCurrAngle());

// One-shot "discharge" burst when the beam starts firing
if (firing && !wasFiring) {
// Emit outward from the muzzle
int sparks = 6;
for (int i = 0; i < sparks; i++) {
    // Burst sparks spread ±70 degrees around the aim direction.
    float angle = (float) Math.toDegrees(baseAngle) + (Misc.random.nextFloat() * 2f - 1f) * 70f;
    double a = Math.toRadians(angle);
    float speed = 110f + Misc.random.nextFloat() * 180f;
MSR_StarParticlePlugin.spawn(
        muzzle.x, muzzle.y,
        shipVel.x + (float) Math.cos(a) * speed,
        shipVel.y + (float) Math.sin(a) * speed,
        12f + Misc.random.nextFloat() * 4f,  
        0.12f,                                
        withAlpha(BURST_COLOR, b)
);

}

// Two short discharge arcs near the muzzle
for (int i = 0; i < 2; i++) {
    // Arc ends fall on the forward half-circle, -90..+90 degrees from the aim direction.
    double a = Math.toRadians((float) Math.toDegrees(baseAngle) - 90f + Misc.random.nextFloat() * 180f);
    float len = 14f + Misc.random.nextFloat() * 14f;
    Vector2f to = new Vector2f(
            muzzle.x + (float) Math.cos(a) * len,
            muzzle.y + (float) Math.sin(a) * len
    );
    engine.spawnEmpArcVisual(
            new Vector2f(muzzle), ship,
            to, ship,
            3.0f + Misc.random.nextFloat() * 1.5f,
            ARC_FRINGE, ARC_CORE
    );
}
}
// Updated after the burst check, so the burst fires on the first qualifying frame only.
wasFiring = firing;

        // GATHER: sparks converging to muzzle (alpha scales with b)
        gatherInterval.advance(amount);
        if (gatherInterval.intervalElapsed()) {
// Start them around GATHER_RADIUS and give them a stable velocity pointing to the muzzle.
int gatherCount = 3;
for (int i = 0; i < gatherCount; i++) {
    float angle = Misc.random.nextFloat() * 360f;
    // Mildly bias gather sparks toward front
    if (Misc.random.nextFloat() < 0.60f) {
        angle = (float) Math.toDegrees(baseAngle) - 70f + Misc.random.nextFloat() * 140f;
    }
    double a = Math.toRadians(angle);

    // The start radius is 38.5..66 units from the muzzle.
    float r = GATHER_RADIUS * (0.70f + Misc.random.nextFloat() * 0.50f);
    float startX = muzzle.x + (float) Math.cos(a) * r;
    float startY = muzzle.y + (float) Math.sin(a) * r;

    // Velocity points to muzzle so they arrive "into" the weapon
    float vx = (muzzle.x - startX) / GATHER_DURATION;
    float vy = (muzzle.y - startY) / GATHER_DURATION;
// The velocity covers the start distance in 0.14 s (55 units is about 393 u/s), plus ship velocity
// so the spark meets a moving muzzle. The extra 0.045 s lifetime lets it carry on slightly past
// the muzzle.
MSR_StarParticlePlugin.spawn(
        startX, startY,
        shipVel.x + vx,
        shipVel.y + vy,
        18f,                           // size
        GATHER_DURATION + 0.045f,      // a bit longer lifetime than pure travel time
        withAlpha(GATHER_COLOR, b)
);

}

        }

        // ARCS around the muzzle (radius and width scale with b)
        arcInterval.advance(amount);
        // The arc radius runs 15.6 at the 0.35 threshold up to 26 at b = 1.
        if (arcInterval.intervalElapsed()) {

            // base radius scales with b (0 -> small, 1 -> full)
            float baseR = ARC_RADIUS_MIN + (ARC_RADIUS_MAX - ARC_RADIUS_MIN) * b;

            int arcCount = 1;
            for (int i = 0; i < arcCount; i++) {
                double a = Math.toRadians((float) Math.toDegrees(baseAngle) - 80f + Misc.random.nextFloat() * 160f);
                Vector2f to = new Vector2f(
                        muzzle.x + (float) Math.cos(a) * baseR,
                        muzzle.y + (float) Math.sin(a) * baseR
                );

                // Thickness is about 3.2..4.7 at b = 0.35 and 5.5..7 at b = 1.
                float thickness = 2.0f + 3.5f * b + Misc.random.nextFloat() * 1.5f;

                engine.spawnEmpArcVisual(
                        new Vector2f(muzzle), ship,
                        to, ship,
                        thickness, ARC_FRINGE, ARC_CORE
                );
            }
        }
    }
}
