package data.scripts.plugins;

import com.fs.starfarer.api.GameState;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BaseEveryFrameCombatPlugin;
import com.fs.starfarer.api.combat.BeamAPI;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.ShieldAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipSystemAPI;
import com.fs.starfarer.api.combat.ViewportAPI;
import com.fs.starfarer.api.input.InputEventAPI;
import com.fs.starfarer.api.loading.DamagingExplosionSpec;
import com.fs.starfarer.api.util.Misc;

import data.msr.fx.plugins.MSR_ParticleRenderer;
import data.msr.fx.util.MSR_ParticlePool;
import data.msr.util.math.MSR_FastMath;
import data.msr.util.math.MSR_MathKit;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

/**
 * Draws a hexagonal tessellation on shields of ships with the MISAIER_CHANGE hullmod.
 *
 * The wall keeps its circular footprint, but its geometry is bent onto a dome:
 * a point at normalised radius t is moved to sin(t*pi/2)/t times its distance,
 * so the rim lands on the shield circle exactly while cells near the centre
 * widen and cells toward the rim thin out, the way they would on a dome facing
 * the camera.
 *
 * The wall follows the shield's ACTIVE arc, so it grows as the shield is raised.
 * Projectile and beam hits brighten the cells around the struck cell and emit
 * hex particles; an AOE hit lights every cell within its radius.
 *
 * Purely cosmetic: it never changes the shield's actual behaviour.
 */
public class MSR_HexShieldPlugin extends BaseEveryFrameCombatPlugin {

    public static final String HULLMOD_ID = "MISAIER_CHANGE";
    public static final float CELL_REF_RADIUS = 103.5f;
    public static final float CELL_RADIUS_UNITS = 14.5f;
    public static final float CELL_SIZE_SCALE_EXP = 0.4f; // cell size ~ R^0.4 (sublinear, not fixed)
    public static final Color BASE_COLOR = new Color(0x77F3EA);
    public static final Color FLASH_COLOR = new Color(0xCDFAF6);
    public static final float WALL_ALPHA = 0.66f;
    public static final float WALL_FLASH = 0.9f;
    public static final float LINE_WIDTH = 1.6f;

    // Radial rim falloff: alpha = (1 - t)^RADIAL_FALLOFF_EXP, t = normalized radius (0 centre -> 1 rim).
    public static final float RADIAL_FALLOFF_EXP = 1.6f;

    public static boolean FRESNEL_FALLOFF = true;  // shader rim falloff
    public static final float FRESNEL_POWER = 0.85f;      // <1 softens: retains more brightness toward the rim (2 = strong vignette)
    public static final float FRESNEL_CENTER_FLOOR = 0.05f; // min brightness at the very centre
    public static final float EDGE_FADE_START_F = 0.94f;  // fractional radius where the rim starts fading
    public static final float EDGE_FADE_END_ALPHA = 0.0f; // dome edge goes fully transparent
    public static boolean DOME_PROJECTION = true;

    // Lookup tables for the dome functions, instead of trig per cell.
    private static final int DOME_LUT_STEPS = 48;
    private static final float[] DOME_SCALE_LUT = buildDomeScaleLut();
    private static final float[] DOME_DERIV_LUT = buildDomeDerivLut();
    // sin/cos of the six hex corner angles, computed once instead of per cell.
    private static final float[] HEX_UNIT_SIN = new float[]{
            (float) Math.sin(0.0), (float) Math.sin(Math.toRadians(60)), (float) Math.sin(Math.toRadians(120)),
            (float) Math.sin(Math.toRadians(180)), (float) Math.sin(Math.toRadians(240)), (float) Math.sin(Math.toRadians(300))};
    private static final float[] HEX_UNIT_COS = new float[]{
            (float) Math.cos(0.0), (float) Math.cos(Math.toRadians(60)), (float) Math.cos(Math.toRadians(120)),
            (float) Math.cos(Math.toRadians(180)), (float) Math.cos(Math.toRadians(240)), (float) Math.cos(Math.toRadians(300))};

    /** Barely-there inner fill; only bright where a hit lands. */
    public static final float FILL_ALPHA = 0.08f;
    public static final float FILL_FLASH = 0.85f;
    /** Lifetime of a hit flash, in seconds. */
    public static final float PULSE_DECAY = 0.55f;

    public static final float ARC_MARGIN_DEG = 8.0f;

    // Hit intensity = damage * INTENSITY_GAIN relative to this fraction of flux capacity
    // (but at least FULL_FLASH_MIN_DAMAGE).
    public static final float FULL_FLASH_FRACTION = 0.05f;
    public static final float FULL_FLASH_MIN_DAMAGE = 400f;
    public static final float INTENSITY_GAIN = 3.5f;

    /** Glow radius of a pinpoint hit, in cell radii. */
    public static final float GLOW_RADIUS_CELLS = 3.0f;

    public static final int MAX_HITS = 48;

    // The projectile/beam scan runs on a coarse accumulator instead of every frame;
    // between scans, advance() only ages existing hits.
    public static final float SCAN_INTERVAL = 0.04f; // ~25 Hz

    // === Culling & LOD. ===
    // Is the shield near the viewport, and is it big enough on screen to
    // tessellate, or should we fall back to one flat ring?
    public static final float SCAN_VIEW_MARGIN_F = 1.35f;
    public static final int MAX_CELLS_PER_SHIP = 420;   // cell budget; larger shields get bigger cells

    public static final float MIN_SCREEN_RADIUS_PX = 26.0f;         // bigger than this -> tessellate; smaller -> flat ring
    public static final int LOD_RING_SEGMENTS = 28;

    // === Particles (cosmetic). Ambient picks random cells. ===
    public static boolean PARTICLES_ENABLED = true;
    public static final int AMBIENT_PER_FRAME = 1;
    public static final float AMBIENT_MIN_GAP = 0.07f;
    public static final int RECENT_CELLS = 36;
    public static final int RECENT_HIT_CELLS = 20;
    public static final int CELL_PICK_TRIES = 8;

    // Ambient shimmer and impact tuning.
    public static final float AMBIENT_LIFE = 1.2f;
    public static final float AMBIENT_SIZE_F = 1.0f;
    public static final float AMBIENT_SPEED = 14f;
    public static final float AMBIENT_BRIGHTNESS = 0.3f;
    public static final int IMPACT_PARTICLES = 2;
    public static final float IMPACT_LIFE = 0.45f;
    public static final float IMPACT_SIZE_F = 1.0f;
    public static final float IMPACT_SPEED = 110f;
    public static final float IMPACT_V_STOP = 0.35f;
    public static final float IMPACT_SPREAD_RAD = 1.1f;
    public static final float IMPACT_JITTER_F = 0.25f;
    public static final float IMPACT_MIN_GAP = 0.16f;
    public static final int MAX_BURSTS_PER_FRAME = 2;
    public static final float IMPACT_ALPHA_MIN = 0.55f;
    public static final float IMPACT_ALPHA_MAX = 1.0f;

    // Activation unfold: when the active arc grows, a particle pops out of a cell
    // in the newly revealed span.
    public static final int UNFOLD_PARTICLES = 1;

    // Doppler shell system: the wall is whitened and dimmed while it is active.
    public static final String DOPPLER_SYSTEM_ID = "MSR_doppler_shell";
    public static final float DOPPLER_WHITEN = 0.35f;
    public static final float DOPPLER_ALPHA_MULT = 0.8f;

    // AOE hits: explosions use their own radius; heavy plain hits splash AOE_FALLBACK_CELLS cell radii.
    public static final float AOE_MIN_DAMAGE = 300f;
    public static final float AOE_FALLBACK_CELLS = 3.5f;
    public static final int AOE_MAX_CELLS = 12;
    public static final int AOE_PARTICLES_PER_CELL = 1;

    public static final float UNFOLD_MIN_GAP = 0.09f;
    public static final float UNFOLD_LIFE = 0.55f;
    public static final float UNFOLD_SIZE_F = 1.0f;
    public static final float UNFOLD_SPEED = 45f;
    public static final float UNFOLD_V_STOP = 0.35f;
    public static final float UNFOLD_BRIGHTNESS = 0.3f;
    public static final float UNFOLD_MIN_DELTA = 0.35f;

    // === Precomputed palettes: quantise the brightness ramp into discrete Color objects
    // built ONCE, and pick one by level. Keeps the emit paths allocation-free. ===
    private static final int PALETTE_STEPS = 16;
    private static final Color[] BASE_PALETTE = buildPalette(BASE_COLOR);
    private static final Color[] FLASH_PALETTE = buildPalette(FLASH_COLOR);
    private static final Color[] CELL_PALETTE = buildBlendPalette(BASE_COLOR, FLASH_COLOR, PALETTE_STEPS);
    private static final Color[] FADED_PALETTE = buildBlendPalette(whiten(BASE_COLOR, DOPPLER_WHITEN), whiten(FLASH_COLOR, DOPPLER_WHITEN), PALETTE_STEPS);

    // === Per-cell colour. Each cell's hue depends on its bearing from the centre plus a
    // slowly scrolling phase; its level depends on its dome position and hit brightness.
    // Colours come from a precomputed hue x level table. ===
    public static final float HUE_BASE = 0.47f;   // start hue — green/cyan, on-brand with BASE_COLOR
    public static final float HUE_SPAN = 0.2f;    // hue range covered by the angular buckets
    public static final float FLOW_PERIOD = 7.0f;    // seconds for one full hue scroll (slow, calm)
    public static final float BREATH_PERIOD = 3.4f;    // seconds per brightness swell
    public static final float BREATH_DEPTH = 0.30f;   // brightness dips to (1 - BREATH_DEPTH) at the breath trough
    public static final int HUE_STEPS = 24;     // angular buckets (Color.getHSBColor is costly per cell)
    public static final int LEVEL_STEPS = 8;      // brightness buckets per hue
    private static final Color[] TINT_LUT = buildTintLut(0f);
    private static final Color[] TINT_LUT_FADED = buildTintLut(DOPPLER_WHITEN);
    // Reused scratch for particle emits (same single-thread advance/render).
    private static final float TWO_PI = (float) (Math.PI * 2);
    private static final Vector2f P_POS = new Vector2f();
    private static final Vector2f P_VEL = new Vector2f();
    private static final Vector2f P_SIZE = new Vector2f();
    private static final Vector2f CELL_POS = new Vector2f();
    private static final float SQRT3 = (float) Math.sqrt(3);
    private final float[] latticeAxes = new float[2];
    private int lastCellKey;
    // Per-cell data (8 floats per cell), built once per shield per frame and reused
    // by the line and fill passes. Grown on demand only.
    private float[] cellData = new float[2048];
    private int cellCount;
    private final float[] clipA = new float[32];
    private final float[] clipB = new float[32];

