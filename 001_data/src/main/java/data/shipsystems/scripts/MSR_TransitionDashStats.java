/*
 * Implements a ship system that teleports the ship past an enemy. On its first charge-up frame it
 * picks a target: the player's reticle target if one is usable, otherwise the nearest enemy ship
 * within 1000 units. On the first later frame it computes a landing point beyond the target and
 * moves the ship there. Along the way, strike lays self-ghosts and damages and knocks back each
 * enemy ship near the path, and every hit seeds purple ghosts that later frames extend as the
 * victim drifts. All of this per-activation data lives in a DashState stored in the ship's custom
 * data. The announced and struck flags make setup and the strike each run once per activation, and
 * isUsable and getInfoText reuse the same target search.
 */
package data.shipsystems.scripts;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BoundsAPI;
import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.EmpArcEntityAPI;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;
import com.fs.starfarer.api.combat.ShipSystemAPI;
import com.fs.starfarer.api.graphics.SpriteAPI;
import com.fs.starfarer.api.impl.combat.BaseShipSystemScript;
import com.fs.starfarer.api.loading.DamagingExplosionSpec;
import com.fs.starfarer.api.plugins.ShipSystemStatsScript;
import com.fs.starfarer.api.util.Misc;

import data.msr.fx.plugins.MSR_GhostRenderer;
import data.msr.fx.plugins.MSR_SilhouetteGlowRenderer;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.lwjgl.util.vector.Vector2f;

/**
 * 传送冲刺：瞬移至目标船正后方，对沿途敌舰造成爆破伤害并击退，同时留下自身与敌舰的残影。
 */
public class MSR_TransitionDashStats extends BaseShipSystemScript {
    /**
     * Maximum center-to-center distance from the ship to a target, checked by isValidTarget and
     * used as the search radius in findTarget.
     */
    public static final float RANGE = 1000f;
    /**
     * Extra gap added beyond the target's rear extent and this ship's collision radius when
     * placing the landing point.
     */
    public static final float BEHIND_MARGIN = 40f;
    /**
     * Half-width of the band around the dash segment; a ship's collision radius is added to it
     * before the perpendicular test.
     */
    public static final float PATH_WIDTH = 90f;
    /**
     * Explosion damage passed as the maximum to DamagingExplosionSpec, with half of it as the
     * minimum.
     */
    public static final float DAMAGE = 400f;
    public static final float BLAST_RADIUS = 90f;
    /**
     * Speed added to each victim's velocity, along the reverse of the dash direction.
     */
    public static final float KNOCKBACK_SPEED = 260f;

    // 自身沿冲刺路径的残影
    public static final Color GHOST_COLOR = new Color(150, 210, 255);
    public static final float GHOST_FULL = 0.06f;
    public static final float GHOST_FADE = 0.65f;
    /**
     * Number of self-ghosts laid evenly from just past the start to the landing point.
     */
    public static final int SELF_TRAIL_COUNT = 6;
    public static final float SELF_TRAIL_ALPHA = 0.26f;
    /**
     * Fraction of SELF_TRAIL_ALPHA given to the ghost nearest the start; the alpha ramps linearly
     * up to the full value at the landing point.
     */
    public static final float SELF_TRAIL_MIN_F = 0.15f;

    // 被命中敌舰的拖尾残影
    public static final Color ENEMY_GHOST_COLOR = new Color(190, 140, 255);
    public static final int GHOST_COUNT = 5;
    public static final float GHOST_ALPHA = 0.8f;
    public static final float GHOST_FADE_STEP = 0.55f;
    /**
     * Fraction of a victim's depth used as ghost spacing, clamped between GHOST_MIN_STEP and
     * GHOST_MAX_STEP.
     */
    public static final float GHOST_STEP_F = 0.25f;
    public static final float GHOST_MIN_STEP = 14f;
    public static final float GHOST_MAX_STEP = 45f;
    /**
     * Minimum seconds between checks in advanceEnemyTrails.
     */
    public static final float GHOST_INTERVAL = 0.06f;

    // 被命中敌舰的轮廓辉光
    public static final Color GLOW_COLOR = new Color(186, 118, 255);
    public static final float GLOW_DURATION = 1.1f;
    public static final float GHOST_BACK_OFFSET_F = 0.35f;

