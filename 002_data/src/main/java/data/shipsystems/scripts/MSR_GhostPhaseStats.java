package data.shipsystems.scripts;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BeamAPI;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEngineLayers;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.MissileAPI;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.impl.combat.BaseShipSystemScript;
import com.fs.starfarer.api.plugins.ShipSystemStatsScript;
import com.fs.starfarer.api.util.Misc;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import org.lwjgl.util.vector.Vector2f;
import org.magiclib.util.MagicRender;

@SuppressWarnings({"FieldCanBeLocal", "unused"})
public class MSR_GhostPhaseStats extends BaseShipSystemScript {

    // translucent cool-blue ripple tints
    public static final Color GLASS_RIPPLE_COLOR = new Color(190, 222, 255, 40);
    public static final Color GLASS_BURST_COLOR  = new Color(205, 232, 255, 75);
    // tint of the jitter shimmer around the hull
    public static final Color SHIMMER_COLOR      = new Color(170, 210, 255, 255);
    private static final Color TRANSPARENT = new Color(0, 0, 0, 0);

    public static final float HULL_VISIBILITY = 0.06f;
    public static final float HULL_ALPHA_MULT = 0.40f;
    public static final float COIL_ALPHA_MULT = 0.14999999f;

    public static final float SHIMMER_LEVEL = 0.45f;
    public static final int   SHIMMER_COPIES = 3;
    public static final float SHIMMER_RANGE = 9f;

    public static final float DAMAGE_MULT = 1f;
    public static final float HULL_HIT_F = 0.85f;

    public static final float BEAM_MIN_BRIGHTNESS = 0.5f;

    // ambient cascade: steady ripples plus a far-flung outer ripple every OUTER_EVERY-th spawn
    public static final float RIPPLE_INTERVAL = 0.05f;
    public static final int   OUTER_EVERY     = 3;
    // onset: this many ripples fire all at once on the first activated frame
    public static final int   BURST_RIPPLES   = 10;

    // inner ring: directly hugging the hull's periphery. min/max/size are
    // (x collision radius) multipliers, drift values are speeds
    public static final float HUG_MIN_F   = 0.80f;
    public static final float HUG_MAX_F   = 1.15f;
    public static final float HUG_SIZE_F  = 0.35f;
    public static final float HUG_DRIFT_MIN = 10f;
    public static final float HUG_DRIFT_MAX = 40f;

    // outer ring: breaks clear from the hull and drifts out for the "shedding" bleed-out
    public static final float OUT_MIN_F   = 1.15f;
    public static final float OUT_MAX_F   = 1.75f;
    public static final float OUT_SIZE_F  = 0.55f;
    public static final float OUT_DRIFT_MIN = 40f;
    public static final float OUT_DRIFT_MAX = 95f;

    private float rippleTimer = 0f;
    private int rippleCounter = 0;
    // edge-detect latch for the onset burst
    private boolean wasPhased = false;

    @Override
    public void apply(MutableShipStatsAPI stats, String id, State state, float effectLevel) {
        if (!(stats.getEntity() instanceof ShipAPI)) return;
        ShipAPI ship = (ShipAPI) stats.getEntity();

        if (state == State.COOLDOWN || state == State.IDLE) {
            unapply(stats, id);
            return;
        }

        boolean phased = (state == State.IN || state == State.ACTIVE) || effectLevel > 0.5f;
        ship.setPhased(phased);

        float alphaMult  = 1f - 0.6f * effectLevel;
        float alpha2Mult = 1f - 0.85f * effectLevel;
        ship.setExtraAlphaMult(alphaMult);
        ship.setExtraAlphaMult2(alpha2Mult);
        ship.setApplyExtraAlphaToEngines(false);

        ship.getEngineController().fadeToOtherColor(this, TRANSPARENT, TRANSPARENT, effectLevel, 0f);
        ship.getEngineController().extendFlame(this, -effectLevel, -effectLevel, -effectLevel);

        float shimmer = effectLevel * SHIMMER_LEVEL;
        ship.setJitter(this, SHIMMER_COLOR, shimmer, SHIMMER_COPIES, 0f, SHIMMER_RANGE);
        ship.setJitterUnder(this, SHIMMER_COLOR, shimmer * 0.6f, SHIMMER_COPIES, 0f, SHIMMER_RANGE * 0.6f);

        advanceVisuals(ship, effectLevel);

        if (phased) {
            resolveStrayDamage(ship);
        }
    }