    private CombatEngineAPI engine;
    private final Map<ShipAPI, HexHits> hitsByShip = new HashMap<>();
    private boolean loggedFirstDraw = false;
    private boolean loggedBeamScan = false;
    private boolean loggedParticleFailure = false;

    @Override
    public void init(CombatEngineAPI engine) {
        this.engine = engine;
        // Tracking from an earlier battle is dropped, so no ShipAPI keys carry over.
        hitsByShip.clear();
        // Reset the one-shot logs so each battle re-confirms the passes fire.
        loggedFirstDraw = false;
        loggedBeamScan = false;
        loggedParticleFailure = false;
        Global.getLogger(MSR_HexShieldPlugin.class).info("HexShield plugin init: engine=" + engine);
    }

    @Override
    public void advance(float amount, List<InputEventAPI> events) {
        CombatEngineAPI engine = Global.getCombatEngine();
        if (engine == null || Global.getCurrentState() != GameState.COMBAT) {
            return;
        }
        // While paused nothing ages or accumulates, so flashes hold their state.
        if (engine.isPaused()) {
            return;
        }
        for (ShipAPI ship : engine.getShips()) {
            if (ship.isHulk() || ship.isShuttlePod() || !hasHexShield(ship)) {
                continue;
            }
            HexHits hh = hitsByShip.get(ship);
            if (hh == null) {
                hh = new HexHits(ship);
                hitsByShip.put(ship, hh);
            }
            hh.advance(amount);

            // Skip the impact scan and particles for shields too small on screen
            // or too far from the viewport.
            ShieldAPI shield = ship.getShield();
            ViewportAPI vp = engine.getViewport();
            if (shield != null && vp != null) {
                float pixelRadius = shield.getRadius() * vp.getViewMult();
                if (pixelRadius < MIN_SCREEN_RADIUS_PX
                        || !nearViewport(vp, shield.getLocation(), scanMargin(vp))) {
                    // This skip comes after hh.advance, so hits and timers keep ageing off screen;
                    // only scanning and particles stop. If the shield or viewport is null, culling
                    // is not applied.
                    continue;
                }
            }

            // sinceScan is reset only when a scan runs. A ship culled above keeps accumulating it,
            // so the scan fires on the first frame the ship is visible again.
            if (hh.sinceScan >= SCAN_INTERVAL) {
                hh.sinceScan = 0f;
                collectImpacts(ship, hh, engine, amount);
            }
            emitShieldParticles(ship, hh, amount);
        }
        // Drop tracking for ships that became hulks, left play or lost the hex shield.
        Iterator<Map.Entry<ShipAPI, HexHits>> cleanup = hitsByShip.entrySet().iterator();
        while (cleanup.hasNext()) {
            ShipAPI tracked = cleanup.next().getKey();
            // Cleanup runs after the per-ship loop, so HexHits is never removed while that loop is
            // reading it.
            if ( tracked.isHulk() ||
                    !engine.isEntityInPlay(tracked) ||
                    !hasHexShield(tracked))
            {
                cleanup.remove();
            }
        }
    }

    // Projectile/beam scan: registers hits on the cells they cross and emits impact bursts.
    private void collectImpacts(ShipAPI ship, HexHits hh, CombatEngineAPI engine, float amount) {
        ShieldAPI shield = ship.getShield();
        if (shield == null || !shield.isOn()) {
            return;
        }
        Vector2f center = shield.getLocation();
        float radius = shield.getRadius();
        float arc = shield.getArc();
        float facingDeg = shield.getFacing();
        boolean fullArea = arc >= 359f;
        int owner = ship.getOwner();
        float intensityReference = Math.max(FULL_FLASH_MIN_DAMAGE,
                ship.getMutableStats().getFluxCapacity().getModifiedValue() * FULL_FLASH_FRACTION);

        float cellRadius = effectiveCellRadius(radius);
        latticeAxes(facingDeg);

        for (DamagingProjectileAPI proj : engine.getProjectiles()) {
            if (proj == null || proj.getOwner() == owner) {
                continue;
            }
            Vector2f loc = proj.getLocation();
            float capturePad = radius + proj.getCollisionRadius();
            if (dist2(loc, center) > capturePad * capturePad) {
                continue;
            }
            if (!fullArea) {
                // Only projectiles inside the shield's arc.
                if (!Misc.isInArc(facingDeg, arc, center, loc)) {
                    continue;
                }
            }
            float damage = proj.getDamageAmount();
            // For example, flux capacity 10000 gives a reference of max(400, 500) = 500, so a
            // 100-damage shot has intensity 100 * 3.5 / 500 = 0.7. addHit caps the value at 1.
            float intensity = damage * INTENSITY_GAIN / intensityReference;
            float aoe = aoeSpread(proj, damage, cellRadius);

            // Ripple at the centre of the cell the projectile crosses, so the flash
            // lands on the same cell the wall draws.
            snapToCellCenter(
                    center, cellRadius, latticeAxes[0], latticeAxes[1], loc.x, loc.y, 1f / radius);
            float cellX = CELL_POS.x, cellY = CELL_POS.y;
            // Cells outside the deployed arc aren't drawn, so they must never ripple.
            if (inActiveArc(
                    center, facingDeg, deployedArc(shield), cellX, cellY, ARC_MARGIN_DEG)) {
                hh.addHit(cellX, cellY, intensity, aoe);
                // AOE hits bypass the IMPACT_MIN_GAP and per-frame throttle, but they still count
                // toward it through noteBurst.
                if (aoe > 0f || hh.canBurst()) {
                    hh.noteBurst();
                    emitImpactBurst(
                            ship, shield, cellX, cellY, hh, cellRadius, intensity, aoe);
                }
            }
        }

        // --- Beams. Beams aren't projectiles, so the loop above never sees them. Find the
        // beam's entry point into the shield and register it as a hit. ---
        for (BeamAPI beam : engine.getBeams()) {
            // Beams with brightness below 0.1 are skipped. A beam with no source is not filtered
            // by owner.
            if (beam == null || beam.getBrightness() < 0.1f) {
                continue;
            }
            ShipAPI beamSrc = beam.getSource();
            if (beamSrc != null && beamSrc.getOwner() == owner) {
                continue; // our own side's beam
            }
            Vector2f entry = segmentCircleEntry(beam.getFrom(), beam.getTo(), center, radius);
            if (entry == null) {
                // Fallback when the beam hits this ship without crossing the shield circle:
                // use the point on the beam closest to the shield centre.
                if (beam.getDamageTarget() == ship) {
                    // This catches a beam whose whole segment lies inside the shield circle and
                    // has no crossing, but only when it is damaging this ship.
                    entry = Misc.closestPointOnSegmentToPoint(beam.getFrom(), beam.getTo(), center);
                }
                if (entry == null) {
                    continue;
                }
            }
            if (!fullArea) {
                if (!Misc.isInArc(facingDeg, arc, center, entry)) {
                    continue; // entry point is outside the shield's covered arc
                }
            }
            float dps = beam.getDamage() != null ? beam.getDamage().getDamage() : 0f;
            // DPS is floored at 60, so a weak beam at reference 400 still adds 60 * 0.25 * 3.5 /
            // 400, about 0.13, per scan. A sustained beam adds a new hit every SCAN_INTERVAL, and
            // brightness sums the overlapping hits up to 1.
            float beamIntensity = Math.max(dps, 60f) * 0.25f * INTENSITY_GAIN / intensityReference;
            snapToCellCenter(center, cellRadius, latticeAxes[0], latticeAxes[1], entry.x, entry.y, 1f / radius);
            float cellX = CELL_POS.x, cellY = CELL_POS.y;
            // Same arc skip as the projectile pass above.
            if (!inActiveArc(center, facingDeg, deployedArc(shield), cellX, cellY, ARC_MARGIN_DEG)) {
                continue;
            }
            hh.addHit(cellX, cellY, beamIntensity, 0f);
            if (hh.canBurst()) {
                hh.noteBurst();
                emitImpactBurst(
                        ship, shield, cellX, cellY, hh, cellRadius, beamIntensity, 0f);
            }
        }

        // loggedBeamScan is set only after a scan that finds an intersecting beam, so this
        // diagnostic loop runs on every scan until then. It reports at most three beams.
        if (!loggedBeamScan) {
            int beamsTotal = 0;
            int beamsInter = 0;
            StringBuilder dbg = new StringBuilder();
            for (BeamAPI b : engine.getBeams()) {
                if (b == null) {
                    continue;
                }
                beamsTotal++;
                Vector2f e = segmentCircleEntry(b.getFrom(), b.getTo(), center, radius);
                if (e == null) {
                    continue;
                }
                beamsInter++;
                if (beamsInter <= 3) {
                    ShipAPI src = b.getSource();
                    dbg.append(" | hit=(")
                            .append((int) e.x)
                            .append(",")
                            .append((int) e.y)
                            .append(") srcOwner=")
                            .append(src == null ? "null" : String.valueOf(src.getOwner()))
                            .append(" ourOwner=")
                            .append(owner)
                            .append(" dps=")
                            .append(b.getDamage() != null ? b.getDamage().getDamage() : -1f)
                            .append(" bright=")
                            .append(b.getBrightness());
                }
            }
            if (beamsInter > 0) {
                loggedBeamScan = true;
                Global.getLogger(MSR_HexShieldPlugin.class)
                        .info(
                                "HexShield beam scan: R="
                                        + radius
                                        + " arc="
                                        + shield.getArc()
                                        + " total="
                                        + beamsTotal
                                        + " inter="
                                        + beamsInter
                                        + dbg.toString());
            }
        }
    }

