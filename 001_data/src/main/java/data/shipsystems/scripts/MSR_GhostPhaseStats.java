/*
 * Runs a phase-style ship system that, as its level rises, marks the ship phased, fades its hull
 * and engine flames, and at full level surrounds it with distortion ripples, glass and glow
 * sprites while cutting the sight radius of nearby enemies. apply runs each frame with the system
 * state, and COOLDOWN and IDLE route to unapply, which resets the phase, alpha, engine, jitter,
 * ripple and sight changes. The hull outline is measured once by ray searches against the ship
 * bounds and cached as radii, then reused each frame to place ripples so they turn and move with
 * the ship. While phased, enemy projectiles, missiles and beams near the hull are resolved by
 * hand: damage is applied directly and projectiles are removed.
 */
package data.shipsystems.scripts;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BeamAPI;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEngineLayers;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.MissileAPI;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipEngineControllerAPI;
import com.fs.starfarer.api.graphics.SpriteAPI;
import com.fs.starfarer.api.impl.combat.BaseShipSystemScript;
import com.fs.starfarer.api.plugins.ShipSystemStatsScript;
import com.fs.starfarer.api.util.Misc;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import org.dark.shaders.distortion.DistortionShader;
import org.dark.shaders.distortion.RippleDistortion;
import org.lwjgl.util.vector.Vector2f;
import org.magiclib.util.MagicRender;

public class MSR_GhostPhaseStats extends BaseShipSystemScript {
    public static final Color GLASS_RIPPLE_COLOR = new Color(190, 222, 255, 40);
    public static final Color GLASS_BURST_COLOR = new Color(205, 232, 255, 75);
    public static final Color SHIMMER_COLOR = new Color(170, 210, 255, 255);
    /**
     * Fully clear color used as the engine fade target, so flames vanish as effectLevel reaches 1.
     */
    private static final Color TRANSPARENT = new Color(0, 0, 0, 0);

    public static final float HULL_VISIBILITY = 0.0F;//hull visibility
    public static final int CONTOUR_STEPS = 24;//contour steps
    public static final int WARP_SEGMENT_STEP = 2;//warp segment step
    public static final float WARP_PATCH_SIZE_F = 0.60F;//warp patch size fraction
    public static final float WARP_INTENSITY_F = 0.22F;//warp intensity fraction
    public static final float GLASS_SIZE_F = 0.32F;//glass size fraction
    public static final float AMBIENT_SIZE_F = 3.2F;//ambient size fraction
    public static final float AMBIENT_ALPHA = 0.14F;//ambient alpha
    public static final float SHIMMER_LEVEL = 0.0F;
    public static final int SHIMMER_COPIES = 3;
    public static final float SHIMMER_RANGE = 9.0F;
    public static final float DAMAGE_MULT = 1.0F;
    /**
     * With this value an enemy sight radius of 2000 becomes 400 while the debuff holds.
     */
    public static final float SIGHT_MULT = 0.20F;//sight multiplier
    /**
     * Enemies farther than this from the ship center lose any modifier from this ship on the next
     * full-level frame.
     */
    public static final float SIGHT_DEBUFF_RADIUS = 2500F;
    /**
     * The ghost ship's id is appended, so each ghost ship's modifier on an enemy is added and
     * removed independently.
     */
    private static final String SIGHT_DEBUFF_KEY = "MSR_ghost_sight_debuff";

    /**
     * With collision radius 100, a shot counts as a hit within 85 units plus half the shot's own
     * collision radius.
     */
    public static final float HULL_HIT_F = 0.85F;
    /**
     * Beams dimmer than this are ignored by the hand-resolved damage.
     */
    public static final float BEAM_MIN_BRIGHTNESS = 0.50F;

    private boolean wasPhased = false;
    /**
     * One entry per ripple registered with the shader; an empty list is what triggers a rebuild at
     * full level.
     */
    private transient List<ContourWarp> warps = new ArrayList<ContourWarp>();

    /**
     * Radius per ray, CONTOUR_STEPS long, with ray i at angle 2πi/CONTOUR_STEPS relative to
     * facing; 0 marks a ray with no usable point.
     */
    private transient float[] contour;
    private transient SpriteAPI ambientSprite;

    /**
     * Pairs a registered ripple with the contour index it follows, so its position can be
     * recomputed every frame.
     */
    private static final class ContourWarp {
        final RippleDistortion distortion;
        final int index;