    // 电弧与音效
    public static final float ARC_THICKNESS = 26f;
    public static final Color ARC_FRINGE = new Color(150, 210, 255, 210);
    public static final Color ARC_CORE = new Color(245, 250, 255, 255);
    public static final String DASH_SOUND = "system_phase_skimmer";
    public static final String HIT_SOUND = "shock_repeater_emp_impact";

    /**
     * Per-victim record that lets advanceEnemyTrails keep laying ghosts after the hit, using the
     * sprite and size captured at impact.
     */
    private static class GhostSeed {
        SpriteAPI sprite;
        float w;
        float h;
        float angleDeg;
        /**
         * lastX and lastY hold the victim's position at the moment of the hit and are never
         * updated, so every ghost distance is measured from that point.
         */
        float lastX;
        float lastY;
        /**
         * Distance along the trail axis of the farthest ghost laid so far; a new ghost needs the
         * victim to pass it by at least step.
         */
        float laidAlong;
        /**
         * Unit axis of the trail, set opposite to the dash direction so it matches the knockback.
         */
        float dirX;
        float dirY;
        float step;
        ShipAPI victim;
    }

    /**
     * Per-ship, per-activation data shared between apply calls across frames.
     */
    private static class DashState {
        /**
         * Chosen once when the charge-up starts and not re-chosen, even if a better target appears
         * later.
         */
        ShipAPI target;
        /**
         * Set before strike runs, so the teleport happens at most once per activation even if
         * strike bails out early.
         */
        boolean struck;
        /**
         * True once the IN-state setup has run; reset in IDLE and COOLDOWN so the next activation
         * sets up again.
         */
        boolean announced;
        final Vector2f origin = new Vector2f();
        float dirX;
        float dirY;
        final List<GhostSeed> seeds = new ArrayList();
        float trailTimer;
        /**
         * Ship ids already damaged this activation, cleared at each new setup.
         */
        final Set<String> hit = new HashSet();
    }

    /**
     * Key of the DashState entry in the ship's custom data map.
     */
    private static final String KEY_STATE = "MSR_transition_dash_state";

    /**
     * Returns the ship's stored DashState, creating and storing a fresh one when the entry is
     * absent or of another type.
     */
    private static DashState stateOf(ShipAPI ship) {
        Object o = ship.getCustomData().get(KEY_STATE);
        if (o instanceof DashState) return (DashState)o;
        DashState s = new DashState();
        ship.getCustomData().put(KEY_STATE, s);
        return s;
    }

    /**
     * Drives the system as a small state machine. IDLE and COOLDOWN only reset the setup flag. IN
     * runs setup on its first frame. Any other state strikes once and then advances the enemy
     * trails every frame.
     */
    public void apply(MutableShipStatsAPI stats, String id, ShipSystemStatsScript.State state, float level) {
        if (!(stats.getEntity() instanceof ShipAPI)) return;
        ShipAPI ship = (ShipAPI)stats.getEntity();
        CombatEngineAPI engine = Global.getCombatEngine();
        if (engine == null) return;
        DashState ds = stateOf(ship);
        // Frame time is read before the state checks but only used by advanceEnemyTrails.
        float dt = engine.getElapsedInLastFrame();
        if (state == ShipSystemStatsScript.State.IDLE || state == ShipSystemStatsScript.State.COOLDOWN) {
            ds.announced = false;
            return;
        }
        if (state == ShipSystemStatsScript.State.IN) {
            // The setup block runs once per charge-up: it clears the previous activation's hits
            // and seeds, then picks the target.
            if (!ds.announced) {
                ds.announced = true;
                ds.struck = false;
                ds.hit.clear();
                ds.seeds.clear();
                ds.trailTimer = 0f;
                ds.target = findTarget(ship);
                // The dash sound only plays when a target was found; with none, later states skip
                // the strike entirely.
                if (ds.target != null) Global.getSoundPlayer().playSound(DASH_SOUND, 1f, 0.9f, ship.getLocation(), ship.getVelocity());
            }
            return;
        }
        // Both guards are needed: struck stops repeats, and a null target means nothing to dash
        // to.
        if (!ds.struck && ds.target != null) {
            ds.struck = true;
            strike(ship, ds, engine);
        }
        // Runs on every frame after the strike, including the frame the strike happened, so seeds
        // start moving at once.
        advanceEnemyTrails(ds, dt);
    }