    // Ambient shimmer on random cells, and the activation unfold (a particle pops
    // out of a cell in the newly revealed span when the active arc grows).
    private void emitShieldParticles(ShipAPI ship, HexHits hh, float amount) {
        if (!PARTICLES_ENABLED) {
            return;
        }
        ShieldAPI shield = ship.getShield();
        if (shield == null || !shield.isOn()) {
            // -1 marks no previous arc, so the first frame after the shield comes up only records
            // the arc and never unfolds.
            hh.lastActiveArc = -1f;
            return;
        }
        float R = shield.getRadius();
        float activeArcNow = shield.getActiveArc();
        if (!(R > 0f) || !(activeArcNow > 0f)) {
            return;
        }
        Vector2f center = shield.getLocation();
        float facingDeg = shield.getFacing();
        float cellRadius = effectiveCellRadius(R);
        Vector2f shipVel = ship.getVelocity();
        latticeAxes(facingDeg);
        float spriteRot = (float) Math.atan2(latticeAxes[1], latticeAxes[0]);

        try {
            // === Ambient: RANDOM cells, each emitting a hex particle shaped by its
            // dome position. ===
            if (hh.sinceAmbient >= AMBIENT_MIN_GAP) {
                hh.sinceAmbient = 0f;
                float rowStep = 1.5f * cellRadius;
                int maxRowI = (int) Math.ceil(R / rowStep) + 2;
                int maxColI = (int) Math.ceil(R / (SQRT3 * cellRadius)) + 2;
                // sinceAmbient is already reset, so if every try is rejected, no particle is made
                // this round.
                for (int a = 0; a < AMBIENT_PER_FRAME; a++) {
                    for (int tries = 0; tries < CELL_PICK_TRIES; tries++) {
                        // getRandom1f() * (2m + 1) is never negative, so truncating it gives
                        // 0..2m, and subtracting m gives -m..m evenly. For R = 414 (cell 25.2) m
                        // is 13.
                        int row = (int) (MSR_MathKit.getRandom1f() * (2 * maxRowI + 1)) - maxRowI;
                        int col = (int) (MSR_MathKit.getRandom1f() * (2 * maxColI + 1)) - maxColI;
                        int key = cellKey(row, col);
                        cellCenterOf(center, cellRadius, latticeAxes[0], latticeAxes[1], row, col, 1f / R);
                        float cx = CELL_POS.x, cy = CELL_POS.y;
                        float dx = cx - center.x, dy = cy - center.y;
                        float d = (float)Math.sqrt(dx * dx + dy * dy);
                        if (d > R - cellRadius * 0.5f) continue;          // whole cell on the dome (mid-point test)
                        if (!inActiveArc(center, facingDeg, activeArcNow, cx, cy, ARC_MARGIN_DEG * 1.25f)) continue;
                        if (hh.cellUsedRecently(key)) continue;
                        hh.noteCell(key);
                        float nx = d > 0.001f ? dx / d : 0f, ny = d > 0.001f ? dy / d : 0f;
                        float size = cellRadius * AMBIENT_SIZE_F * (0.8f + 0.4f * MSR_MathKit.getRandom1f());
                        float speed = AMBIENT_SPEED * (0.5f + MSR_MathKit.getRandom1f());
                        float swirl = (MSR_MathKit.getRandom1f() - 0.5f) * 2f;
                        // cellShapeAt writes the cellRadialRot, cellScaleRadial, cellScaleTangent
                        // and cellPhaseOffset fields read by the next emitHex, so it must run
                        // immediately before it.
                        cellShapeAt(center, R, cx, cy, spriteRot);
                        emitHex(cx, cy, nx * speed + shipVel.x - ny * speed * swirl, ny * speed + shipVel.y + nx * speed * swirl,
                                cellRadialRot, size * cellScaleRadial,
                                size * cellScaleTangent, cellPhaseOffset, 0f, AMBIENT_LIFE,
                                paletteAt(BASE_PALETTE, AMBIENT_BRIGHTNESS));
                        break;
                    }
                }
            }
            // === Activation unfold: a particle pops out of a cell in the span revealed
            // since the last frame. ===
            float prevActive = hh.lastActiveArc;
            hh.lastActiveArc = activeArcNow;
            // An unfold needs a recorded previous arc, growth of at least UNFOLD_MIN_DELTA degrees
            // since the last frame, an arc short of full, and the gap timer.
            if (prevActive >= 0f && activeArcNow - prevActive >= UNFOLD_MIN_DELTA
                    && activeArcNow < 359f && hh.sinceUnfold >= UNFOLD_MIN_GAP) {
                float centerRad = facingDeg * MSR_FastMath.TO_RADIAN;
                float loRad = prevActive * 0.5f * MSR_FastMath.TO_RADIAN;
                float hiRad = activeArcNow * 0.5f * MSR_FastMath.TO_RADIAN;
                for (int u = 0; u < UNFOLD_PARTICLES; u++) {
                    for (int tries = 0; tries < CELL_PICK_TRIES; tries++) {
                        // The angle is picked between the old and new half-arcs, on the negative
                        // side for even u and the positive side for odd u.
                        float a = centerRad + ((u & 1) == 0 ? -1f : 1f) * (loRad + (hiRad - loRad) * MSR_MathKit.getRandom1f());
                        float dist = R * (0.82f + 0.18f * MSR_MathKit.getRandom1f());
                        snapToCellCenter(center, cellRadius, latticeAxes[0], latticeAxes[1], center.x + dist * (float) Math.cos(a), center.y + dist * (float) Math.sin(a), 1f / R);
                        float cx = CELL_POS.x, cy = CELL_POS.y;
                        float dx = cx - center.x, dy = cy - center.y, dl = (float) Math.sqrt(dx * dx + dy * dy);
                        if (dl > R - cellRadius * 0.5f) continue;          // whole cell on the dome (mid-point test)
                        if (!inActiveArc(center, facingDeg, activeArcNow, cx, cy, ARC_MARGIN_DEG * 1.25f)) continue;
                        // lastCellKey was just set by snapToCellCenter for this cell, so it must
                        // be read before any other snap.
                        if (hh.cellUsedRecently(lastCellKey)) continue;
                        hh.noteCell(lastCellKey);
                        hh.sinceUnfold = 0f;
                        float nx = dl > 0.001f ? dx / dl : 0f, ny = dl > 0.001f ? dy / dl : 0f;
                        float speed = UNFOLD_SPEED * (0.6f + 0.8f * MSR_MathKit.getRandom1f());
                        float size = cellRadius * UNFOLD_SIZE_F * (0.8f + 0.4f * MSR_MathKit.getRandom1f());
                        cellShapeAt(center, R, cx, cy, spriteRot);
                        emitHex(cx, cy, nx * speed + shipVel.x, ny * speed + shipVel.y,
                                cellRadialRot, size * cellScaleRadial,
                                size * cellScaleTangent, cellPhaseOffset, UNFOLD_V_STOP, UNFOLD_LIFE,
                                paletteAt(BASE_PALETTE, UNFOLD_BRIGHTNESS));
                        break;
                    }
                }
            }
        } catch (Throwable t) {
            logParticleFailure(t);
        }
    }

    // Impact burst at the struck cell. A plain hit throws IMPACT_PARTICLES hex debris
    // along the outward direction of the cell; an AOE impact (aoeSpread > 0) sprays
    // across the whole blast disc, one particle per affected cell.
    private void emitImpactBurst(ShipAPI ship, ShieldAPI shield, float cx, float cy, HexHits hh,
                                 float cellRadius, float intensity, float aoeSpread) {
        if (!PARTICLES_ENABLED) {
            return;
        }
        Vector2f center = shield.getLocation();
        latticeAxes(shield.getFacing());
        float spriteRot = (float) Math.atan2(latticeAxes[1], latticeAxes[0]);
        float dx = cx - center.x, dy = cy - center.y, d = (float) Math.sqrt(dx * dx + dy * dy);
        // A cell at the centre has no outward direction, so it gets no burst, AOE included. The
        // negated test also rejects NaN.
        if (!(d > 0.001f)) {
            return;
        }
        float nx = dx / d, ny = dy / d;
        float baseAngle = (float) Math.atan2(dy, dx);
        Vector2f shipVel = ship.getVelocity();
        float b = clamp(intensity, IMPACT_ALPHA_MIN, IMPACT_ALPHA_MAX);
        Color burstColor = paletteAt(FLASH_PALETTE, b);
        try {
            if (aoeSpread > 0f) {
                emitAoeBurst(shield, cx, cy, hh, cellRadius, spriteRot, aoeSpread, burstColor, shipVel);
                return;
            }

            float jitter = cellRadius * IMPACT_JITTER_F;
            // Shape the sprite like the struck cell on the dome.
            cellShapeAt(center, shield.getRadius(), cx, cy, spriteRot);
            for (int i = 0; i < IMPACT_PARTICLES; i++) {
                float angle = baseAngle + (MSR_MathKit.getRandom1f() - 0.5f) * IMPACT_SPREAD_RAD;
                float speed = IMPACT_SPEED * (0.6f + 0.8f * MSR_MathKit.getRandom1f());
                float size = cellRadius * IMPACT_SIZE_F * (0.7f + 0.6f * MSR_MathKit.getRandom1f());
                float life = IMPACT_LIFE * (0.75f + 0.5f * MSR_MathKit.getRandom1f());
                emitHex(cx + (MSR_MathKit.getRandom1f() - 0.5f) * 2f * jitter,
                        cy + (MSR_MathKit.getRandom1f() - 0.5f) * 2f * jitter,
                        MSR_FastMath.cos(angle) * speed + shipVel.x, MSR_FastMath.sin(angle) * speed + shipVel.y,
                        cellRadialRot, size * cellScaleRadial,
                        size * cellScaleTangent, cellPhaseOffset, IMPACT_V_STOP, life, burstColor);
            }
        } catch (Throwable t) {
            logParticleFailure(t);
        }
    }

