package data.msr.fx.plugins;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BaseCombatLayeredRenderingPlugin;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEngineLayers;
import com.fs.starfarer.api.combat.ViewportAPI;
import com.fs.starfarer.api.graphics.SpriteAPI;

import data.msr.fx.util.MSR_GL11Kit;

import java.awt.Color;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.lwjgl.opengl.GL11;

/**
 * Renders MSR "halos" (rings of sprite segments) on the ABOVE_SHIPS layer,
 * drawn through {@link MSR_GL11Kit}.
 *
 * <p>A single renderer instance is created per combat by
 * {@link #register(CombatEngineAPI)} (guarded via
 * {@code engine.getCustomData()}). Callers obtain a per-key {@link Halo} each
 * frame with {@link #of(Object)} and set its fields; halos that are not
 * touched for {@link #STALE_GRACE_SECONDS} are pruned.</p>
 */
public class MSR_HaloRenderer extends BaseCombatLayeredRenderingPlugin {


    /**
     * One ring-shaped cluster of sprite segments around a point.
     * Callers supply the mutable fields (position/alpha/radius&hellip;) each
     * frame via {@link #of(Object)}; the renderer owns the rotation/wave/stale
     * state.
     */
    public static class Halo {
        /** Sprite drawn for each segment. */
        public SpriteAPI sprite;
        /** World position of the ring centre. */
        public float x, y;
        /** Ring radius in world units. */
        public float radius = 60f;
        /** Segment height in world units. */
        public float thickness = 14f;
        /** Base opacity; the renderer clamps the per-segment product to 1. */
        public float alpha = 0f;
        /** Tint multiplied into the sprite. */
        public Color color = Color.white;
        /** Number of segments around the ring. More = smoother ring. */
        public int segments = 28;
        /** Ring rotation speed, radians/second. */
        public float spinRadPerSec = 0.6f;
        /** Speed of the per-segment travelling brightness wave. */
        public float waveSpeed = 2.2f;
        /** How many brightness crests run around the ring (integer = seamless). */
        public float waveTurns = 3f;
        /** Strength of the brightness wave; 0 = all segments at full alpha. */
        public float waveAmount = 0.45f;

        // --- internal state ---
        boolean touched;   // set by of(); consumed by render()
        float phase;       // current ring rotation, radians (renderer-owned)
        /**
         * This is the travelling-wave offset in radians, advanced by waveSpeed per second while
         * unpaused.
         */
        float wave;
        float stale;       // seconds since last of(); reset on touch
    }

    private static final String KEY_REGISTERED = "MSR_HaloRenderer_registered";

    /** Engine-clock seconds without an {@link #of(Object)} call before a halo is pruned. */
    public static float STALE_GRACE_SECONDS = 0.5f;
    
    /**
     * Multiplier on each segment's width. For the default ring, 2π·60/28 ≈ 13.46 units × 1.18 ≈
     * 15.9, so neighbours overlap by about 2.4 units.
     */
    public static float SEGMENT_OVERLAP = 1.18f;
    public static float SEGMENT_ANGLE_OFFSET_DEG = 0f;

    /** The single shared renderer instance, or null if not yet registered. */
    private static MSR_HaloRenderer active;

    /**
     * Insertion order is kept, so halos draw in the order their keys were first passed to of().
     */
    private final Map<Object, Halo> halos = new LinkedHashMap<>();
    private boolean loggedFailure, loggedFirstDraw;

    /**
     * Registers the shared renderer (once per combat, idempotent per-engine).
     * Call this from any script that intends to draw a halo - it is
     * a no-op after the first registration for a given engine.
     */
    public static void register(CombatEngineAPI engine) {
        if (engine == null) return;
        if (engine.getCustomData().get(KEY_REGISTERED) != null) return;
        try {
            // The marker is stored before the plugin is created and added, so if that step throws,
            // later calls still return early and do not retry.
            engine.getCustomData().put(KEY_REGISTERED, Boolean.TRUE);
            MSR_HaloRenderer r = new MSR_HaloRenderer();
            engine.addLayeredRenderingPlugin(r);
            active = r;
        } catch (Throwable ignored) { /* never let GL plumbing crash combat */ }
    }

    /**
     * Acquire (or create) the halo for {@code key} and mark it live this tick.
     * Mutate the returned Halo's fields each frame (position, alpha,
     * radius&hellip;); the renderer handles rotation + waves. Returns null if the
     * renderer isn&apos;t registered yet - call {@link #register} first.
     */
    public static Halo of(Object key) {
        MSR_HaloRenderer r = active;
        if (r == null || key == null) return null;
        Halo h = r.halos.get(key);
        if (h == null) {
            h = new Halo();
            r.halos.put(key, h);
        }
        h.touched = true;
        return h;
    }

    // ------------------------------------------------------------------------
    // CombatLayeredRenderingPlugin
    // ------------------------------------------------------------------------

    @Override
    public EnumSet<CombatEngineLayers> getActiveLayers() {
        return EnumSet.of(CombatEngineLayers.ABOVE_SHIPS_LAYER);
    }

