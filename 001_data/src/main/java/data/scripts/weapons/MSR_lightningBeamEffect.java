/*
 * Adds lightning visuals on top of the tachyon-lance beam behavior it inherits. Each frame the
 * base class runs first. Then, only for the weapon's first beam, and only while that beam is at
 * least half bright and near the screen, three timers pace a muzzle glow, a full-length EMP arc
 * with sound, and nebula smoke along the beam. At full brightness a fourth timer gates impact
 * sparks, a short fork arc, an optional BoxUtil fork, a fading glow sprite and a lens flare. The
 * timers, the lazily loaded sprite and the cached BoxUtil check are per-instance state kept across
 * frames.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BeamAPI;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.EmpArcEntityAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ViewportAPI;
import com.fs.starfarer.api.graphics.SpriteAPI;
import com.fs.starfarer.api.impl.combat.TachyonLanceEffect;
import com.fs.starfarer.api.util.IntervalUtil;
import com.fs.starfarer.api.util.Misc;

import java.awt.Color;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;
import org.magiclib.util.MagicLensFlare;
import org.magiclib.util.MagicRender;

/**
 * The inherited advance keeps doing its own work; everything added here only spawns particles,
 * arcs, sprites and sound.
 */
public class MSR_lightningBeamEffect extends TachyonLanceEffect {

    // Beam effect: keep performant; no expensive per-frame work outside beams.

    // Minimum beam brightness before any visuals are spawned.
    private static final float MIN_BRIGHTNESS = 0.50f;

    // Small emissive spark particles at impact (fast, cheap)
    private static final float FORK_INTERVAL_MIN = 0.05f;
    private static final float FORK_INTERVAL_MAX = 0.08f;
    private static final float MUZZLE_INTERVAL_MIN = 0.03f;
    private static final float MUZZLE_INTERVAL_MAX = 0.05f;

    private static final int FORKS_MIN = 1;
    private static final int FORKS_MAX = 1;

    // Spawn angles + length relative to beam angle
    private static final float FORK_ANGLE_SPREAD = 12f; // deg
    private static final float FORK_LEN_MIN = 25f;
    private static final float FORK_LEN_MAX = 55f;

    // Skip work when beam far off-screen
    private static final float VIEWPORT_PAD = 300f;

    // Colors (readable but not loud)
    private static final Color SPARK_COLOR = new Color(160, 205, 255, 255);
    private static final Color FORK_FRINGE = new Color(120, 175, 255, 150);
    private static final Color FORK_CORE = new Color(255, 255, 255, 255);
    private static final Color MUZZLE_COLOR = new Color(210, 230, 255, 220);

    // Abyssal impact pulse (cheap: occasional extra EMP arcs)
    private static final float ABYSS_INTERVAL_MIN = 0.20f;
    private static final float ABYSS_INTERVAL_MAX = 0.30f;
    private static final float ABYSS_ARC_SPEED = 10000f; // units per second, sets arc travel time
    private static final float ABYSS_ARC_THICKNESS_MULT = 0.25f;
    private static final float ABYSS_ARC_CORE_MULT = 0.22f;
    private static final Color ABYSS_FRINGE = new Color(45, 95, 235, 130);
    private static final Color ABYSS_CORE = new Color(180, 215, 255, 200);

    // Low-cost nebula smoke streaks along the beam
    private static final float SMOKE_INTERVAL_MIN = 0.12f;
    private static final float SMOKE_INTERVAL_MAX = 0.20f;
    private static final int SMOKE_COUNT_MIN = 1;
    private static final int SMOKE_COUNT_MAX = 2;

    // Smoke size range and expansion
    private static final float SMOKE_SIZE_MIN = 14f;
    private static final float SMOKE_SIZE_MAX = 28f;
    private static final float SMOKE_END_SIZE_MULT = 1.8f;
    private static final float SMOKE_DURATION_MIN = 0.50f;
    private static final float SMOKE_DURATION_MAX = 0.90f;