    /**
     * Dropping the custom-data entry means the next stateOf call builds a fresh DashState,
     * discarding any trail seeds still in flight.
     */
    public void unapply(MutableShipStatsAPI stats, String id) {
        if (stats.getEntity() instanceof ShipAPI) ((ShipAPI)stats.getEntity()).getCustomData().remove(KEY_STATE);
    }

    /**
     * Teleports the ship. It reads the start, computes the landing point, records the unit dash
     * direction, lays self-ghosts, and damages ships along the segment. Only then does it move,
     * stop and turn the ship, and add arcs and sound.
     */
    private void strike(ShipAPI ship, DashState ds, CombatEngineAPI engine) {
        ShipAPI target = ds.target;
        // The target may have died during the charge-up; the early return leaves the ship in place
        // with no damage.
        if (target == null || !target.isAlive() || target.isHulk()) return;
        Vector2f from = new Vector2f(ship.getLocation());
        Vector2f to = behindPosition(ship, target);
        ds.origin.set(from);
        float sdx = to.x - from.x, sdy = to.y - from.y, sl = (float)Math.sqrt(sdx * sdx + sdy * sdy);
        // For a zero-length dash the direction falls back to the reverse of the target's facing,
        // so knockback and trails still get a unit axis.
        if (sl > 0.001f) { ds.dirX = sdx / sl; ds.dirY = sdy / sl; }
        else { double r = Math.toRadians(target.getFacing()); ds.dirX = -((float)Math.cos(r)); ds.dirY = -((float)Math.sin(r)); }
        // Must run before the ship is moved: emitSelfTrail takes offsets relative to the ship's
        // current location, which here still equals from.
        emitSelfTrail(ship, from, to);
        // Also runs before the move, so applyHit measures the victim-to-ship vector from the start
        // point.
        damageAlongSegment(ship, ds, engine, from, to);
        ship.getLocation().set(to.x, to.y);
        // Velocity is zeroed so the ship does not carry its pre-dash momentum from the landing
        // point.
        ship.getVelocity().set(0f, 0f);
        float fdx = target.getLocation().x - to.x;
        float fdy = target.getLocation().y - to.y;
        // Turns the ship to face the target from the landing point; the check skips atan2 when the
        // two points coincide.
        if (fdx * fdx + fdy * fdy > 1.0E-6f) ship.setFacing((float)Math.toDegrees(Math.atan2(fdy, fdx)));
        // Diagnostic log of the landing geometry; any exception from it is swallowed so logging
        // can never stop the strike.
        try {
            SpriteAPI sprite = target.getSpriteAPI();
            String hid = target.getHullSpec() != null ? target.getHullSpec().getHullId() : "?";
            Global.getLogger(MSR_TransitionDashStats.class).info("MSR dash land: hull=" + hid + " src=" + (engine.getPlayerShip() == ship ? "player" : "ai") + " radius=" + (int)target.getCollisionRadius() + " sprite=" + (sprite != null ? ((int)sprite.getWidth() + "x" + (int)sprite.getHeight()) : "?") + " rear=" + (int)rearExtentOf(target) + " dashLen=" + (int)Misc.getDistance(from, to) + " landDist=" + (int)Misc.getDistance(to, target.getLocation()) + " facing=" + (int)target.getFacing() + " from=(" + (int)from.x + "," + (int)from.y + ") to=(" + (int)to.x + "," + (int)to.y + ") target=(" + (int)target.getLocation().x + "," + (int)target.getLocation().y + ")");
        } catch (Throwable t) {}
        engine.spawnEmpArcVisual(from, null, to, ship, ARC_THICKNESS, ARC_FRINGE, ARC_CORE, arcParams(1.0f));
        // A second, thinner and more transparent arc with scale 1.35 gives longer segments and
        // larger zig-zags over the first one.
        engine.spawnEmpArcVisual(from, null, to, ship, ARC_THICKNESS * 0.4f, new Color(ARC_FRINGE.getRed(), ARC_FRINGE.getGreen(), ARC_FRINGE.getBlue(), 150), ARC_CORE, arcParams(1.35f));
        Global.getSoundPlayer().playSound(HIT_SOUND, 1f, 0.85f, to, target.getVelocity());
    }