        ContourWarp(RippleDistortion distortion, int index) {
            this.distortion = distortion;
            this.index = index;
        }
    }

    // 0 = not yet probed, 1 = bounds checked in world space, 2 = bounds checked in ship-local space
    private static int boundsSpace = 0;
    /**
     * Remembers that enemies carry this ship's sight modifier, so dropping below full level clears
     * it once rather than every frame.
     */
    private transient boolean sightDebuffActive = false;
    public void apply(MutableShipStatsAPI stats, String id, State state, float effectLevel) {
        if (!(stats.getEntity() instanceof ShipAPI)) return;
        ShipAPI ship = (ShipAPI) stats.getEntity();

        // Outside the active phases all changes are reset through unapply, returning visuals and
        // enemy sight to normal.
        if (state == State.COOLDOWN || state == State.IDLE) {
            unapply(stats, id);
            return;
        }

        // IN and ACTIVE are phased outright; during OUT the ship stays phased until effectLevel
        // falls to 0.5 or below.
        boolean phased = (state == State.IN || state == State.ACTIVE) ? true : effectLevel > 0.5f;
        ship.setPhased(phased);

        // With HULL_VISIBILITY at 0 this is 1 - effectLevel, so effectLevel 0.75 leaves the hull
        // at 25% alpha.
        float visible = HULL_VISIBILITY + (1f - HULL_VISIBILITY) * (1f - effectLevel);
        ship.setExtraAlphaMult(visible);
        ship.setExtraAlphaMult2(1f);
        ship.setApplyExtraAlphaToEngines(false);

        // Flames fade to transparent and shrink by effectLevel, and every slot's flame level is
        // forced to 0 each frame.
        ship.getEngineController().fadeToOtherColor(this, TRANSPARENT, TRANSPARENT, effectLevel, 0f);
        ship.getEngineController().extendFlame(this, -effectLevel, -effectLevel, -effectLevel);
        for (ShipEngineControllerAPI.ShipEngineAPI e : ship.getEngineController().getShipEngines()) {
            if (e == null || e.getEngineSlot() == null) continue;
            ship.getEngineController().setFlameLevel(e.getEngineSlot(), 0f);
        }

        // Full effects start only at effectLevel 0.99 or above: ripples are built once per
        // full-level span and then moved, while sprites and the sight debuff are refreshed every
        // frame.
        if (effectLevel >= 0.99f) {
            if (warps.isEmpty()) buildContourWarps(ship);
            updateContourWarps(ship);
            spawnAmbientGlow(ship);
            applySightDebuff(ship);
            sightDebuffActive = true;
        } else {
            // Below the threshold ripples and the debuff are dropped, so fading in or out shows
            // only the alpha and engine changes.
            if (!warps.isEmpty()) clearContourWarps();
            if (sightDebuffActive) {
                clearSightDebuff(ship);
                sightDebuffActive = false;
            }
        }

        float jitter = SHIMMER_LEVEL * effectLevel;
        ship.setJitter(this, SHIMMER_COLOR, jitter, SHIMMER_COPIES, 0f, SHIMMER_RANGE);
        ship.setJitterUnder(this, SHIMMER_COLOR, jitter * 0.6f, SHIMMER_COPIES, 0f, SHIMMER_RANGE * 0.6f);

        if (phased) resolveStrayDamage(ship);
    }

    /**
     * Resets each change apply makes, including the enemy sight modifiers and the registered
     * ripples.
     */
    public void unapply(MutableShipStatsAPI stats, String id) {
        if (!(stats.getEntity() instanceof ShipAPI)) return;
        ShipAPI ship = (ShipAPI) stats.getEntity();

        ship.setPhased(false);
        ship.setExtraAlphaMult(1f);
        ship.setExtraAlphaMult2(1f);
        ship.setApplyExtraAlphaToEngines(true);
        ship.getEngineController().fadeToOtherColor(this, TRANSPARENT, TRANSPARENT, 0f, 1f);
        ship.getEngineController().extendFlame(this, 0f, 0f, 0f);

        ship.setJitter(this, SHIMMER_COLOR, 0f, 0, 0f, 0f);
        ship.setJitterUnder(this, SHIMMER_COLOR, 0f, 0, 0f, 0f);

        clearContourWarps();
        clearSightDebuff(ship);
        sightDebuffActive = false;
        wasPhased = false;
    }