    // Radius of the hit's AOE, or 0 for a pinpoint projectile. A real explosion
    // reports its own radius; plain hits of at least AOE_MIN_DAMAGE splash
    // AOE_FALLBACK_CELLS cell radii.
    private static float aoeSpread(DamagingProjectileAPI proj, float damage, float cellRadius) {
        try {
            DamagingExplosionSpec expl = proj.getExplosionSpecIfExplosion();
            // An explosion's AOE is never smaller than one cell radius.
            if (expl != null && expl.getRadius() > 0f) {
                return Math.max(expl.getRadius(), cellRadius);
            }
        } catch (Throwable ignored) {
            // No usable explosion spec — fall through to the damage threshold.
        }
        if (damage >= AOE_MIN_DAMAGE) {
            return cellRadius * AOE_FALLBACK_CELLS;
        }
        return 0f;
    }

    // Spray particles across the cells the blast disc covers — one per hit cell,
    // walking only the lattice rows/columns around the blast — with each puff moving
    // outward from the shield centre.
    private void emitAoeBurst(ShieldAPI shield, float cx, float cy, HexHits hh, float cellRadius,
                              float spriteRot, float aoeSpread, Color burstColor, Vector2f shipVel) {
        Vector2f center = shield.getLocation();
        float R = shield.getRadius();
        float facingDeg = shield.getFacing();
        // latticeAxes was set by emitImpactBurst just before this call, so this method must only
        // be called from there.
        float axU = latticeAxes[0], axV = latticeAxes[1];
        float colStep = SQRT3 * cellRadius, rowStep = 1.5f * cellRadius;
        float blastDx = cx - center.x, blastDy = cy - center.y;
        float blastAlong = blastDx * axU + blastDy * axV;
        int rCenter = Math.round((-blastDx * axV + blastDy * axU) / rowStep);
        // The +1 widens the search by one row and one column. For a blast of 3.5 cells this gives
        // rSpan = ceil(2.33) + 1 = 4 and cSpan = ceil(2.02) + 1 = 4, so 9 x 9 = 81 candidates are
        // distance-tested.
        int rSpan = (int) Math.ceil(aoeSpread / rowStep) + 1;
        int cSpan = (int) Math.ceil(aoeSpread / colStep) + 1;
        float aoe2 = aoeSpread * aoeSpread;
        float domeR = R - cellRadius * 0.5f;
        int particles = 0;
        for (int r = rCenter - rSpan; r <= rCenter + rSpan; r++) {
            float off = (r & 1) != 0 ? colStep * 0.5f : 0f;
            // Each row rounds its own column, because odd rows are shifted by half a column.
            int cCenter = Math.round((blastAlong - off) / colStep);
            for (int c = cCenter - cSpan; c <= cCenter + cSpan; c++) {
                // One particle per cell per recent window, so repeated strikes don't stack puffs.
                int key = cellKey(r, c);
                if (hh.hitCellUsedRecently(key)) {
                    continue;
                }
                cellCenterOf(center, cellRadius, axU, axV, r, c, 1f / R);
                float dcx = CELL_POS.x, dcy = CELL_POS.y;
                float ddx = dcx - cx, ddy = dcy - cy;
                if (ddx * ddx + ddy * ddy > aoe2) {
                    continue;
                }
                float fdx = dcx - center.x, fdy = dcy - center.y, fd = (float) Math.sqrt(fdx * fdx + fdy * fdy);
                if (fd > domeR) {
                    continue;
                }
                if (!inActiveArc(center, facingDeg, deployedArc(shield), dcx, dcy, ARC_MARGIN_DEG)) {
                    continue;
                }
                hh.noteHitCell(key);
                // The cap is tested after the cell is recorded, so at most AOE_MAX_CELLS cells
                // emit per blast.
                if (++particles > AOE_MAX_CELLS) {
                    return;
                }
                // Puffs blow outward from the shield centre; the ship's velocity is added at emit.
                float nx = fd > 0.001f ? fdx / fd : 0f;
                float ny = fd > 0.001f ? fdy / fd : 0f;
                // Shape each puff like its cell on the dome.
                cellShapeAt(center, R, dcx, dcy, spriteRot);
                for (int i = 0; i < AOE_PARTICLES_PER_CELL; i++) {
                    float angle = (float) Math.atan2(ny, nx) + (MSR_MathKit.getRandom1f() - 0.5f) * 0.6f;
                    float speed = IMPACT_SPEED * (0.5f + 0.6f * MSR_MathKit.getRandom1f());
                    float size = cellRadius * IMPACT_SIZE_F * (0.7f + 0.6f * MSR_MathKit.getRandom1f());
                    float life = IMPACT_LIFE * (0.75f + 0.5f * MSR_MathKit.getRandom1f());
                    emitHex(dcx,
                            dcy,
                            MSR_FastMath.cos(angle) * speed + shipVel.x, MSR_FastMath.sin(angle) * speed + shipVel.y,
                            cellRadialRot, size * cellScaleRadial,
                            size * cellScaleTangent, cellPhaseOffset, IMPACT_V_STOP, life, burstColor);
                }
            }
        }
    }

    // Dome-projected shape of one particle cell, set by cellShapeAt right before
    // emitHex: radial and tangential scale, rotation along the local radial, and the
    // lattice phase relative to that rotation.
    private float cellScaleRadial = 1f;
    private float cellScaleTangent = 1f;
    private float cellRadialRot = 0f;
    private float cellPhaseOffset = 0f;

    private void cellShapeAt(Vector2f center, float R, float cx, float cy, float spriteRot) {
        float dx = cx - center.x, dy = cy - center.y;
        float d = (float) Math.sqrt(dx * dx + dy * dy);
        float t = d / Math.max(R, 1f);
        // At t = 0.5 the radial scale is 0.707 and the tangent scale is 1.414. A particle there is
        // therefore half as long radially as it is wide.
        cellScaleRadial = domeDeriv(t);           // radial spans thin toward the rim
        cellScaleTangent = domeScale(t);   // tangent spans follow the dome scale
        // At the centre the radial direction is undefined, so the sprite keeps the lattice
        // rotation and the phase offset becomes 0.
        cellRadialRot = d > 0.001f ? (float) Math.atan2(dy, dx) : spriteRot;
        cellPhaseOffset = spriteRot - cellRadialRot;
    }

    // One hexagon particle. vStopMult: fraction of the life over which the launch speed decays.
    private static void emitHex(float x, float y, float vx, float vy, float angle, float sizeX, float sizeY, float phaseOffset, float vStopMult, float life, Color color) {
        MSR_ParticlePool pool = MSR_ParticleRenderer.pool();
        if (color == null || pool == null) {
            return;
        }
        P_POS.set(x, y);
        P_VEL.set(vx, vy);
        P_SIZE.set(sizeX, sizeY);
        pool.spawnIfRoom(
                6,
                P_POS,
                P_VEL,
                angle,
                0f,
                P_SIZE,
                vStopMult,
                0f,
                life,
                phaseOffset,
                color);
    }

    /** Cell radius for a shield radius, along a power curve; CELL_RADIUS_UNITS for a non-positive radius. */
    public static float cellRadiusFor(float shieldRadius) {
        if (!(shieldRadius > 0f)) {
            return CELL_RADIUS_UNITS;
        }
        // For example, R = 103.5 gives 14.5, and R = 414 (four times larger) gives 14.5 * 4^0.4,
        // about 25.2. Cells grow more slowly than the shield.
        float s = (float) Math.pow(shieldRadius / CELL_REF_RADIUS, CELL_SIZE_SCALE_EXP);
        return CELL_RADIUS_UNITS * s;
    }

    // cellRadiusFor grown so the estimated cell count stays within MAX_CELLS_PER_SHIP.
    public static float effectiveCellRadius(float shieldRadius) {
        float cellRadius = cellRadiusFor(shieldRadius);
        if (!(shieldRadius > 0f) || cellRadius <= 0f) {
            return cellRadius;
        }
        // 0.785 is about pi/4, the share of the bounding square that the circle covers. For R =
        // 1000 the base cell of 35.9 gives an estimate of about 936 cells. Cell count goes with
        // 1/radius squared, so growing the radius by sqrt(936/420) = 1.49, to about 53.6, brings
        // the estimate down to 420.
        float cellEstimate =
                0.785f * (2f * shieldRadius / (SQRT3 * cellRadius)) * (2f * shieldRadius / (1.5f * cellRadius));
        if (cellEstimate > MAX_CELLS_PER_SHIP) {
            cellRadius *= (float) Math.sqrt(cellEstimate / MAX_CELLS_PER_SHIP);
        }
        return cellRadius;
    }

    // Column axis of the cell lattice: the facing rotated by 90 degrees (rows run along the facing).
    private void latticeAxes(float facingDeg) {
        double rotationAngle =
                Math.toRadians(facingDeg) + Math.PI / 2;
        latticeAxes[0] = (float) Math.cos(rotationAngle);
        latticeAxes[1] = (float) Math.sin(rotationAngle);
    }

    // Nearest lattice cell centre to (wx,wy): writes the cell's dome-projected world
    // position into CELL_POS and its key into lastCellKey. Checks the three rows nearest
    // the point, rounding the column independently per row, on the flat lattice.
    // CELL_POS is reused scratch — callers read it immediately.
    private void snapToCellCenter(Vector2f center, float cellRadius, float axisU, float axisV, float wx, float wy, float invRadius) {
        float dx = wx - center.x;
        float dy = wy - center.y;
        float lu = dx * axisU + dy * axisV;      // coord along the column axis
        float lv = -dx * axisV + dy * axisU;     // coord along the row axis
        float colStep = SQRT3 * cellRadius;
        float rowStep = 1.5f * cellRadius;
        int rv = Math.round(lv / rowStep);
        float bestD = Float.MAX_VALUE;
        int bestCol = 0;
        int bestRow = 0;
        // In a hex lattice the nearest centre can sit in the row above or below the rounded row.
        // All three candidate rows are compared by squared distance, each with its own column
        // offset.
        for (int r = rv - 1; r <= rv + 1; r++) {
            float rsh = r * rowStep;
            float off = ((r & 1) != 0) ? colStep * 0.5f : 0f;
            int c = Math.round((lu - off) / colStep);   // this row's nearest column, by its offset
            float du = c * colStep + off - lu;
            float dv = rsh - lv;
            float sd = du * du + dv * dv;
            if (sd < bestD) {
                bestD = sd;
                bestRow = r;
                bestCol = c;
            }
        }
        lastCellKey = cellKey(bestRow, bestCol);
        cellCenterOf(center, cellRadius, axisU, axisV, bestRow, bestCol, invRadius);
    }