    @Override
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
        rippleTimer = 0f;
        rippleCounter = 0;
        wasPhased = false;
    }

    private void advanceVisuals(ShipAPI ship, float effectLevel) {
        if (effectLevel <= 0f) {
            wasPhased = false;
            return;
        }
        if (Global.getCombatEngine().isPaused()) return;

        float amount = Global.getCombatEngine().getElapsedInLastFrame();

        // onset burst: a ring erupts all around the hull the instant it phases
        if (!wasPhased) {
            wasPhased = true;
            for (int i = 0; i < BURST_RIPPLES; i++) {
                spawnGlassRipple(ship, HUG_MIN_F, HUG_MAX_F, HUG_SIZE_F * 1.4f,
                        HUG_DRIFT_MIN, HUG_DRIFT_MAX, GLASS_BURST_COLOR, 0.05f, 0.20f, 0.50f);
            }
        }

        float push = Math.max(effectLevel, 0.15f);
        rippleTimer -= amount;
        if (rippleTimer <= 0f) {
            rippleTimer = RIPPLE_INTERVAL / push;
            boolean outer = (rippleCounter++ % OUTER_EVERY) == 0;
            if (outer) {
                spawnGlassRipple(ship, OUT_MIN_F, OUT_MAX_F, OUT_SIZE_F,
                        OUT_DRIFT_MIN, OUT_DRIFT_MAX, GLASS_RIPPLE_COLOR, 0.06f, 0.18f, 0.50f);
            } else {
                spawnGlassRipple(ship, HUG_MIN_F, HUG_MAX_F, HUG_SIZE_F,
                        HUG_DRIFT_MIN, HUG_DRIFT_MAX, GLASS_RIPPLE_COLOR, 0.04f, 0.12f, 0.35f);
            }
        }
    }

    // applies damage from enemy projectiles, missiles and beams overlapping the hull while phased
    private void resolveStrayDamage(ShipAPI ship) {
        try {
            CombatEngineAPI engine = Global.getCombatEngine();
            if (engine.isPaused()) return;
            float amount = engine.getElapsedInLastFrame();
            if (amount <= 0f) return;

            Vector2f center = ship.getLocation();
            float hitRadius = ship.getCollisionRadius() * HULL_HIT_F;

            List<DamagingProjectileAPI> entDamage = new ArrayList<>();
            Set<Object> checked = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());

            for (DamagingProjectileAPI proj : engine.getProjectiles()) {
                if (!checked.add(proj)) continue;
                if (isProjectileHitting(ship, proj, center, hitRadius)) entDamage.add(proj);
            }
            for (MissileAPI miss : engine.getMissiles()) {
                if (!checked.add(miss)) continue;
                if (isProjectileHitting(ship, miss, center, hitRadius)) entDamage.add(miss);
            }

            for (DamagingProjectileAPI proj : entDamage) {
                engine.applyDamage(
                        ship, new Vector2f(proj.getLocation()),
                        proj.getDamageAmount() * DAMAGE_MULT, proj.getDamageType(),
                        proj.getEmpAmount() * DAMAGE_MULT, false, false, proj);
                engine.removeEntity(proj);
            }

            for (BeamAPI beam : engine.getBeams()) {
                ShipAPI source = beam.getSource();
                if (source == ship || (source != null && source.getOwner() == ship.getOwner())) continue;
                if (beam.getBrightness() < BEAM_MIN_BRIGHTNESS) continue;
                Vector2f line = Misc.closestPointOnSegmentToPoint(beam.getFrom(), beam.getTo(), center);
                float rSquare = hitRadius + (beam.getWidth() * 0.5f);
                float dx = line.x - center.x;
                float dy = line.y - center.y;
                if (dx * dx + dy * dy > rSquare * rSquare) continue;

                float dmgAmount = beam.getDamage().getDamage() * amount * Math.min(1f, beam.getBrightness());
                engine.applyDamage(ship, new Vector2f(line), dmgAmount * DAMAGE_MULT,
                        beam.getDamage().getType(), 0f, true, false, beam);
            }
        } catch (Throwable ignored) {
        }
    }

    private boolean isProjectileHitting(ShipAPI ship, DamagingProjectileAPI proj, Vector2f center, float hitRadius) {
        if (proj.getOwner() == ship.getOwner()) return false;
        if (proj.getSource() == ship) return false;
        Vector2f p = proj.getLocation();
        float r = hitRadius + (proj.getCollisionRadius() * 0.5f);
        float dx = p.x - center.x;
        float dy = p.y - center.y;
        return dx * dx + dy * dy <= (r * r);
    }

    // one ripple at a uniformly distributed point in the annulus [minF, maxF] x radius. the
    // sqrt keeps the area density even so the ring builds without holes or center clustering.
    // minF, maxF and baseSizeF are collision-radius multipliers; driftMin/driftMax are speeds.
    private void spawnGlassRipple(ShipAPI ship, float minF, float maxF, float baseSizeF,
                                  float driftMin, float driftMax, Color color,
                                  float inT, float fullT, float outT) {
        try {
            Vector2f loc = ship.getLocation();
            float radius = Math.max(ship.getCollisionRadius(), 12f);
            if (!MagicRender.screenCheck(radius * 2.5f, loc)) return;

            float angle = (float) Math.random() * 360f;
            float rFrac = (float) Math.sqrt(Math.random());
            float dist = radius * (minF + (maxF - minF) * rFrac);
            float rad = (float) Math.toRadians(angle);
            Vector2f at = new Vector2f(loc.x + (float) Math.cos(rad) * dist,
                                       loc.y + (float) Math.sin(rad) * dist);

            float size = radius * baseSizeF * (0.85f + (float) Math.random() * 0.5f);
            float growsTo = size * (0.7f + (float) Math.random() * 0.6f);

            float drift = driftMin + (float) Math.random() * (driftMax - driftMin);
            Vector2f vel = new Vector2f(ship.getVelocity());
            vel.x += (float) Math.cos(rad) * drift;
            vel.y += (float) Math.sin(rad) * drift;

            MagicRender.battlespace(
                    Global.getSettings().getSprite("fx", "Frost"),
                    at, vel,
                    new Vector2f(size, size),
                    new Vector2f(growsTo, growsTo),
                    angle, ((float) Math.random() * 2f - 1f) * 25f,
                    color, false,
                    inT, fullT, outT,
                    0f, 0f, 0f, 0f, 0f,
                    CombatEngineLayers.ABOVE_SHIPS_AND_MISSILES_LAYER);
        } catch (Throwable ignored) {
        }
    }
}