    private void buildContourWarps(ShipAPI ship) {
        float[] c = ensureContour(ship);
        // A null contour means measuring the outline threw, so no ripples are made.
        if (c == null || c.length == 0) return;

        // Radius is floored at 24: radius 100 gives ripple size 60 and intensity 13.2, while
        // radius 10 gives size 14.4.
        float baseR = Math.max(ship.getCollisionRadius(), 24f);
        float size = baseR * WARP_PATCH_SIZE_F;
        float intensity = size * WARP_INTENSITY_F;

        // With 24 contour steps and step 2 this makes up to 12 ripples at even indices; rays with
        // radius 0 are skipped.
        int step = Math.max(1, WARP_SEGMENT_STEP);

        for (int i = 0; i < c.length; i += step) {
            Vector2f loc = contourPoint(ship, c, i);
            if (loc == null) continue;

            try {
                RippleDistortion ripple = new RippleDistortion(loc, new Vector2f());
                ripple.setMaxSize(size);
                ripple.setSize(size);
                // Zero deltas hold size and intensity fixed rather than growing or fading.
                ripple.setDeltaSize(0f);

                ripple.setMaxIntensity(intensity);
                ripple.setIntensity(intensity);
                ripple.setDeltaIntensity(0f);

                ripple.setFrameRate(0f);
                ripple.setLifetime(-1f);

                // Registered and remembered, so clearContourWarps removes exactly these ripples.
                DistortionShader.addDistortion(ripple);
                warps.add(new ContourWarp(ripple, i));
            } catch (Throwable ignored) {}
        }
    }

    private void updateContourWarps(ShipAPI ship) {
        // Also guards against a contour that failed to build.
        if (warps.isEmpty() || contour == null) return;

        float baseR = Math.max(ship.getCollisionRadius(), 24f);
        for (ContourWarp w : warps) {
            // The stored index is resolved against current facing and location, so ripples follow
            // the ship's rotation and movement.
            Vector2f loc = contourPoint(ship, contour, w.index);
            if (loc == null) continue;

            try {
                w.distortion.setLocation(loc);
                w.distortion.setVelocity(new Vector2f());
            } catch (Throwable ignored) {}

            // One glass sprite per ripple point per frame, sized 0.32 of the radius, for example
            // 32 for radius 100.
            spawnPersistentGlass(ship, loc, baseR * GLASS_SIZE_F);
        }
    }

    private void applySightDebuff(ShipAPI ship) {
        CombatEngineAPI engine = Global.getCombatEngine();
        if (engine == null) return;
        // Must match the key built in clearSightDebuff so the modifier can be found again.
        String key = SIGHT_DEBUFF_KEY + ship.getId();
        for (ShipAPI other : engine.getShips()) {
            if (other == null || other == ship) continue;
            try {
                // Ships that are allied, dead or out of range get the modifier removed, so leaving
                // the radius restores sight.
                boolean enemyNear = other.getOwner() != ship.getOwner() && other.isAlive()
                        && Misc.getDistance(ship.getLocation(), other.getLocation()) <= SIGHT_DEBUFF_RADIUS;
                MutableShipStatsAPI stats = other.getMutableStats();
                if (enemyNear) {
                    stats.getSightRadiusMod().modifyMult(key, SIGHT_MULT);
                } else {
                    stats.getSightRadiusMod().unmodify(key);
                }
            } catch (Throwable ignored) {}
        }
    }

    private void clearSightDebuff(ShipAPI ship) {
        CombatEngineAPI engine = Global.getCombatEngine();
        if (engine == null) return;
        String key = SIGHT_DEBUFF_KEY + ship.getId();
        // Clears every ship regardless of distance or side, covering any that carried the modifier
        // before moving away.
        for (ShipAPI other : engine.getShips()) {
            if (other == null) continue;
            try {
                other.getMutableStats().getSightRadiusMod().unmodify(key);
            } catch (Throwable ignored) {}
        }
    }

    private void clearContourWarps() {
        for (ContourWarp w : warps) {
            try {
                DistortionShader.removeDistortion(w.distortion);
            } catch (Throwable ignored) {}
        }
        // Emptying the list lets the next full-level frame rebuild the ripples from scratch.
        warps.clear();
    }