    // World position of lattice cell (row, col), projected onto the dome. Row r sits at
    // r * 1.5 * cellRadius; columns are SQRT3 * cellRadius apart, shifted half a column on odd rows.
    private static void cellCenterOf(Vector2f center, float cellRadius, float axisU, float axisV, int row, int col, float invRadius) {
        float colStep = SQRT3 * cellRadius;
        float rowStep = 1.5f * cellRadius;
        float colPos = col * colStep + (((row & 1) != 0) ? colStep * 0.5f : 0f);
        float rowPos = row * rowStep;
        float wx = center.x + colPos * axisU - rowPos * axisV;
        float wy = center.y + colPos * axisV + rowPos * axisU;
        float bx = wx - center.x;
        float by = wy - center.y;
        float t = (float)Math.sqrt(bx * bx + by * by) * invRadius;
        float k = domeScale(t);
        CELL_POS.set(center.x + bx * k, center.y + by * k);
    }

    // (row, col) -> one int id for the recently-used-cell memory.
    private static int cellKey(int row, int col) {
        // Row goes in the high 16 bits and col & 0xFFFF in the low 16 bits. Keys are distinct
        // while both indices fit in a signed 16-bit range, which lattice indices of a few dozen
        // always do. Only row -32768 with col 0 would equal the Integer.MIN_VALUE empty marker.
        return (row << 16) | (col & 0xFFFF);
    }

    // The arc the wall is drawn at: the active arc, or the full arc while the active arc is zero.
    private static float deployedArc(ShieldAPI shield) {
        float active = shield.getActiveArc();
        // While the active arc is still 0, the full arc is used, so hits register then.
        return active > 0f ? active : shield.getArc();
    }

    // Bearing test of (x,y) against the given arc around the facing, plus a margin.
    private static boolean inActiveArc(Vector2f center, float facingDeg, float activeArc, float x, float y, float marginDeg) {
        if (activeArc >= 359f) {
            return true;
        }
        float bearing = (float) Math.toDegrees(Math.atan2(y - center.y, x - center.x));
        float delta = bearing - facingDeg;
        // atan2(sin, cos) wraps the difference into -180..180, so facings on either side of the
        // +/-180 seam compare correctly.
        delta = (float) Math.toDegrees(Math.atan2(Math.sin(Math.toRadians(delta)), Math.cos(Math.toRadians(delta))));
        return Math.abs(delta) <= activeArc * 0.5f + marginDeg;
    }

    // Shared alpha-ramped palette: levels 0..PALETTE_STEPS from a colour + its full alpha.
    private static Color[] buildPalette(Color c) {
        Color[] out = new Color[PALETTE_STEPS + 1];
        for (int i = 0; i <= PALETTE_STEPS; i++) {
            // Level 0 is fully transparent and level PALETTE_STEPS has the colour's own alpha.
            int a = (int) (c.getAlpha() * (i / (float) PALETTE_STEPS));
            out[i] = new Color(c.getRed(), c.getGreen(), c.getBlue(), a);
        }
        return out;
    }

    private static Color paletteAt(Color[] palette, float t) {
        // Rounds to the nearest of the PALETTE_STEPS + 1 entries. For example, 0.7 gives 11.7, so
        // index 11, whose alpha in BASE_PALETTE is 255 * 11 / 16 = 175.
        int idx = (int)(clamp(t, 0f, 1f) * PALETTE_STEPS + 0.5f);
        return palette[idx];
    }

    private void logParticleFailure(Throwable t) {
        if (loggedParticleFailure) {
            return;
        }
        loggedParticleFailure = true;
        Global.getLogger(MSR_HexShieldPlugin.class).error("HexShield particle emit failed", t);
    }

    // Ships with a non-phase shield and the hullmod, fitted or built in.
    private boolean hasHexShield(ShipAPI ship) {
        ShieldAPI shield = ship.getShield();
        // PHASE-type shields never get the hex wall, even with the hullmod.
        if (shield == null || shield.getType() == ShieldAPI.ShieldType.PHASE) {
            return false;
        }
        if (ship.getVariant() == null) {
            return false;
        }
        if (ship.getVariant().hasHullMod(HULLMOD_ID)) {
            return true;
        }
        return ship.getHullSpec() != null && ship.getHullSpec().isBuiltInMod(HULLMOD_ID);
    }

    @Override
    public void renderInWorldCoords(ViewportAPI viewport) {
        CombatEngineAPI engine = Global.getCombatEngine();
        if (engine == null) {
            return;
        }
        boolean glEnabled = false;
        for (ShipAPI ship : engine.getShips()) {
            ShieldAPI shield = ship.getShield();
            if (shield == null || !shield.isOn() || !hasHexShield(ship)) {
                continue;
            }
            float r = shield.getRadius();
            Vector2f c = shield.getLocation();
            // Drawing culls with the shield radius as margin, a tighter margin than the impact
            // scan uses.
            if (r <= 0f || !nearViewport(viewport, c, r)) {
                continue;
            }
            // GL state is pushed only once a ship is going to be drawn, and popped once after the
            // loop. A frame with nothing visible leaves GL untouched.
            if (!glEnabled) {
                beginGL();
                glEnabled = true;
            }
            if (!loggedFirstDraw) {
                loggedFirstDraw = true;
                Global.getLogger(MSR_HexShieldPlugin.class).info("HexShield first draw: ship=" + ship.getId() + " R=" + r + " arc=" + shield.getArc() + " activeArc=" + shield.getActiveArc() + " facing=" + shield.getFacing() + " type=" + shield.getType());
            }
            if (r * viewport.getViewMult() < MIN_SCREEN_RADIUS_PX) {
                drawLodRing(shield, c, r);
                continue;
            }
            drawShield(ship, shield, hitsByShip.get(ship));
        }
        if (glEnabled) {
            endGL();
        }
    }

    /**
     * Cheap LOD: a thin arc ring across the shield's active arc instead of
     * the full tessellation (and no hit/beam FX at this distance).
     */
    private void drawLodRing(ShieldAPI shield, Vector2f c, float r) {
        float activeArcNow = shield.getActiveArc();
        if (!(activeArcNow > 0f)) {
            return;
        }
        float halfArc = (float) Math.toRadians(activeArcNow * 0.5f);
        float facing = (float) Math.toRadians(shield.getFacing());
        // For example, a 90-degree arc gets 28 * 0.25 = 7 segments (8 vertices). Arcs below 72
        // degrees use the 0.2 floor, and 4 is the minimum.
        int segs = Math.max(4, (int) (LOD_RING_SEGMENTS * Math.max(0.2f, activeArcNow / 360f)));
        GL11.glLineWidth(LINE_WIDTH);
        GL11.glColor4f(BASE_COLOR.getRed() / 255f, BASE_COLOR.getGreen() / 255f, BASE_COLOR.getBlue() / 255f, Math.min(1f, WALL_ALPHA));
        GL11.glBegin(GL11.GL_LINE_STRIP);
        for (int i = 0; i <= segs; i++) {
            float a = facing + (-0.5f + i / (float) segs) * 2f * halfArc;
            GL11.glVertex2f(c.x + (float) Math.cos(a) * r, c.y + (float) Math.sin(a) * r);
        }
        GL11.glEnd();
    }