    @Override
    public float getRenderRadius() {
        return 100000f; // halos can be anywhere - never cull
    }

    @Override
    public boolean isExpired() {
        return false; // live for the whole combat
    }

    @Override
    public void render(CombatEngineLayers layer, ViewportAPI view) {
        CombatEngineAPI engine = Global.getCombatEngine();
        if (engine == null || view == null || halos.isEmpty()) return;

        boolean paused = engine.isPaused();
        // A zero step while paused freezes both rotation and wave drift.
        float dt = paused ? 0f : engine.getElapsedInLastFrame();

        try {
            MSR_GL11Kit.begin(true);
            try {
                MSR_GL11Kit.worldOrtho(view);
                try {
                    Iterator<Map.Entry<Object, Halo>> it = halos.entrySet().iterator();
                    while (it.hasNext()) {
                        Halo h = it.next().getValue();
                        // A halo whose sprite is still null at render time is dropped at once,
                        // even if of() touched it this frame, so set the sprite before the next
                        // render.
                        if (h.sprite == null) { it.remove(); continue; }

                        // Freshness: touched by of() since the last render -> fresh.
                        if (h.touched) {
                            h.touched = false;
                            h.stale = 0f;
                        } else if (!paused) {
                            h.stale += dt;
                            // Only untouched halos are pruned, so a touched halo at alpha 0 is
                            // kept. Stale time only grows while unpaused, so halos survive a
                            // pause. At 60 fps, about 30 frames without of() exceed the 0.5 s
                            // grace.
                            if (h.stale > STALE_GRACE_SECONDS || h.alpha <= 0.002f) {
                                it.remove();
                                continue;
                            }
                        }

                        // Idle rotation + wave-phase drift (renderer-owned).
                        h.phase += h.spinRadPerSec * dt;
                        h.wave  += h.waveSpeed * dt;

                        drawHalo(h);
                    }
                } finally {
                    MSR_GL11Kit.endOrtho();
                }
            } finally {
                MSR_GL11Kit.end();
            }
        } catch (RuntimeException t) {   // must never crash combat from GL plumbing
            if (!loggedFailure) {
                loggedFailure = true;
                Global.getLogger(MSR_HaloRenderer.class).error("MSR_HaloRenderer render failed", t);
            }
        } finally {
            MSR_GL11Kit.abort();
        }
    }

    private void drawHalo(Halo h) {
        // Segment width is the chord length, grown so neighbours overlap.
        float segW = ((float) (2.0 * Math.PI * h.radius / h.segments)) * SEGMENT_OVERLAP;
        float segH = h.thickness;
        // This is the angular step between segments: 28 segments give 2π/28 ≈ 0.224 rad ≈ 12.9°.
        // With segments at 0 or below, the loop draws nothing.
        float segAngle = (float) (2.0 * Math.PI / h.segments);

        h.sprite.setAdditiveBlend();
        GL11.glEnable(GL11.GL_TEXTURE_2D);
        if (!loggedFirstDraw) {
            loggedFirstDraw = true;
            Global.getLogger(MSR_HaloRenderer.class).info(
                    "MSR_Halo first draw: segments=" + h.segments + " radius=" + (int) h.radius
                    + " thickness=" + (int) h.thickness + " alpha=" + h.alpha
                    + " sprite=" + h.sprite.getWidth() + "x" + h.sprite.getHeight());
        }

        for (int i = 0; i < h.segments; i++) {
            float a = h.phase + segAngle * i;

            // Travelling brightness wave; waveAmount sets how deep it dips.
            float s = (float) Math.sin(a * h.waveTurns + h.wave);
            // alphaScale runs from 1 - 2*waveAmount up to 1, which is 0.10 to 1.00 with the
            // default 0.45. With waveAmount above 0.5 the troughs go negative, and those segments
            // are skipped below.
            float alphaScale = 1f - h.waveAmount + h.waveAmount * s;
            float alpha = h.alpha * alphaScale;
            if (alpha <= 0.01f) continue;   // skip near-invisible segments

            float cx = h.x + (float) Math.cos(a) * h.radius;
            float cy = h.y + (float) Math.sin(a) * h.radius;

            h.sprite.setSize(segW, segH);
            h.sprite.setAngle((float) Math.toDegrees(a) + SEGMENT_ANGLE_OFFSET_DEG);
            h.sprite.setColor(h.color);
            h.sprite.setAlphaMult(Math.min(1f, alpha));
            // renderAtCenterNoBind does not bind the texture itself, so it is bound right before
            // each segment.
            h.sprite.bindTexture();
            h.sprite.renderAtCenterNoBind(cx, cy);
        }

        // Restore shared sprite state so we don't leak tint/alpha into other users.
        h.sprite.setAlphaMult(1f);
        h.sprite.setColor(Color.white);
    }

    @Override
    public void cleanup() {
        halos.clear();
        // The static is cleared only if it still points to this instance, so cleaning up an old
        // renderer never unregisters a newer one.
        if (active == this) active = null;
    }

}