    /**
     * Lays SELF_TRAIL_COUNT ghosts of the ship at evenly spaced points from the start to the
     * landing point, each given as an offset from the ship's current location.
     */
    private void emitSelfTrail(ShipAPI ship, Vector2f from, Vector2f to) {
        try {
            float sx = ship.getLocation().x;
            float sy = ship.getLocation().y;
            for (int i = 1; i <= SELF_TRAIL_COUNT; ++i) {
                float p = (float)i / SELF_TRAIL_COUNT;
                float px = from.x + (to.x - from.x) * p;
                float py = from.y + (to.y - from.y) * p;
                // With the constants, i = 1 gives p ≈ 0.167 and alpha ≈ 0.26 × 0.292 ≈ 0.076,
                // while i = 6 gives p = 1 and alpha = 0.26, so ghosts brighten toward the landing
                // point.
                float alpha = SELF_TRAIL_ALPHA * (SELF_TRAIL_MIN_F + (1.0f - SELF_TRAIL_MIN_F) * p);
                MSR_GhostRenderer.add(ship, GHOST_COLOR, alpha, 0.0f, GHOST_FULL, GHOST_FADE, px - sx, py - sy);
            }
        }
        catch (Throwable t) {}
    }

    /**
     * Places the landing point on the line from the ship through the target, past the target by
     * its rear extent plus this ship's radius plus BEHIND_MARGIN. "Behind" therefore means far
     * side from the attacker, not relative to the target's facing.
     */
    private static Vector2f behindPosition(ShipAPI ship, ShipAPI target) {
        float offset = rearExtentOf(target) + ship.getCollisionRadius() + BEHIND_MARGIN;
        float vx = target.getLocation().x - ship.getLocation().x;
        float vy = target.getLocation().y - ship.getLocation().y;
        float len = (float)Math.sqrt(vx * vx + vy * vy);
        // Example: ship at (0,0), target at (500,0), rear extent 100 and ship radius 60 give
        // offset 200, so the landing point is (700,0).
        if (len > 0.001f) return new Vector2f(target.getLocation().x + vx / len * offset, target.getLocation().y + vy / len * offset);
        // Only when both ships share a center does the target's facing decide the side, putting
        // the landing point behind its stern.
        float face = (float)Math.toRadians(target.getFacing());
        return new Vector2f(target.getLocation().x - (float)Math.cos(face) * offset, target.getLocation().y - (float)Math.sin(face) * offset);
    }

    /** 目标后方的落点（与冲刺使用同一计算）。 */
    public static Vector2f landingFor(ShipAPI ship, ShipAPI target) {
        // Null input returns null instead of reaching behindPosition.
        if (ship == null || target == null) return null;
        return behindPosition(ship, target);
    }

    /**
     * Estimates how far the target's hull reaches from its center, trying visual bounds first,
     * then half the sprite height, then the collision radius.
     */
    private static float rearExtentOf(ShipAPI ship) {
        float r = ship.getCollisionRadius();
        float he = hullExtentOf(ship);
        // The negated comparison also catches NaN, not just zero or negative values.
        if (!(he > 0.0f)) he = sheetHalfLengthOf(ship);    // Fallback: sheet half-length.
        if (!(he > 0.0f)) he = r;
        // Clamps the result to between 0.35 and 1.6 collision radii; with radius 100, an estimate
        // of 200 becomes 160 and one of 20 becomes 35.
        return Math.min(Math.max(he, r * 0.35f), r * 1.6f);
    }