    private void drawShield(ShipAPI ship, ShieldAPI shield, HexHits hh) {
        Vector2f center = shield.getLocation();
        float R = shield.getRadius();
        float facingDeg = shield.getFacing();
        // ACTIVE arc: the wall grows with the shield as it rises.
        float activeArc = shield.getActiveArc();
        float facingRad = (float) Math.toRadians(facingDeg);
        float halfArcRad = (float) Math.toRadians(activeArc * 0.5f);
        boolean fullArea = activeArc >= 359f;
        // A sector up to 180 degrees is convex, so it can be clipped with half-planes. A wider arc
        // is not convex. There, whole cells whose flat centre lies in the rear gap are skipped
        // instead of clipped, so that edge follows cell boundaries.
        boolean clipToSector = !fullArea && activeArc <= 180.001f;   // <=180: clip cells against the sector
        boolean reflex = !fullArea && activeArc > 180.001f;   // >180: skip cells in the rear gap
        // Rear gap outside the active arc.
        float gapHalfRad = (float) Math.toRadians((360f - activeArc) * 0.5f);
        float gapCenterRad = (float) Math.toRadians(facingDeg + 180f);

        float cellRadius = effectiveCellRadius(R);
        float colStep = SQRT3 * cellRadius;
        float rowStep = 1.5f * cellRadius;
        int maxColIdx = (int) Math.ceil(R / colStep) + 2;
        int maxRowIdx = (int) Math.ceil(R / rowStep) + 2;

        // This must stay the same rotation as latticeAxes (facing + 90 degrees). Hits are snapped
        // onto that lattice, and a different rotation would put flashes on cells that are never
        // drawn.
        float rightX = (float) Math.cos(facingRad + MSR_FastMath.HALF_PI);
        float rightY = (float) Math.sin(facingRad + MSR_FastMath.HALF_PI);

        // Flat cells whose centre lies up to one cell radius outside R are kept. Their corners
        // project onto the rim and get clipped, which fills the edge without gaps. Their dome
        // value is 1, so radialFalloff gives them alpha 0, and they show only when hit.
        float outerR = R + cellRadius;
        float outerR2 = outerR * outerR;
        float invRadius = 1f / Math.max(R, 1f);
        boolean dopplerOn = isDopplerActive(ship);
        float dopplerAlphaMult = dopplerOn ? DOPPLER_ALPHA_MULT : 1f;
        // Per-cell colour phases + the breathing swell that dims ALL cells together.
        float flowPhase = hh == null ? 0f : hh.flowPhase;
        float baseHue = hh == null ? 0f : hh.hueOffset;
        // This ranges from 1 down to 0.7 when cos(breathPhase) = -1, half a BREATH_PERIOD in.
        float breathMult = hh == null ? 1f : (1f - 0.15f * (1f - (float) Math.cos(hh.breathPhase)));

        // ONE tessellation pass → cell data, then TWO passes (border lines, fill triangles).
        // Per-cell hue/level map to a precomputed LUT colour.
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        int cellTotal = 0;
        for (int r = -maxRowIdx; r <= maxRowIdx; r++) {
            float rsh = r * rowStep;
            // (r & 1) is 1 for odd negative rows as well; r % 2 would give -1 there.
            // snapToCellCenter, cellCenterOf and emitAoeBurst use the same test, so every pass
            // agrees on which rows are shifted.
            float off = (r & 1) * colStep * 0.5f;
            for (int c = -maxColIdx; c <= maxColIdx; c++) {
                float csh = c * colStep + off;
                float cx = center.x + csh * rightX - rsh * rightY;
                float cy = center.y + csh * rightY + rsh * rightX;
                float dx = cx - center.x, dy = cy - center.y;
                float d2 = dx * dx + dy * dy;
                if (d2 > outerR2) {
                    continue;
                }
                if (reflex && inWedge(cx, cy, center, gapCenterRad, gapHalfRad)) {
                    continue;
                }
                float t = (float) Math.sqrt(d2) * invRadius;
                float k = domeScale(t);
                float dome = t * k;
                // hits are stored at dome-projected cell centres, so compare at this cell's projected centre
                float hit = hh == null ? 0f : hh.brightness(center.x + dx * k, center.y + dy * k, cellRadius);
                // Hue bucket from the cell's bearing plus the scrolling phase and per-ship offset;
                // level bucket from dome position and hit brightness.
                float hueT = (float) Math.atan2(dy, dx) / TWO_PI + flowPhase + baseHue;
                // The fractional part can round up so that the index reaches HUE_STEPS, so it is
                // clamped. atan2 / 2pi spans -0.5..0.5 before the phases are added.
                int hueIdx = (int) ((hueT - (float) Math.floor(hueT)) * HUE_STEPS);
                if (hueIdx >= HUE_STEPS) {
                    hueIdx = HUE_STEPS - 1;
                }
                // For example, dome 0.5 and hit 0.4 give 0.275 + 0.26 = 0.535, and 0.535 * 7 + 0.5
                // truncates to level 4.
                int levelIdx = (int) (clamp(dome * 0.55f + hit * 0.65f, 0f, 1f) * (LEVEL_STEPS - 1) + 0.5f);
                ensureCellCapacity(cellTotal + 1);
                // Only slots 0-3 and 7 of each 8-float record are read by the passes below.
                int o = cellTotal * 8;
                cellData[o] = cx;
                cellData[o + 1] = cy;
                cellData[o + 2] = radialFalloff(dome);
                cellData[o + 3] = hit;
                // The key is at most 23 * 8 + 7 = 191, so it is exact as a float. tintColor
                // truncates it back to an int and clamps it.
                cellData[o + 7] = hueIdx * LEVEL_STEPS + levelIdx;
                cellTotal++;
            }
        }
        cellCount = cellTotal;

        GL11.glLineWidth(LINE_WIDTH);
        GL11.glBegin(GL11.GL_LINES);
        for (int i = 0; i < cellCount; i++) {
            int o = i * 8;
            float x = cellData[o], y = cellData[o + 1];
            float fl = cellData[o + 2], hit = cellData[o + 3];
            float wall = Math.min(1f, (WALL_ALPHA * fl + WALL_FLASH * hit) * dopplerAlphaMult * breathMult);
            emitCell(x, y, center, R, cellRadius, rightX, rightY, invRadius, clipToSector, facingRad, halfArcRad, tintColor(cellData[o + 7], dopplerOn), wall, true);
        }
        GL11.glEnd();
        GL11.glBegin(GL11.GL_TRIANGLES);
        for (int i = 0; i < cellCount; i++) {
            int o = i * 8;
            float x = cellData[o], y = cellData[o + 1];
            float fl = cellData[o + 2], hit = cellData[o + 3];
            float fillAlpha = (FILL_ALPHA * fl + FILL_FLASH * hit) * dopplerAlphaMult * breathMult;
            // Near-invisible fills are skipped so they add no triangles.
            if (fillAlpha <= 0.01f) { continue; }
            emitCell(x, y, center, R, cellRadius, rightX, rightY, invRadius, clipToSector, facingRad, halfArcRad, tintColor(cellData[o + 7], dopplerOn), fillAlpha, false);
        }
        GL11.glEnd();
    }

    // Grows cellData (doubling) to hold the given number of cells, keeping its contents.
    private void ensureCellCapacity(int cells) {
        int needed = cells * 8;
        if (needed <= cellData.length) {
            return;
        }
        int length;
        // cellData starts at 2048 floats, 256 cells, and doubles until the request fits, keeping
        // earlier records.
        for (length = cellData.length; length < needed; length *= 2) {}
        cellData = Arrays.copyOf(cellData, length);
    }

    // === Dome lookup tables: domeScale / domeDeriv as linearly interpolated
    // tables instead of Math.sin / Math.cos per call. ===
    private static float[] buildDomeDerivLut() {
        float[] t = new float[DOME_LUT_STEPS + 1];
        for (int i = 0; i <= DOME_LUT_STEPS; i++) {
            t[i] = (float) Math.cos(i / (float) DOME_LUT_STEPS * MSR_FastMath.HALF_PI);
        }
        return t;
    }

    /**
     * cos(t*pi/2) is the radial derivative of sin(t*pi/2), without the pi/2 factor. It is 1 at the
     * centre, 0.707 at t = 0.5 and 0 at the rim, which is how much a radial span is compressed.
     */
    private static float domeDeriv(float u) {
        if (!DOME_PROJECTION) {
            return 1f;
        }
        if (u <= 0f) {
            return 1f;
        }
        if (u >= 1f) {
            return 0f;
        }
        // Same bound as domeScale: 0 < u < 1 keeps f + 1 within the table.
        float s = u * DOME_LUT_STEPS, f = (int) s;
        return DOME_DERIV_LUT[(int)f] + (DOME_DERIV_LUT[(int)f + 1] - DOME_DERIV_LUT[(int)f]) * (s - f);
    }

    private static float[] buildDomeScaleLut() {
        float[] t = new float[DOME_LUT_STEPS + 1];
        for (int i = 0; i <= DOME_LUT_STEPS; i++) {
            float u = i / (float) DOME_LUT_STEPS;
            t[i] = (u <= 0.0001f) ? 1f : (float) Math.sin(u * MSR_FastMath.HALF_PI) / u;
        }
        return t;
    }

    /**
     * Dome mapping: the drawn distance is t * domeScale(t) = sin(t*pi/2). For example, t = 0.5
     * gives a scale of 1.414, so a point at half the radius is drawn at 0.707 R. At t = 1 the
     * scale is 1, so the rim stays on the shield circle.
     */
    private static float domeScale(float u) {
        if (!DOME_PROJECTION) {
            return 1f;
        }
        if (u <= 0f) {
            return 1f;
        }
        if (u >= 1f) {
            // Past the rim the scale is 1/u, so any point outside the circle is pulled onto the
            // circle itself. Overhanging corners of edge cells land on the rim this way.
            return 1f / u;
        }
        // This point is only reached with 0 < u < 1, so s < 48 and f + 1 <= DOME_LUT_STEPS, which
        // keeps the lookup inside the 49-entry table. Removing the u >= 1 guard above would index
        // past the end.
        float s = u * DOME_LUT_STEPS, f = (int) s;
        return DOME_SCALE_LUT[(int)f] + (DOME_SCALE_LUT[(int)f + 1] - DOME_SCALE_LUT[(int)f]) * (s - f);
    }

    // Per-cell radial alpha falloff for dome position t (0 centre .. 1 rim): either
    // (1 - t)^RADIAL_FALLOFF_EXP, or a Fresnel-like rim glow
    // FLOOR + (1 - FLOOR) * (1 - sqrt(1 - t^2))^FRESNEL_POWER; both faded out
    // smoothly past EDGE_FADE_START_F.
    private static float radialFalloff(float t) {
        if (t > 1f) {
            t = 1f;
        }
        float alpha;
        if (!FRESNEL_FALLOFF) {
            alpha = (float) Math.pow(clamp(1f - t, 0f, 1f), RADIAL_FALLOFF_EXP);
        } else {
            // For example, t = 0.6 gives sqrt(1 - 0.36) = 0.8, then 0.2^0.85, about 0.255, so
            // alpha is 0.05 + 0.95 * 0.255, about 0.29. t = 0 gives the 0.05 floor.
            float schlick = FRESNEL_CENTER_FLOOR + (1f - FRESNEL_CENTER_FLOOR) * (float) Math.pow(1 - (float) Math.sqrt(Math.max(0f, 1 - t * t)), FRESNEL_POWER);
            alpha = schlick;
        }
        if (t > EDGE_FADE_START_F) {
            float e = clamp((t - EDGE_FADE_START_F) / (1f - EDGE_FADE_START_F), 0f, 1f);
            // Smoothstep from 1 down to 0 between 0.94 and the rim. At t = 0.97 it halves alpha,
            // and at t = 1 it multiplies by EDGE_FADE_END_ALPHA.
            float smooth = 1f - e * e * (3f - 2f * e);
            alpha *= EDGE_FADE_END_ALPHA + (1f - EDGE_FADE_END_ALPHA) * smooth;
        }
        return alpha;
    }