    // Particles follow the ship normally; this is only a small separation impulse.
    private static final float SMOKE_DRIFT_MIN = 6f;
    private static final float SMOKE_DRIFT_MAX = 20f;

    // Blue-tinted smoke - alpha kept low so it doesn't wash out
    private static final Color SMOKE_COLOR = new Color(70, 130, 235, 75);

    // Optional soft glow sprite for bright flashes (fail-safe).
    private static final String FLASH_SPRITE_PATH = "graphics/fx/hit_glow.png";

    /**
     * Each IntervalUtil ticks once per random period within its min–max range, so for example the
     * muzzle glow appears about every 0.03–0.05 s of unpaused time rather than once per frame.
     */
    private final IntervalUtil forkInterval = new IntervalUtil(FORK_INTERVAL_MIN, FORK_INTERVAL_MAX);
    private final IntervalUtil muzzleInterval = new IntervalUtil(MUZZLE_INTERVAL_MIN, MUZZLE_INTERVAL_MAX);
    private final IntervalUtil abyssInterval = new IntervalUtil(ABYSS_INTERVAL_MIN, ABYSS_INTERVAL_MAX);
    private final IntervalUtil smokeInterval = new IntervalUtil(SMOKE_INTERVAL_MIN, SMOKE_INTERVAL_MAX);

    /**
     * Loads the sprite once in its constructor; if getSprite throws, the sprite stays null and the
     * impact flash step is skipped rather than failing the frame.
     */
    private static class SpriteAPIHolder {
        final SpriteAPI sprite;
        SpriteAPIHolder(String path) {
            SpriteAPI s = null;
            try { s = Global.getSettings().getSprite(path); } catch (Throwable ignored) {}
            this.sprite = s;
        }
    }
    /**
     * Created on the first frame that reaches the flash step, not at construction; transient keeps
     * it out of Java serialization of the plugin.
     */
    private transient SpriteAPIHolder flashSprite;

    /**
     * Together these make isBoxUtilAvailable query the mod manager only on its first call and
     * reuse the answer afterwards.
     */
    private boolean boxUtilChecked = false;
    private boolean boxUtilAvailable = false;