    /**
     * Returns the largest distance from the ship to any visual-bounds endpoint, in any direction,
     * or 0 when bounds are missing or any call throws.
     */
    private static float hullExtentOf(ShipAPI ship) {
        try {
            BoundsAPI bounds = ship.getVisualBounds();
            if (bounds == null || bounds.getSegments() == null) return 0.0f;
            Vector2f loc = ship.getLocation();
            float rear = 0.0f;
            for (BoundsAPI.SegmentAPI seg : bounds.getSegments()) {
                if (seg == null) continue;
                Vector2f[] pts = new Vector2f[]{seg.getP1(), seg.getP2()};
                for (int i = 0; i < pts.length; ++i) {
                    Vector2f p = pts[i];
                    if (p == null) continue;
                    float distToCenter = (float)Math.sqrt((p.x - loc.x) * (p.x - loc.x) + (p.y - loc.y) * (p.y - loc.y));
                    float distToOrigin = (float)Math.sqrt(p.x * p.x + p.y * p.y);
                    // Each point counts at the smaller of its distance to the ship center and its
                    // length from the world origin, so it is measured both as a world position and
                    // as an offset from the ship.
                    rear = Math.max(rear, Math.min(distToCenter, distToOrigin));
                }
            }
            return rear;
        }
        catch (Throwable t) {
            return 0.0f;
        }
    }

    /**
     * Returns half the height of the hull spec's sprite, falling back to the ship's own sprite, or
     * 0 when neither is available or anything throws.
     */
    private static float sheetHalfLengthOf(ShipAPI ship) {
        try {
            SpriteAPI sprite = null;
            ShipHullSpecAPI spec = ship.getHullSpec();
            if (spec != null && spec.getSpriteName() != null) {
                try { sprite = Global.getSettings().getSprite(spec.getSpriteName()); }
                catch (Throwable t) {}
            }
            if (sprite == null) sprite = ship.getSpriteAPI();
            if (sprite == null) return 0.0f;
            return sprite.getHeight() * 0.5f;
        }
        catch (Throwable t) {
            return 0.0f;
        }
    }

    /**
     * Hits every enemy ship overlapping a band around the from–to segment. Each ship is projected
     * onto the segment's unit direction and its normal, and damaged at most once.
     */
    private void damageAlongSegment(ShipAPI ship, DashState ds, CombatEngineAPI engine, Vector2f from, Vector2f to) {
        float dx = to.x - from.x, dy = to.y - from.y, segLen = (float)Math.sqrt(dx * dx + dy * dy);
        // A zero-length dash returns here before any hit, including on the target.
        if (segLen < 0.001f) return;
        float ux = dx / segLen, uy = dy / segLen, nx = -uy, ny = ux;
        for (ShipAPI other : engine.getShips()) {
            if (other == null || other == ship || other.getOwner() == ship.getOwner() || !other.isAlive() || other.isHulk() || other.isFighter() || other.isDrone()) continue;
            if (ds.hit.contains(other.getId())) continue;
            float ax = other.getLocation().x - from.x, ay = other.getLocation().y - from.y;
            float along = ax * ux + ay * uy, perp = ax * nx + ay * ny, r = other.getCollisionRadius();
            // Example: segment length 700 and a ship of radius 50 at along 300, perp 120 give
            // reach 140, so it is hit; at perp 150 it is skipped.
            float reach = PATH_WIDTH + r;
            // 目标本身总会被命中，其余敌舰须在路径带内
            if (other != ds.target && (along < -r || along > segLen + r || Math.abs(perp) > reach)) continue;
            // The id is recorded before applyHit so a ship can never be damaged twice in one
            // activation.
            ds.hit.add(other.getId());
            applyHit(ship, other, engine, from, ds);
        }
    }