    // Emits one cell: cells entirely inside the shield circle (and, for arcs up to 180,
    // inside the sector) draw as a single hex; the rest are clipped against the circle
    // and the sector edges via the preallocated double-buffered Sutherland-Hodgman clip.
    // border: line pairs for GL_LINES; otherwise a triangle fan for GL_TRIANGLES.
    private void emitCell(float x, float y, Vector2f center, float R, float cellRadius, float rx, float ry, float invRadius, boolean clipToSector, float facingRad, float halfArcRad, Color baseColor, float alpha, boolean border) {
        int n = hexInto(clipA, x, y, cellRadius, rx, ry, center.x, center.y, invRadius);
        float dx = x - center.x, dy = y - center.y;
        float d = (float) Math.sqrt(dx * dx + dy * dy);
        // The inside test uses the flat, unprojected centre and radius. Every corner of a cell
        // with d + cellRadius <= R has t <= 1, and sin(t*pi/2) <= 1 keeps the projected corner
        // inside the circle. The projection is radial and keeps bearings, so the sector test below
        // also holds on the flat centre.
        boolean inside = d + cellRadius <= R;
        if (inside && clipToSector) {
            inside = cellInsideSector(dx, dy, d, cellRadius, facingRad, halfArcRad);
        }
        if (!inside) {
            n = clipCircleBuf(clipA, n, center.x, center.y, R * R);
            // A cell entirely outside the circle clips to fewer than 3 vertices and is not drawn.
            if (n < 3) return;
            if (clipToSector) {
                float ux = (float) Math.cos(facingRad), uy = (float) Math.sin(facingRad);
                // Just under 90 degrees (pi/2 minus 0.001 rad) the two sector edges line up into
                // one straight line, and tan(halfArcRad) in the two-plane branch grows without
                // bound. So this range uses a single half-plane through the centre, keeping the
                // side the facing points to. clipToSector caps the arc at about 180, so this
                // branch covers roughly 179.94 to 180 degrees.
                if (halfArcRad >= 1.5697963267948967) {
                    // ~180 degree arc: a single half-plane through the centre.
                    n = clipPlane(clipA, n, ux, uy, -(ux * center.x + uy * center.y));
                } else {
                    // Two half-planes, one per sector edge.
                    float px = (float) Math.cos(facingRad + Math.PI / 2), py = (float) Math.sin(facingRad + Math.PI / 2);
                    float tan = (float) Math.tan(halfArcRad);
                    // Plane a keeps points whose dot with (u*tan - p) plus the offset is
                    // non-negative. A point along the facing gives +tan, so it is kept. A point on
                    // the +halfArc edge (cos h*u + sin h*p) gives exactly 0, so this plane's
                    // boundary is that edge. Plane b below is its mirror on the -halfArc edge.
                    // Both offsets make the boundary pass through the shield centre.
                    float ax = ux * tan - px, ay = uy * tan - py;
                    n = clipPlane(clipA, n, ax, ay, -(ax * center.x + ay * center.y));
                    if (n < 3) return;
                    float bx = ux * tan + px, by = uy * tan + py;
                    n = clipPlane(clipA, n, bx, by, -(bx * center.x + by * center.y));
                }
                if (n < 3) return;
            }
        }
        GL11.glColor4f(baseColor.getRed() / 255f,
                baseColor.getGreen() / 255f,
                baseColor.getBlue() / 255f,
                Math.min(1f, alpha));
        if (border) {
            for (int t = 0; t < n; t++) {
                int t2 = (t + 1) % n;
                GL11.glVertex2f(clipA[t * 2], clipA[t * 2 + 1]);
                GL11.glVertex2f(clipA[t2 * 2], clipA[t2 * 2 + 1]);
            }
        } else {
            // A triangle fan from vertex 0 is valid because the hexagon and every clip of it stay
            // convex.
            for (int t = 1; t < n - 1; t++) {
                GL11.glVertex2f(clipA[0], clipA[1]);
                GL11.glVertex2f(clipA[t * 2], clipA[t * 2 + 1]);
                GL11.glVertex2f(clipA[(t + 1) * 2], clipA[(t + 1) * 2 + 1]);
            }
        }
    }

    // True when a cell of radius cellRadius at offset (dx,dy), distance d, lies entirely
    // inside the sector facingRad ± halfArcRad (a half-plane test for ~180 degrees).
    private static boolean cellInsideSector(float dx, float dy, float d, float cellRadius, float facingRad, float halfArcRad) {
        if (halfArcRad >= 1.5697963267948967) {
            return dx * (float) Math.cos(facingRad) + dy * (float) Math.sin(facingRad) - cellRadius >= 0f;
        }
        // A cell that covers the centre cannot lie inside a sector narrower than 180 degrees.
        if (!(d > cellRadius)) {
            return false;
        }
        float a = (float) Math.atan2(dy, dx) - facingRad;
        a = (float) Math.atan2(Math.sin(a), Math.cos(a));
        // The cell's angular half-width seen from the centre. For example, d = 2 * cellRadius
        // gives asin(0.5) = 30 degrees.
        float halfAngle = (float) Math.asin(Math.min(1f, cellRadius / d));
        return Math.abs(a) + halfAngle <= halfArcRad;
    }

    // Hexagon corners of the cell at (x,y) into a float buffer, each corner rotated onto the
    // lattice axes (rx,ry) and then projected onto the dome about the centre, without
    // allocating. Corner offsets are (sin theta, -cos theta) * cellRadius. Returns 6.
    private static int hexInto(float[] out, float x, float y, float cellRadius, float rx, float ry, float centerX, float centerY, float invRadius) {
        for (int i = 0; i < 6; i++) {
            // Corner 0 lies on the row axis, so the hexagon points along the rows. That matches
            // the row step of 1.5 * cellRadius and the column step of sqrt(3) * cellRadius used
            // for centres.
            float gx = HEX_UNIT_SIN[i] * cellRadius, gy = -HEX_UNIT_COS[i] * cellRadius;
            float hx = x + gx * rx - gy * ry, hy = y + gx * ry + gy * rx;
            float dx = hx - centerX, dy = hy - centerY;
            float t = (float)Math.sqrt(dx * dx + dy * dy) * invRadius;
            float v = domeScale(t);
            out[i * 2] = centerX + dx * v;
            out[i * 2 + 1] = centerY + dy * v;
        }
        return 6;
    }

    // Convex polygon half-plane clip (keep side nx*x+ny*y+d >= 0). Double-buffered: read `poly`, write `clipB`,
    // copy back — preallocated, no per-call allocation. Output is capped at 15 vertices.
    private int clipPlane(float[] poly, int n, float nx, float ny, float d) {
        if (n < 3) return 0;
        int m = 0;
        float px = poly[(n - 1) * 2], py = poly[(n - 1) * 2 + 1];
        float pv = nx * px + ny * py + d;
        for (int t = 0; t < n; t++) {
            float cx = poly[t * 2], cy = poly[t * 2 + 1];
            float cv = nx * cx + ny * cy + d;
            if (cv >= 0f) {
                if (pv < 0f) { float s = pv / (pv - cv); clipB[m * 2] = px + (cx - px) * s; clipB[m * 2 + 1] = py + (cy - py) * s; m++; }
                clipB[m * 2] = cx; clipB[m * 2 + 1] = cy; m++;
            } else if (pv >= 0f) {
                float s = pv / (pv - cv); clipB[m * 2] = px + (cx - px) * s; clipB[m * 2 + 1] = py + (cy - py) * s; m++;
            }
            px = cx; py = cy; pv = cv;
            // One step of the loop can write up to two vertices: the crossing point and the
            // current corner. Stopping once m reaches 15 therefore leaves at most 16 vertices,
            // which is exactly the 32 floats of clipA and clipB. Raising the cap, or shrinking
            // either buffer, would overrun the array.
            if (m >= 15) {
                break;
            }
        }
        if (m > 0) {
            System.arraycopy(clipB, 0, poly, 0, m * 2);
        }
        return m;
    }

    // Polygon clip against the circle (cxw, cyw, r2 = radius squared), keeping the inside.
    // Edge crossings are interpolated linearly on the inside value. Same buffering as clipPlane.
    private int clipCircleBuf(float[] poly, int n, float cxw, float cyw, float r2) {
        if (n < 3) return 0;
        int m = 0;
        float px = poly[(n - 1) * 2], py = poly[(n - 1) * 2 + 1];
        float pdx = px - cxw, pdy = py - cyw;
        float pv = r2 - (pdx * pdx + pdy * pdy);
        for (int t = 0; t < n; t++) {
            float cx = poly[t * 2], cy = poly[t * 2 + 1];
            float dx = cx - cxw, dy = cy - cyw;
            float cv = r2 - (dx * dx + dy * dy);
            if (cv >= 0f) {
                // r^2 - d^2 is not linear along an edge, so the crossing is an approximation that
                // lies slightly inside the true circle.
                if (pv < 0f) { float s = pv / (pv - cv); clipB[m * 2] = px + (cx - px) * s; clipB[m * 2 + 1] = py + (cy - py) * s; m++; }
                clipB[m * 2] = cx; clipB[m * 2 + 1] = cy; m++;
            } else if (pv >= 0f) {
                float s = pv / (pv - cv); clipB[m * 2] = px + (cx - px) * s; clipB[m * 2 + 1] = py + (cy - py) * s; m++;
            }
            px = cx; py = cy; pv = cv;
            // Same vertex cap as clipPlane, for the same reason: at most 16 vertices fit in the
            // 32-float buffers.
            if (m >= 15) break;
        }
        if (m > 0) System.arraycopy(clipB, 0, poly, 0, m * 2);
        return m;
    }

