/*
 * Steers a mote missile in a ring formation around the ship that launched it. Each frame, advance
 * picks a destination point, then sets the mote's velocity toward that point plus the source
 * ship's velocity, so the formation travels with the ship. The slot index spreads motes evenly
 * around the ring, and the accumulated time drives both the ring's rotation and each mote's
 * individual sway. A helper scans the combat engine for the closest living hostile ship.
 */
package data.msr.fx.plugins;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.MissileAIPlugin;
import com.fs.starfarer.api.combat.MissileAPI;

import org.lwjgl.util.vector.Vector2f;

public class MSR_MoteAIScript implements MissileAIPlugin {

    /**
     * Slot angles are 360 / SLOTS apart, so 12 slots sit 30 degrees from each other.
     */
    public static final int SLOTS = 12;
    public static final float ORBIT_R = 1.6f;   // multipli raggio collisione nave
    /**
     * Negative, so every slot angle decreases as time grows.
     */
    public static final float SPIN_DEG = -26f;  // gradi/sec formazione
    public static final float SWAY_DEG = 14f;   // ampiezza sway individuale
    public static final float SWAY_SPEED = 0.9f;
    public static final float RETURN_SPEED = 240f;
    public static final float ENGAGE_SPEED = 430f;
    /**
     * Starting best distance in nearestEnemy, so ships at or beyond it are never chosen.
     */
    public static final float ENGAGE_RANGE = 100000f;

    private final MissileAPI mote;
    private final int slot;
    /**
     * Seconds advanced while both mote and source were alive; it feeds spin and sway.
     */
    private float time;

    public MSR_MoteAIScript(MissileAPI mote, int slot) {
        this.mote = mote;
        this.slot = slot;
    }

    @Override
    public void advance(float dt) {
        try {
            // These early returns leave the mote's current velocity unchanged.
            if (mote == null || mote.isExpired()) return;
            com.fs.starfarer.api.combat.ShipAPI src = mote.getSource();
            if (src == null || !src.isAlive()) return;

            time += dt;

            // nessun target impostato: si usa sempre lo slot della formazione
            com.fs.starfarer.api.combat.ShipAPI target = null;
            Vector2f dest;
            float speed;
            if (target != null) {
                dest = new Vector2f(target.getLocation());
                speed = ENGAGE_SPEED;
            } else {
                // Adding the slot to the sine phase keeps neighbours out of step. For example,
                // slot 3 at time 0 gives 90 + sin(3) * 14, about 92 degrees.
                float deg = slot * (360f / SLOTS) + time * SPIN_DEG
                        + (float) Math.sin(time * SWAY_SPEED + slot) * SWAY_DEG;
                // Radius has a floor of 50. A collision radius of 20 gives 32, which is raised to
                // 50; a radius of 100 gives 160.
                float r = Math.max(50f, src.getCollisionRadius() * ORBIT_R);
                float rad = (float) Math.toRadians(deg);
                dest = new Vector2f(src.getLocation().x + (float) Math.cos(rad) * r,
                        src.getLocation().y + (float) Math.sin(rad) * r);
                speed = RETURN_SPEED;
            }

            float dx = dest.x - mote.getLocation().x;
            float dy = dest.y - mote.getLocation().y;
            float d = (float) Math.sqrt(dx * dx + dy * dy);
            // Skips normalising by a near-zero distance when the mote is already on its point.
            if (d < 0.001f) return;
            // Slows down near the point. At 30 units away the speed is 120; past 60 units the 240
            // return cap applies.
            float s = Math.min(speed, d * 4f);
            // Source velocity is added on top, so the speeds above are relative to the moving
            // ship.
            float nx = dx / d * s + src.getVelocity().x;
            float ny = dy / d * s + src.getVelocity().y;
            mote.getVelocity().set(nx, ny);
        } catch (Throwable ignore) {}
    }

    /**
     * Linear scan that skips null entries, the source itself, dead ships, hulks and same-owner
     * ships. It returns the closest remaining ship, or null if there is none or anything throws.
     */
    private com.fs.starfarer.api.combat.ShipAPI nearestEnemy(
            com.fs.starfarer.api.combat.ShipAPI src, Vector2f from) {
        try {
            com.fs.starfarer.api.combat.CombatEngineAPI eng = Global.getCombatEngine();
            if (eng == null) return null;
            com.fs.starfarer.api.combat.ShipAPI best = null;
            float bestDist = ENGAGE_RANGE;
            for (com.fs.starfarer.api.combat.ShipAPI s : eng.getShips()) {
                if (s == null || s == src || !s.isAlive() || s.isHulk()) continue;
                if (s.getOwner() == src.getOwner()) continue;
                float dx = s.getLocation().x - from.x;
                float dy = s.getLocation().y - from.y;
                float d = (float) Math.sqrt(dx * dx + dy * dy);
                if (d < bestDist) { bestDist = d; best = s; }
            }
            return best;
        } catch (Throwable t) {
            return null;
        }
    }
}