    /**
     * Damages one victim with an explosion on its near edge, adds the purple ghost trail and
     * silhouette glow, and pushes it back along the reverse dash axis.
     */
    private void applyHit(ShipAPI ship, ShipAPI victim, CombatEngineAPI engine, Vector2f impact, DashState ds) {
        float sx = ship.getLocation().x, sy = ship.getLocation().y, vx = sx - victim.getLocation().x, vy = sy - victim.getLocation().y;
        float dist = (float)Math.sqrt(vx * vx + vy * vy);
        // The blast point sits 0.85 collision radii from the victim's center, at least 10 units,
        // toward the ship's current position, which is still the dash start during strike.
        float touch = Math.max(victim.getCollisionRadius() * 0.85f, 10f);
        Vector2f at = dist < 0.001f ? new Vector2f(victim.getLocation()) : new Vector2f(victim.getLocation().x + vx / dist * touch, victim.getLocation().y + vy / dist * touch);
        GhostSeed seed = captureSeed(victim, ds);
        if (seed != null) {
            if (ds != null) ds.seeds.add(seed);
            emitEnemyTrail(seed);
        }
        MSR_SilhouetteGlowRenderer.add(victim, GLOW_COLOR, GLOW_DURATION);
        // Blast of radius 90 with a core of 45, dealing between 400 and 200 high-explosive damage.
        DamagingExplosionSpec spec = new DamagingExplosionSpec(0.1f, BLAST_RADIUS, BLAST_RADIUS * 0.5f, DAMAGE, DAMAGE * 0.5f, CollisionClass.PROJECTILE_FF, CollisionClass.PROJECTILE_FIGHTER, 1.0f, 1.0f, 1.0f, 1, new Color(150, 210, 255, 180), new Color(180, 225, 255, 120));
        spec.setDamageType(DamageType.HIGH_EXPLOSIVE);
        spec.setUseDetailedExplosion(false);
        // A failed explosion spawn is swallowed so the knockback, glow and sound still apply.
        try { engine.spawnDamagingExplosion(spec, ship, at, false); }
        catch (Throwable t) {}
        // Knockback is skipped when the ship and victim centers coincide.
        if (dist > 0.001f) {
            float kbx = ds != null ? -ds.dirX : vx / dist;    // Knockback away from the landing site (same axis as the enemy trail).
            float kby = ds != null ? -ds.dirY : vy / dist;
            victim.getVelocity().set(victim.getVelocity().x + kbx * KNOCKBACK_SPEED, victim.getVelocity().y + kby * KNOCKBACK_SPEED);
        }
        Global.getSoundPlayer().playSound(HIT_SOUND, 1f, 0.9f, at, victim.getVelocity());
    }

    /**
     * Builds a GhostSeed from the victim's sprite, or from its hull spec sprite, returning null
     * when no sprite with positive width and height is found or anything throws.
     */
    private static GhostSeed captureSeed(ShipAPI victim, DashState ds) {
        try {
            if (victim == null) return null;
            SpriteAPI sprite = victim.getSpriteAPI();
            if (sprite == null) {
                ShipHullSpecAPI spec = victim.getHullSpec();
                if (spec != null && spec.getSpriteName() != null) {
                    try { sprite = Global.getSettings().getSprite(spec.getSpriteName()); }
                    catch (Throwable t) {}
                }
            }
            if (sprite == null) return null;
            float w = sprite.getWidth(), h = sprite.getHeight();
            if (!(w > 0.0f) || !(h > 0.0f)) return null;
            GhostSeed seed = new GhostSeed();
            seed.sprite = sprite;
            seed.w = w;
            seed.h = h;
            // The ghost angle is the victim's facing minus 90 degrees, frozen at the moment of
            // impact.
            seed.angleDeg = victim.getFacing() - 90.0f;
            seed.lastX = victim.getLocation().x;
            seed.lastY = victim.getLocation().y;
            seed.victim = victim;
            float depth = Math.max(victim.getCollisionRadius(), h * 0.5f);
            // Spacing is a quarter of the larger of the collision radius and half the sprite
            // height, clamped to 14–45. For example, radius 120 and height 200 give 30, and radius
            // 300 gives 45.
            seed.step = Math.max(Math.min(depth * GHOST_STEP_F, GHOST_MAX_STEP), GHOST_MIN_STEP);
            // The facing-based fallback only matters when no dash direction has been recorded.
            if (ds != null && (ds.dirX != 0.0f || ds.dirY != 0.0f)) {
                seed.dirX = -ds.dirX;    // along the knockback, so the trail follows the victim
                seed.dirY = -ds.dirY;
            } else {
                double fa = Math.toRadians(victim.getFacing());
                seed.dirX = -((float)Math.cos(fa));
                seed.dirY = -((float)Math.sin(fa));
            }
            return seed;
        }
        catch (Throwable t) {
            return null;
        }
    }