    private void beginGL() {
        GL11.glPushAttrib(GL11.GL_ENABLE_BIT | GL11.GL_COLOR_BUFFER_BIT);
        GL11.glDisable(GL11.GL_CULL_FACE);
        GL11.glDisable(GL11.GL_LIGHTING);
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        GL11.glEnable(GL11.GL_BLEND);
        // Additive blending: overlapping lines and fills brighten, and alpha scales each one's
        // contribution.
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);   // additive glow
    }

    private void endGL() {
        GL11.glPopAttrib();
    }

    // === Culling helpers ===
    // Is the point near the current viewport? Cheap AABB test, inflated by `margin`.
    private boolean nearViewport(ViewportAPI vp, Vector2f p, float margin) {
        Vector2f vc = vp.getCenter();
        float w = vp.getVisibleWidth() * 0.5f + margin;
        float h = vp.getVisibleHeight() * 0.5f + margin;
        return Math.abs(p.x - vc.x) <= w && Math.abs(p.y - vc.y) <= h;
    }

    // Generous margin for the projectile/beam scan, so hits register a little before a
    // shield enters the view.
    private static float scanMargin(ViewportAPI vp) {
        if (vp == null) {
            return 0f;
        }
        // For example, a visible area of 1600 x 900 gives a margin of 0.5 * 1600 * 1.35 = 1080 on
        // every side.
        return 0.5f * Math.max(vp.getVisibleWidth(), vp.getVisibleHeight()) * SCAN_VIEW_MARGIN_F;
    }

    private static float dist2(Vector2f a, Vector2f b) {
        float dx = a.x - b.x, dy = a.y - b.y;
        return dx * dx + dy * dy;
    }

    // First point where the segment a->b crosses the circle (center, r), or null if it never does.
    private static Vector2f segmentCircleEntry(Vector2f a, Vector2f b, Vector2f center, float r) {
        float dx = b.x - a.x, dy = b.y - a.y;
        float fx = a.x - center.x, fy = a.y - center.y;
        float A = dx * dx + dy * dy;
        // A zero-length beam segment has no direction, so it returns null before the division by
        // A.
        if (A < 0.000001f) {
            return null;
        }
        float B = 2f * (fx * dx + fy * dy);
        float C = fx * fx + fy * fy - r * r;
        float disc = B * B - 4f * A * C;
        if (disc < 0f) {
            return null;
        }
        float sq = (float) Math.sqrt(disc);
        float t1 = (-B - sq) / (2f * A);
        float t2 = (-B + sq) / (2f * A);
        float t;
        // t1 is the smaller root, so a segment that starts outside gives its entry point. A
        // segment that starts inside gives the exit point t2. A segment lying wholly inside or
        // wholly outside returns null.
        if (t1 >= 0f && t1 <= 1f) {
            t = t1;
        } else if (t2 >= 0f && t2 <= 1f) {
            t = t2;
        } else {
            return null;
        }
        return new Vector2f(a.x + dx * t, a.y + dy * t);
    }

    // True if world point (px,py) lies in the wedge centred at `centerRad` (radians) with ±`halfRad` extent.
    private static boolean inWedge(float px, float py, Vector2f center, float centerRad, float halfRad) {
        float d = (float) Math.atan2(py - center.y, px - center.x) - centerRad;
        float w = (float) Math.atan2(Math.sin(d), Math.cos(d));
        return Math.abs(w) <= halfRad;
    }

    // Hue x level colour table: HUE_STEPS hues from HUE_BASE across HUE_SPAN, each with
    // LEVEL_STEPS levels from saturated/dark to pale/bright; optionally whitened.
    private static Color[] buildTintLut(float whitenAmount) {
        Color[] out = new Color[HUE_STEPS * LEVEL_STEPS];
        for (int hi = 0; hi < HUE_STEPS; hi++) {
            float h = HUE_BASE + HUE_SPAN * (hi / (float) HUE_STEPS);
            float hue = h - (float) Math.floor(h);
            for (int li = 0; li < LEVEL_STEPS; li++) {
                float level = li / (LEVEL_STEPS - 1f);
                // As the level rises, saturation falls from 0.9 to 0.28 and brightness rises from
                // 0.55 to 1.0.
                Color c = Color.getHSBColor(hue, 0.9f - 0.62f * level, 0.55f + 0.45f * level);
                out[hi * LEVEL_STEPS + li] = (whitenAmount > 0f) ? whiten(c, whitenAmount) : c;
            }
        }
        return out;
    }

    // Colour for an encoded hue/level key (hueIdx * LEVEL_STEPS + levelIdx); faded while Doppler is active.
    private static Color tintColor(float key, boolean faded) {
        int i = (int) key;
        if (i < 0) {
            i = 0;
        }
        int max = HUE_STEPS * LEVEL_STEPS - 1;
        if (i > max) {
            i = max;
        }
        return faded ? TINT_LUT_FADED[i] : TINT_LUT[i];
    }

    /** Opaque palette blending from one colour to another in n steps. */
    private static Color[] buildBlendPalette(Color from, Color to, int n) {
        Color[] out = new Color[n + 1];
        for (int i = 0; i <= n; i++) {
            float t = i / (float) n;
            out[i] = new Color((int)(from.getRed()   + (to.getRed()   - from.getRed()) * t),
                                   (int)(from.getGreen() + (to.getGreen() - from.getGreen()) * t),
                                   (int)(from.getBlue()  + (to.getBlue()  - from.getBlue()) * t));
        }
        return out;
    }

    private static Color cellColor(float b, boolean faded) {
        int i = (int)(clamp(b, 0f, 1f) * PALETTE_STEPS + 0.5f);
        return faded ? FADED_PALETTE[i] : CELL_PALETTE[i];
    }

    /** Blend a colour toward white by t (0 untouched .. 1 white). */
    private static Color whiten(Color c, float t) {
        t = clamp(t, 0f, 1f);
        // For example, t = 0.35 takes a channel of 100 to 100 + 155 * 0.35 = 154. Alpha is not
        // carried over.
        return new Color((int)(c.getRed()   + (255 - c.getRed())   * t),
                (int)(c.getGreen() + (255 - c.getGreen()) * t),
                (int)(c.getBlue()  + (255 - c.getBlue())  * t));
    }

    private static boolean isDopplerActive(ShipAPI ship) {
        try {
            ShipSystemAPI sys = ship.getSystem();
            return sys != null && DOPPLER_SYSTEM_ID.equals(sys.getId()) && sys.isActive();
        } catch (Throwable t) {
            return false;
        }
    }

    private static float clamp(float v, float lo, float hi) {
        return v < lo ? lo : (v > hi ? hi : v);
    }

    private static class Hit {
        final Vector2f loc;
        final float intensity;
        final float spread; // AOE radius; 0 == pinpoint hit
        float age;

        Hit(Vector2f loc, float intensity, float spread) {
            this.loc = loc;
            this.intensity = intensity;
            this.spread = spread;
        }
    }

    private static class HexHits {
        private final List<Hit> hits = new ArrayList<>();
        /**
         * A start value of 99 lets the first burst, ambient and unfold particles fire at once.
         */
        private float sinceBurst = 99f, sinceUnfold = 99f, sinceAmbient = 99f;
        private float sinceScan = 99f; // large start value so a scan fires on the very first frame
        // Recently-emitted particle cells, to spread particles out.
        private final int[] recentCells = new int[RECENT_CELLS];
        private int recentCursor = 0;
        // Cells recently struck by an AOE burst, kept separately from the particle
        // memory above so ambient/unfold puffs can't suppress AOE emits.
        private final int[] recentHitCells = new int[RECENT_HIT_CELLS];
        private int recentHitCursor = 0;
        // Animation accumulators: flowPhase scrolls the hue, breathPhase drives the brightness swell.
        private float flowPhase = 0f;
        private float breathPhase = 0f;
        private final float hueOffset;   // per-ship hue offset so each shield drifts in its own colour
        private int burstsThisFrame = 0;
        private float lastActiveArc = -1f;   // previous frame's active arc, for unfold detection

        HexHits(ShipAPI ship) {
            for (int idx = 0; idx < recentCells.length; idx++) {
                // Integer.MIN_VALUE marks an empty slot. No lattice key reaches it (see cellKey).
                recentCells[idx] = Integer.MIN_VALUE;
            }
            for (int idx = 0; idx < recentHitCells.length; idx++) {
                recentHitCells[idx] = Integer.MIN_VALUE;
            }
            float off = 0f;
            if (ship != null && ship.getId() != null) {
                off = (Math.abs(ship.getId().hashCode()) % 997) / 997f;   // stable 0..1 per ship
            }
            hueOffset = off;
        }

        boolean hitCellUsedRecently(int key) {
            for (int idx = 0; idx < recentHitCells.length; idx++) {
                if (recentHitCells[idx] == key) {
                    return true;
                }
            }
            return false;
        }

        void noteHitCell(int key) {
            recentHitCells[recentHitCursor] = key;
            recentHitCursor = (recentHitCursor + 1) % recentHitCells.length;
        }

        boolean cellUsedRecently(int key) {
            for (int idx = 0; idx < recentCells.length; idx++) {
                if (recentCells[idx] == key) {
                    return true;
                }
            }
            return false;
        }

        void noteCell(int key) {
            recentCells[recentCursor] = key;
            recentCursor = (recentCursor + 1) % recentCells.length;
        }

        boolean canBurst() {
            return sinceBurst >= IMPACT_MIN_GAP && burstsThisFrame < MAX_BURSTS_PER_FRAME;
        }

        void noteBurst() {
            sinceBurst = 0f;
            burstsThisFrame++;
        }

        void addHit(float x, float y, float intensity, float aoeSpread) {
            // Zero-damage and negative intensities never create a hit.
            if (intensity <= 0f) {
                return;
            }
            hits.add(new Hit(new Vector2f(x, y), Math.min(1f, intensity), aoeSpread));
            // Hits are appended in time order, so index 0 is the oldest and is evicted first.
            while (hits.size() > MAX_HITS) {
                hits.remove(0);
            }
        }

        void advance(float dt) {
            sinceBurst += dt;
            sinceUnfold += dt;
            sinceAmbient += dt;
            sinceScan += dt;
            flowPhase += dt / Math.max(0.1f, FLOW_PERIOD);                  // 0..1 per FLOW_PERIOD
            breathPhase += dt * TWO_PI / Math.max(0.1f, BREATH_PERIOD); // 0..2π per BREATH_PERIOD
            // Reset on every advance, so MAX_BURSTS_PER_FRAME limits bursts per frame while
            // sinceBurst limits them over time.
            burstsThisFrame = 0;
            Iterator<Hit> it = hits.iterator();
            while (it.hasNext()) {
                Hit hit = it.next();
                hit.age += dt;
                if (hit.age >= PULSE_DECAY) {
                    it.remove();
                }
            }
        }

        // Combat brightness for the cell at (x,y): each live hit adds its intensity, fading
        // with age and linearly with distance out to its AOE radius (or GLOW_RADIUS_CELLS cells).
        float brightness(float x, float y, float cellRadius) {
            if (hits.isEmpty()) {
                return 0f;
            }
            float b = 0f;
            for (Hit hit : hits) {
                float fade = 1f - hit.age / PULSE_DECAY;
                if (fade <= 0f) {
                    continue;
                }
                float reach = (hit.spread > 0f) ? hit.spread : cellRadius * GLOW_RADIUS_CELLS;
                float dx = x - hit.loc.x, dy = y - hit.loc.y;
                float d = (float) Math.sqrt(dx * dx + dy * dy);
                if (d > reach) {
                    continue;
                }
                // For example, intensity 0.7, age 0.275 (fade 0.5) and a pinpoint reach of 3 cells
                // give 0.7 * 0.5 * 0.5 = 0.175 at 1.5 cells from the hit.
                b += hit.intensity * fade * (1f - d / reach);
            }
            b = Math.min(1f, b);
            return b;
        }
    }
}