    private void spawnAmbientGlow(ShipAPI ship) {
        try {
            // The sprite is loaded once per instance and reused on later frames.
            if (ambientSprite == null) {
                ambientSprite = Global.getSettings().getSprite("graphics/fx/glow64.png");
            }
            if (ambientSprite == null) return;

            float baseR = Math.max(ship.getCollisionRadius(), 24f);
            // Radius 100 gives a 320-unit glow, and the alpha of 255 × 0.14 truncates to 35.
            float size = baseR * AMBIENT_SIZE_F;
            Vector2f loc = ship.getLocation();

            // Off-screen glows are not spawned.
            if (!MagicRender.screenCheck(size, loc)) return;

            MagicRender.battlespace(
                    ambientSprite,
                    new Vector2f(loc),
                    new Vector2f(ship.getVelocity()),
                    new Vector2f(size, size),
                    new Vector2f(),
                    0f,
                    0f,
                    new Color(150, 210, 255, (int) (255f * AMBIENT_ALPHA)),
                    true,
                    0f, 0.05f, 0f,
                    0f, 0f, 0f, 0f, 0f,
                    CombatEngineLayers.ABOVE_SHIPS_AND_MISSILES_LAYER
            );
        } catch (Throwable ignored) {}
    }

    private void spawnPersistentGlass(ShipAPI ship, Vector2f loc, float size) {
        try {
            // The screen test uses three times the sprite size, so points just past the screen
            // edge still get a sprite.
            if (!MagicRender.screenCheck(size * 3f, loc)) return;

            MagicRender.battlespace(
                    Global.getSettings().getSprite("fx", "Frost"),
                    new Vector2f(loc),
                    new Vector2f(ship.getVelocity()),
                    new Vector2f(size, size),
                    new Vector2f(),
                    0f, 0f,
                    GLASS_RIPPLE_COLOR,
                    false,
                    0f, 0.05f, 0f,
                    0f, 0f, 0f, 0f, 0f,
                    CombatEngineLayers.ABOVE_SHIPS_AND_MISSILES_LAYER
            );
        } catch (Throwable ignored) {}
    }

    private float[] ensureContour(ShipAPI ship) {
        // Measured on first use and kept for the life of this instance, so later radius or shape
        // changes are not picked up.
        if (contour != null) return contour;
        try {
            float[] c = new float[CONTOUR_STEPS];
            Vector2f loc = ship.getLocation();
            float facing = ship.getFacing();
            // Search ceiling is 1.6 times the collision radius with a floor of 32, for example 160
            // for radius 100.
            float maxSearch = Math.max(ship.getCollisionRadius() * 1.6f, 32f);
            final int iters = 10;

            for (int i = 0; i < CONTOUR_STEPS; i++) {
                // With 24 steps the rays are 2π/24 apart, starting from the ship's facing.
                float t = (float) (2.0 * Math.PI * (i / (double) CONTOUR_STEPS));
                float wa = t + facing;

                // If the center itself fails the bounds test, radius 0 marks this ray as unusable
                // and contourPoint returns null for it.
                if (!inBounds(ship, loc, wa, 0f)) {
                    c[i] = 0f;
                    continue;
                }

                // binary search for the hull edge along this ray
                float lo = 0f;
                float hi = maxSearch;

                // Ten halvings narrow the edge to maxSearch/1024, for example 160/1024 ≈ 0.16
                // units; lo always holds the farthest distance found in bounds.
                for (int it = 0; it < iters; it++) {
                    float mid = (lo + hi) * 0.5f;
                    if (inBounds(ship, loc, wa, mid)) lo = mid;
                    else hi = mid;
                }
                c[i] = lo;
            }

            contour = c;
            return contour;
        } catch (Throwable ignored) {
            return null;
        }
    }

    private Vector2f contourPoint(ShipAPI ship, float[] c, int index) {
        // Out-of-range indices and zero radii give null, and every caller skips those points.
        if (c == null || index < 0 || index >= c.length) return null;
        float r = c[index];
        if (r <= 0f) return null;

        float t = (float) (2.0 * Math.PI * (index / (double) c.length));
        float a = t + ship.getFacing();
        Vector2f loc = ship.getLocation();

        return new Vector2f(
                loc.x + (float) Math.cos(a) * r,
                loc.y + (float) Math.sin(a) * r
        );
    }