    /**
     * Lays GHOST_COUNT ghosts at once along the trail axis, starting lead units from the hit point
     * and spaced step apart, then records how far they reach.
     */
    private void emitEnemyTrail(GhostSeed seed) {
        if (seed == null) return;
        float lead = Math.max(seed.step * 0.5f, 8.0f);
        int count = Math.max(1, GHOST_COUNT);
        for (int i = 0; i < count; ++i) {
            float p = count <= 1 ? 0.0f : (float)i / (count - 1);
            float along = lead + seed.step * i;
            // Alpha falls from 0.8 at the first ghost to 0.36 at the last, and fade from 0.65 to
            // 0.39, never below 0.2.
            float alpha = GHOST_ALPHA * (1.0f - GHOST_FADE_STEP * p);
            float fade = Math.max(0.2f, GHOST_FADE * (1.0f - 0.4f * p));
            MSR_GhostRenderer.add(seed.sprite, ENEMY_GHOST_COLOR, alpha, 0.0f, GHOST_FULL, fade, seed.lastX + seed.dirX * along, seed.lastY + seed.dirY * along, seed.angleDeg, seed.w, seed.h);
        }
        // Example: step 30 gives lead 15 and ghosts at 15, 45, 75, 105 and 135, so laidAlong
        // becomes 135.
        seed.laidAlong = lead + seed.step * (count - 1);
    }

    /**
     * At most once per GHOST_INTERVAL, lays one more ghost for each living victim whose drift
     * along its trail axis has passed the last ghost by at least one step.
     */
    private void advanceEnemyTrails(DashState ds, float dt) {
        if (ds.seeds.isEmpty()) return;
        ds.trailTimer += dt;
        if (ds.trailTimer < GHOST_INTERVAL) return;
        // The timer resets to zero rather than subtracting the interval, so leftover time is
        // dropped.
        ds.trailTimer = 0f;
        for (GhostSeed seed : ds.seeds) {
            ShipAPI victim = seed.victim;
            if (victim == null || !victim.isAlive() || victim.isHulk()) continue;
            float vx = victim.getLocation().x - seed.lastX, vy = victim.getLocation().y - seed.lastY;
            float along = vx * seed.dirX + vy * seed.dirY;
            // Continuing the example, with laidAlong 135 and step 30 the victim must drift 165
            // units along the axis from its hit point before the next ghost appears.
            if (along - seed.laidAlong < seed.step) continue;
            seed.laidAlong = along;
            MSR_GhostRenderer.add(seed.sprite, ENEMY_GHOST_COLOR, GHOST_ALPHA * 0.9f, 0.0f, GHOST_FULL, GHOST_FADE, seed.lastX + seed.dirX * along, seed.lastY + seed.dirY * along, seed.angleDeg, seed.w, seed.h);
        }
    }

    /**
     * The scale factor multiplies the segment length and zig-zag size; the other arc settings are
     * shared by both strike arcs.
     */
    private static EmpArcEntityAPI.EmpArcParams arcParams(float scale) {
        EmpArcEntityAPI.EmpArcParams p = new EmpArcEntityAPI.EmpArcParams();
        p.segmentLengthMult = 1.2f * scale;
        p.zigZagReductionFactor = 0.75f;
        p.maxZigZagMult = 1.1f * scale;
        p.flickerRateMult = 1.4f;
        p.movementDurOverride = 0.25f;
        p.glowSizeMult = 1.1f;
        p.glowAlphaMult = 0.7f;
        return p;
    }

    /**
     * An enemy that is alive, not a hulk and within RANGE of the ship, measured center to center.
     */
    private static boolean isValidTarget(ShipAPI ship, ShipAPI other) {
        if (other == null || !other.isAlive() || other.isHulk()) return false;
        if (other.getOwner() == ship.getOwner()) return false;
        return Misc.getDistance(ship.getLocation(), other.getLocation()) <= RANGE;
    }

    /**
     * Prefers the player's aimed target and only then falls back to the nearest enemy in range, so
     * AI ships always use the nearest one.
     */
    private static ShipAPI findTarget(ShipAPI ship) {
        ShipAPI aimed = aimedTarget(ship);
        if (aimed != null) return aimed;
        return findTargetInRange(ship, RANGE);
    }