    @Override
    public void advance(float amount, CombatEngineAPI engine, BeamAPI beam) {
        // Called before any early return, so the inherited behavior runs on every frame even when
        // no visuals are drawn.
        super.advance(amount, engine, beam);

        if (amount <= 0f) return;
        if (engine.isPaused()) return;

        // Only run once per weapon (first beam of the lance)
        List<BeamAPI> beams = beam.getWeapon().getBeams();
        // When this runs for any other beam of the weapon it returns here, so visuals are not
        // multiplied by the beam count; a null or empty list also stops here.
        if (beams == null || beams.isEmpty() || beams.get(0) != beam) return;

        float brightness = beam.getBrightness();
        // Below 0.5 brightness, for example while ramping up or fading out, nothing spawns and no
        // timer advances, so the timers resume where they stopped.
        if (brightness < MIN_BRIGHTNESS) return;

        Vector2f from = beam.getFrom();
        Vector2f to = beam.getTo();

        // Only do cosmetic work if either beam endpoint is near the viewport
        ViewportAPI vp = engine.getViewport();
        // Returns only when both endpoints are more than 300 units outside the view, so a long
        // beam crossing the screen from off-screen still draws.
        if (!vp.isNearViewport(to, VIEWPORT_PAD) && !vp.isNearViewport(from, VIEWPORT_PAD)) return;

        ShipAPI src = beam.getSource();
        // Without a source ship a zero velocity is used, so particles still spawn but stay in
        // place.
        Vector2f shipVel = (src != null) ? src.getVelocity() : new Vector2f();

        // Beam direction in degrees, from -180 to 180, used to orient the smoke, sparks, forks and
        // flare.
        float beamAngle = (float) Math.toDegrees(Math.atan2(to.y - from.y, to.x - from.x));
        float beamWidth = beam.getWidth();
        float beamLength = Misc.getDistance(from, to);

        // Muzzle glow: a hit particle at the beam's origin each interval
        muzzleInterval.advance(amount);
        if (muzzleInterval.intervalElapsed()) {
            // At brightness 0.5 the glow is 31 units wide and 0.45 bright; at brightness 1 it is
            // 44 units wide and 0.9 bright.
            float size = 18f + 26f * brightness;
            float muzzleBrightness = 0.9f * brightness;
            float dur   = 0.12f;

            engine.addHitParticle(
                    new Vector2f(from),
                    new Vector2f(shipVel),
                    size,
                    muzzleBrightness,
                    dur,
                    MUZZLE_COLOR
            );
        }

        // 0) Abyssal impact pulse: an EMP arc along the whole beam
        abyssInterval.advance(amount);
        // The timer advances every frame even for short beams, but a beam of 60 units or less
        // never gets the arc; that elapsed tick is simply dropped.
        if (abyssInterval.intervalElapsed() && beamLength > 60f) {
            EmpArcEntityAPI.EmpArcParams p = new EmpArcEntityAPI.EmpArcParams();

            // Bigger zigzags
            p.segmentLengthMult = 2.5f;
            p.zigZagReductionFactor = 0.35f;

            // Keep solid for longer instead of fading early
            p.fadeOutDist = 50f;
            p.minFadeOutMult = 10f;

            // slower flicker
            p.flickerRateMult = 0.60f;

            // Bright spot covers about 300 units of the arc, capped at a third of its length.
            float solidWorld = 300f;
            // For a 1200-unit beam frac is 300/1200 = 0.25; for a 600-unit beam the 0.5 is capped
            // to 0.33. beamLength is above 60 here, so the division is by a positive value.
            float frac = Math.min(0.33f, solidWorld / beamLength);
            p.brightSpotFullFraction = frac;
            p.brightSpotFadeFraction = frac;


            // Arc travel time scales with beam length, with a lower bound.
            p.movementDurOverride = Math.max(0.05f, beamLength / Math.max(1f, ABYSS_ARC_SPEED));
            // Both ends are tied to the source ship, and the arc is a quarter of the beam width
            // thick.
            EmpArcEntityAPI arc = engine.spawnEmpArcVisual(
                    from, src,
                    to, src,
                    beamWidth * ABYSS_ARC_THICKNESS_MULT,
                    ABYSS_FRINGE, ABYSS_CORE,
                    p
            );

            // sync with beam thickness
            arc.setCoreWidthOverride(beamWidth * ABYSS_ARC_CORE_MULT);
            arc.setRenderGlowAtStart(false);

            // start faded out and flicker once
            arc.setFadedOutAtStart(true);
            arc.setSingleFlickerMode(true);

            // Midpoint of the beam, where the arc's sound is played, with a zero velocity for the
            // sound.
            Vector2f mid = Vector2f.add(from, to, new Vector2f()); mid.scale(0.5f);

            Global.getSoundPlayer().playSound("abyssal_glare_lightning", 1f, 1f, mid, new Vector2f());
        }

        // 1) Smoke particles along the beam (simple, low cost)
        smokeInterval.advance(amount);
        if (smokeInterval.intervalElapsed()) {
            // nextInt(2) gives 0 or 1, so each tick spawns 1 or 2 puffs.
            int smokeCount = SMOKE_COUNT_MIN + Misc.random.nextInt(SMOKE_COUNT_MAX - SMOKE_COUNT_MIN + 1);
            for (int i = 0; i < smokeCount; i++) {
                // Positions fall between 5% and 95% of the beam, keeping puffs off the muzzle and
                // the impact point.
                float lerp = 0.05f + Misc.random.nextFloat() * 0.9f;
                Vector2f loc = new Vector2f(
                        from.x + (to.x - from.x) * lerp,
                        from.y + (to.y - from.y) * lerp
                );

                // Perpendicular to one side of the beam, jittered by up to 60 degrees, so puffs
                // leave at 30 to 150 degrees from the beam direction on either side.
                float outAngle = beamAngle + 90f * (Misc.random.nextBoolean() ? 1f : -1f) + (Misc.random.nextFloat() * 2f - 1f) * 60f;
                float drift = SMOKE_DRIFT_MIN + Misc.random.nextFloat() * (SMOKE_DRIFT_MAX - SMOKE_DRIFT_MIN);
                Vector2f vel = new Vector2f((float) Math.cos(Math.toRadians(outAngle)) * drift, (float) Math.sin(Math.toRadians(outAngle)) * drift);
                // Adding the ship velocity keeps each puff moving with the firing ship; the 6–20
                // unit drift only separates it from the beam.
                vel.x += shipVel.x;
                vel.y += shipVel.y;

                // Start size is 14–28 and grows by 1.8 to about 25–50; lifetime is 0.5–0.9 s.
                float startSize = SMOKE_SIZE_MIN + Misc.random.nextFloat() * (SMOKE_SIZE_MAX - SMOKE_SIZE_MIN);
                float dur = SMOKE_DURATION_MIN + Misc.random.nextFloat() * (SMOKE_DURATION_MAX - SMOKE_DURATION_MIN);

                engine.addNebulaSmokeParticle(
                        loc, vel,
                        startSize, SMOKE_END_SIZE_MULT,
                        0.60f * brightness,
                        Misc.random.nextFloat() * 360f,
                        dur,
                        SMOKE_COLOR
                );
            }
        }

        // 2) small emissive sparks (cheap)
        if (brightness < 1f) return;

        // Everything below needs full brightness and a tick of this timer. The early return also
        // covers the flash and the lens flare, so they share the fork timer's 0.05–0.08 s pace.
        forkInterval.advance(amount);
        if (!forkInterval.intervalElapsed()) return;

        // Spawn a few tiny sparks + a small fork around the impact
        int sparks = 2 + Misc.random.nextInt(3); // 2-4
        for (int i = 0; i < sparks; i++) {
            // Sparks fly back from the impact: 180 degrees from the beam direction, spread up to
            // 110 degrees each way, giving a 220-degree fan facing the shooter.
            float a = (float) Math.toRadians(beamAngle + 180f + (Misc.random.nextFloat() * 2f - 1f) * 110f);
            // Speed is 25–115, size 5–17 and lifetime 0.25–0.5 s, before the ship velocity is
            // added.
            float sp = 25f + Misc.random.nextFloat() * 90f;
            Vector2f vel = new Vector2f((float) Math.cos(a) * sp, (float) Math.sin(a) * sp);
            vel.x += shipVel.x;
            vel.y += shipVel.y;

            float size = 5f + Misc.random.nextFloat() * 12f;
            float dur = 0.25f + Misc.random.nextFloat() * 0.25f;

            engine.addHitParticle(new Vector2f(to), vel, size, brightness, dur, SPARK_COLOR);
        }

        // With FORKS_MIN and FORKS_MAX both 1, nextInt(1) returns 0 and exactly one fork is drawn;
        // max(1, …) keeps the bound positive if the range were zero or negative.
        int forks = FORKS_MIN + Misc.random.nextInt(Math.max(1, (FORKS_MAX - FORKS_MIN + 1)));
        for (int i = 0; i < forks; i++) {
            // The fork leaves the impact within 12 degrees of the beam direction, 25–55 units
            // long, at 20–55% of the beam width.
            float arcAngle = beamAngle + (Misc.random.nextFloat() * 2f - 1f) * FORK_ANGLE_SPREAD;
            float forkLen = FORK_LEN_MIN + Misc.random.nextFloat() * (FORK_LEN_MAX - FORK_LEN_MIN);
            Vector2f arcTo = pointOnRay(to, arcAngle, forkLen);

            float forkThickness = beamWidth * (0.20f + Misc.random.nextFloat() * 0.35f);
            // No anchor entities are given, so the fork arc is not attached to any ship.
            engine.spawnEmpArcVisual(to, null, arcTo, null, forkThickness, FORK_FRINGE, FORK_CORE);

        // Optional: small jagged forks via BoxUtil (fail-safe)
        if (isBoxUtilAvailable()) {
            // The second endpoint turns by up to a further 25 degrees and scales the length by
            // 0.7–1.3; for example, a 40-unit fork gives 28–52 units.
            Vector2f end2 = pointOnRay(to, arcAngle + (Misc.random.nextFloat() * 2f - 1f) * 25f, forkLen * (0.7f + Misc.random.nextFloat() * 0.6f));
            try {
                // Any error from the helper is swallowed so the remaining impact effects still run
                // this frame.
                MSR_lightningBoxUtilFX.fork(to, end2, beamWidth * (0.30f + Misc.random.nextFloat() * 0.30f), FORK_FRINGE, FORK_CORE);
            } catch (Throwable ignored) {}
        }

        }

        // 3) Impact flash (sprite), shrinking while it fades
        if (flashSprite == null) flashSprite = new SpriteAPIHolder(FLASH_SPRITE_PATH);
        // Skipped when the sprite failed to load or when the impact point fails the 1.2-factor
        // screen check.
        if (flashSprite.sprite != null && MagicRender.screenCheck(1.20f, to)) {
            // Starts at 55–110 units and shrinks by 120 units per second on each axis while it
            // fades.
            float size = 55f + Misc.random.nextFloat() * 55f;
            // At brightness 1 the alpha is 200; the 255 cap only matters above brightness 1.275.
            int a = (int) Math.min(255, 200 * brightness);
            Color flashCol = new Color(190, 235, 255, a);
            MagicRender.battlespace(
                    flashSprite.sprite,
                    new Vector2f(to),
                    new Vector2f(shipVel),
                    new Vector2f(size, size),
                    new Vector2f(-120f, -120f),
                    Misc.random.nextFloat() * 360f,
                    (Misc.random.nextFloat() * 2f - 1f) * 360f,
                    flashCol,
                    true,
                    0f,
                    0.05f,
                    0.22f
            );
        }

        // 4) Sharp lens flare at the impact point
        if (src != null && MagicRender.screenCheck(1.20f, to)) {
            // The flare needs a non-null source ship. Its core is 9–15 units, its rays are 24–44
            // units long, and it is tilted up to 40 degrees off the beam.
            float coreSize = 9f + Misc.random.nextFloat() * 6f;
            float rayLen = 24f + Misc.random.nextFloat() * 20f;
            float flareAngle = beamAngle + (Misc.random.nextFloat() * 2f - 1f) * 40f;
            MagicLensFlare.createSharpFlare(engine, src, new Vector2f(to), coreSize, rayLen, flareAngle, FORK_FRINGE, FORK_CORE);

        }
    }

    /**
     * Returns false if the mod-manager query throws; later calls return the first answer without
     * asking again.
     */
    private boolean isBoxUtilAvailable() {
        if (!boxUtilChecked) {
            boxUtilChecked = true;
            try {
                boxUtilAvailable = Global.getSettings().getModManager().isModEnabled("BoxUtil");
            } catch (Throwable ignored) {
                boxUtilAvailable = false;
            }
        }
        return boxUtilAvailable;
    }

    /**
     * Returns the point dist units from origin in direction angleDeg degrees; for example, origin
     * (10,0), angle 90 and dist 5 give about (10,5).
     */
    private static Vector2f pointOnRay(Vector2f origin, float angleDeg, float dist) {
        double a = Math.toRadians(angleDeg);
        return new Vector2f(
                origin.x + (float) Math.cos(a) * dist,
                origin.y + (float) Math.sin(a) * dist
        );
    }
}