    private static boolean inBounds(ShipAPI ship, Vector2f center, float wa, float r) {
        float px = center.x + (float) Math.cos(wa) * r;
        float py = center.y + (float) Math.sin(wa) * r;

        // boundsSpace is static and shared by all instances: the first call tests the world-space
        // center, and a hit selects world space, otherwise ship-local space.
        if (boundsSpace == 0) {
            boundsSpace = ship.isPointInBounds(new Vector2f(center)) ? 1 : 2;
        }

        if (boundsSpace == 1) {
            return ship.isPointInBounds(new Vector2f(px, py));
        } else {
            // The offset from the center is rotated by the negated facing before the bounds test
            // in ship-local space.
            float dx = px - center.x;
            float dy = py - center.y;
            float f = ship.getFacing();
            float cos = (float) Math.cos(-f);
            float sin = (float) Math.sin(-f);
            float lx = dx * cos - dy * sin;
            float ly = dx * sin + dy * cos;
            return ship.isPointInBounds(new Vector2f(lx, ly));
        }
    }

    private void resolveStrayDamage(ShipAPI ship) {
        try {
            CombatEngineAPI engine = Global.getCombatEngine();
            // Nothing is resolved while paused or on a zero-length frame, since beam damage scales
            // with frame time.
            if (engine.isPaused()) return;

            float amount = engine.getElapsedInLastFrame();
            if (amount <= 0f) return;

            Vector2f loc = ship.getLocation();
            float hitRadius = ship.getCollisionRadius() * HULL_HIT_F;

            List<DamagingProjectileAPI> consume = new ArrayList<DamagingProjectileAPI>();
            // An identity set ensures an object returned by both the projectile and missile lists
            // is damaged and removed once.
            Set<Object> seen = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());

            for (DamagingProjectileAPI p : engine.getProjectiles()) {
                if (!seen.add(p)) continue;
                if (isProjectileHitting(ship, p, loc, hitRadius)) consume.add(p);
            }

            for (MissileAPI m : engine.getMissiles()) {
                if (!seen.add(m)) continue;
                if (isProjectileHitting(ship, m, loc, hitRadius)) consume.add(m);
            }

            // Each hit applies full damage and EMP at the projectile's location with the
            // projectile as source, then removes it so it cannot hit again.
            for (DamagingProjectileAPI p : consume) {
                float dmg = p.getDamageAmount() * DAMAGE_MULT;
                float emp = p.getEmpAmount() * DAMAGE_MULT;

                engine.applyDamage(ship,
                        new Vector2f(p.getLocation()),
                        dmg,
                        p.getDamageType(),
                        emp,
                        false, false,
                        p
                );

                engine.removeEntity(p);
            }

            for (BeamAPI b : engine.getBeams()) {
                ShipAPI src = b.getSource();
                if (src == ship) continue;
                // Own and same-side beams are skipped; a beam with no source ship is still
                // checked.
                if (src != null && src.getOwner() == ship.getOwner()) continue;
                if (b.getBrightness() < BEAM_MIN_BRIGHTNESS) continue;

                Vector2f closest = Misc.closestPointOnSegmentToPoint(b.getFrom(), b.getTo(), loc);
                // Half the beam width is added, so a 20-wide beam hits within hitRadius + 10 of
                // the center.
                float beamR = hitRadius + b.getWidth() * 0.5f;
                float dx = closest.x - loc.x;
                float dy = closest.y - loc.y;
                if (dx * dx + dy * dy > beamR * beamR) continue;

                // Damage scales by frame time, so 300 damage at full brightness over a 1/60 s
                // frame applies 5.
                float dmg = b.getDamage().getDamage() * amount * Math.min(1f, b.getBrightness()) * DAMAGE_MULT;

                engine.applyDamage(ship,
                        new Vector2f(closest),
                        dmg,
                        b.getDamage().getType(),
                        0f,
                        true, false,
                        b
                );
            }
        } catch (Throwable ignored) {}
    }

    private boolean isProjectileHitting(ShipAPI ship, DamagingProjectileAPI p, Vector2f loc, float hitRadius) {
        // Same-side shots and the ship's own shots never count as hits.
        if (p.getOwner() == ship.getOwner()) return false;
        if (p.getSource() == ship) return false;

        Vector2f pl = p.getLocation();
        float r = hitRadius + p.getCollisionRadius() * 0.5f;
        float dx = pl.x - loc.x;
        float dy = pl.y - loc.y;
        return (dx * dx + dy * dy) <= (r * r);
    }
}