    private static ShipAPI aimedTarget(ShipAPI ship) {
        try {
            CombatEngineAPI engine = Global.getCombatEngine();
            if (engine == null) return null;
            // Reticle targets are only read for the ship the player is flying.
            if (engine.getPlayerShip() != ship) return null;
            if (engine.getCombatUI() == null) return null;
            ShipAPI main = engine.getCombatUI().getMainTargetReticleTarget();
            // The main reticle target wins outright; otherwise the closest usable ship among all
            // reticle targets is chosen.
            if (isUsableAimedTarget(ship, main)) return main;
            List targets = engine.getCombatUI().getAllTargetReticleTargets();
            if (targets == null) return null;
            ShipAPI best = null;
            float bestDist = Float.MAX_VALUE;
            for (Object o : targets) {
                if (!(o instanceof ShipAPI)) continue;
                ShipAPI s = (ShipAPI)o;
                if (!isUsableAimedTarget(ship, s)) continue;
                float d = Misc.getDistance(ship.getLocation(), s.getLocation());
                if (d < bestDist) {
                    bestDist = d;
                    best = s;
                }
            }
            return best;
        }
        catch (Throwable t) {
            return null;
        }
    }

    /**
     * Stricter than findTargetInRange: it also rejects shuttle pods.
     */
    private static boolean isUsableAimedTarget(ShipAPI ship, ShipAPI other) {
        if (other == null || other == ship) return false;
        if (other.getOwner() == ship.getOwner()) return false;
        if (!other.isAlive() || other.isHulk()) return false;
        if (other.isFighter() || other.isDrone() || other.isShuttlePod()) return false;
        return isValidTarget(ship, other);
    }

    /** 在给定射程内查找最近的有效敌舰（排除战机与无人机）。 */
    public static ShipAPI findTargetInRange(ShipAPI ship, float range) {
        CombatEngineAPI engine = Global.getCombatEngine();
        if (engine == null || ship == null) return null;
        ShipAPI best = null;
        // Starting the best distance at range and using <= makes a ship exactly at range count;
        // among equal distances, the later one in the engine's list wins.
        float bestDist = range;
        for (ShipAPI other : engine.getShips()) {
            if (other == null || other == ship) continue;
            if (other.getOwner() == ship.getOwner()) continue;
            if (!other.isAlive() || other.isHulk()) continue;
            if (other.isFighter() || other.isDrone()) continue;
            float d = Misc.getDistance(ship.getLocation(), other.getLocation());
            if (d <= bestDist) {
                bestDist = d;
                best = other;
            }
        }
        return best;
    }

    /**
     * The system can only be used while ammo remains and a target can be found, which costs a scan
     * of all ships on each call.
     */
    public boolean isUsable(ShipSystemAPI system, ShipAPI ship) {
        if (system.isOutOfAmmo()) return false;
        return findTarget(ship) != null;
    }

    /**
     * Shows the ready label while idle with a target and the out-of-range label while idle without
     * one; other states or no ammo show nothing.
     */
    public String getInfoText(ShipSystemAPI system, ShipAPI ship) {
        if (system.isOutOfAmmo()) return null;
        if (system.getState() != ShipSystemAPI.SystemState.IDLE) return null;
        return findTarget(ship) != null ? "就绪" : "超出射程";
    }

    /**
     * Returns the distance from p to the closest point on segment a–b, treating a degenerate
     * segment as the single point a.
     */
    private static float distanceToSegment(Vector2f p, Vector2f a, Vector2f b) {
        float sx = b.x - a.x, sy = b.y - a.y, lenSq = sx * sx + sy * sy;
        if (lenSq < 1.0E-6f) {
            float dx = p.x - a.x, dy = p.y - a.y;
            return (float)Math.sqrt(dx * dx + dy * dy);
        }
        // Example: a = (0,0), b = (10,0), p = (15,3) gives t = 1.5, clamped to 1, so the closest
        // point is (10,0) and the distance is √34 ≈ 5.83.
        float t = ((p.x - a.x) * sx + (p.y - a.y) * sy) / lenSq;
        if (t < 0f) t = 0f;
        if (t > 1f) t = 1f;
        float cx = a.x + sx * t, cy = a.y + sy * t, dx = p.x - cx, dy = p.y - cy;
        return (float)Math.sqrt(dx * dx + dy * dy);
    }
}
