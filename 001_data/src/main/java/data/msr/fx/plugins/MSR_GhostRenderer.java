package data.msr.fx.plugins;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BaseCombatLayeredRenderingPlugin;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEngineLayers;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ViewportAPI;
import com.fs.starfarer.api.graphics.SpriteAPI;

import data.msr.fx.util.MSR_GL11Kit;

import java.awt.Color;
import java.util.EnumSet;
import java.util.Map;

import org.lwjgl.opengl.GL11;

/**
 * Tiny pool-backed motion-trail renderer.
 * <p>
 * Each ghost is a snapshot: a reference to a sprite, its frozen position + angle + size,
 * a colour, and a tiny lifecycle (fade in / hold / fade out). We DO NOT copy the sprite;
 * we hold a reference and record the transform inputs. Rendering draws the sprite once
 * per active ghost.
 *
 * <h3>Usage</h3>
 * <pre>{@code
 *   // Snapshot a ship at its current transform. Holds until 0.2s, then fades out over 0.4s.
 *   MSR_GhostRenderer.add(ship, Color.WHITE, 0.6f, 0.05f, 0.2f, 0.4f);
 *
 *   // Or with a world-coordinate offset.
 *   MSR_GhostRenderer.add(ship, new Color(180,220,255), 0.8f, 0.05f, 0.15f, 0.3f, 0f, -20f);
 *
 *   // Or from a sprite + transform directly (the sprite must outlive the ghost).
 *   MSR_GhostRenderer.add(mySprite, new Color(255,180,80), 0.6f, 0.04f, 0.3f, 0.5f,
 *                          x, y, angle, w, h);
 * }</pre>
 *
 * No-ops silently before {@link #register(CombatEngineAPI)} runs.
 * Idempotent + null-safe throughout.
 */
public class MSR_GhostRenderer extends BaseCombatLayeredRenderingPlugin {

    private static final String KEY_REGISTERED = "MSR_GhostRenderer_registered";

    /** Pool size. */
    public static final int MAX_GHOSTS = 64;

    /** Per-source ceiling: one ship cannot occupy more than this many ghost slots. When
     *  a new add would exceed it, the source's own oldest ghost is evicted first. */
    public static final int MAX_GHOSTS_PER_SHIP = 12;

    /**
     * Static and shared by every add call. It is set only after addLayeredRenderingPlugin
     * succeeds.
     */
    private static MSR_GhostRenderer INSTANCE;

    /** One ghost slot. Pool entries are reused; {@link #alive} discriminates. The rendered
     *  position is world-frame. */
    private static class Ghost {
        SpriteAPI sprite;
        // Frozen transform, pushed into the borrowed sprite at render time. The sprite is
        // owned by the caller; we do NOT dispose it.
        float x, y, angleDeg, w, h;
        // Colour components and the tint colour itself.
        float r, g, b;
        Color color;
        // The SHIP this ghost trails, or null for sprite-snapshot mode. Used for the
        // per-source capacity check in {@link #evictOldestFor}. Sprite snapshots store null
        // here and are exempt from the per-ship cap.
        Object owner;
        float age;              // seconds since spawn
        float fadeIn;           // duration of the rise ramp
        float full;             // time at which fade-out begins
        // fade-out duration is life - full.
        float life;             // total seconds = ghost ends here
        float a;                // peak alpha
        boolean alive;

        /** Compute the ghost's current alpha from age + the fade ramps captured at add-time. */
        float alpha() {
            if (!alive) return 0f;
            float a = this.a;
            if (age < fadeIn) {
                // A fadeIn of 0 skips the divide and starts at full alpha.
                float t = fadeIn > 0f ? (age / fadeIn) : 1f;
                a *= t;
            } else if (age > full && life > full) {
                float t = (age - full) / (life - full);
                a *= (1f - t);
            }
            return Math.max(0f, Math.min(1f, a));
        }
    }

    private final Ghost[] ghosts = new Ghost[MAX_GHOSTS];
    private int cursor; // ring-write cursor: the slot we overwrite next

    /** Log failures only once, never a counter. */
    private boolean loggedFailure;
    /**
     * This logs once per renderer instance, so once per engine registration.
     */
    private boolean loggedFirstAdd;

    private MSR_GhostRenderer() {
        for (int i = 0; i < ghosts.length; i++) ghosts[i] = new Ghost();
    }

    /**
     * Registers the renderer with the engine's layered rendering. Safe to call repeatedly.
     * No-op for a null engine. After this returns, {@link #add} calls work.
     */
    public static void register(CombatEngineAPI engine) {
        if (engine == null) return;
        Map<String, Object> cd = engine.getCustomData();
        if (cd.get(KEY_REGISTERED) != null) return;
        try {
            // The flag is written before the plugin is added. If the add throws, this engine still
            // counts as registered, later calls return early, and INSTANCE is left unchanged.
            cd.put(KEY_REGISTERED, Boolean.TRUE);
            MSR_GhostRenderer r = new MSR_GhostRenderer();
            engine.addLayeredRenderingPlugin(r);
            // Only cache the renderer once it was actually added.
            INSTANCE = r;
        } catch (Throwable t) {
            // never fail the battle over a cosmetic plugin.
        }
    }

    /**
     * Snapshot a ship at its current transform. {@code fadeIn} rises from 0 → {@code alpha},
     * then alpha holds until {@code life} and fades to 0 over the following {@code fadeOut}.
     *
     * @param ship      the ship to snapshot.
     * @param color     tint colour.
     * @param alpha     peak alpha in [0,1].
     * @param fadeIn    seconds to rise from 0 → alpha (use 0 for instant pop-in).
     * @param life      seconds until the fade-out begins.
     * @param fadeOut   seconds spent fading to 0 after {@code life}.
     */
    public static void add(ShipAPI ship, Color color, float alpha,
                           float fadeIn, float life, float fadeOut) {
        add(ship, color, alpha, fadeIn, life, fadeOut, 0f, 0f);
    }

    /** Same as the short overload with a world-coordinate offset baked in. */
    public static void add(ShipAPI ship, Color color, float alpha,
                           float fadeIn, float life, float fadeOut,
                           float offsetX, float offsetY) {
        MSR_GhostRenderer r = INSTANCE;
        if (r == null || ship == null || color == null) return;
        try {
            r.addInternal(ship, color, alpha, fadeIn, life, fadeOut, offsetX, offsetY);
        } catch (Throwable ignored) {
            // swallow — must not fail the battle
        }
    }

    private void addInternal(ShipAPI ship, Color color, float alpha,
                             float fadeIn, float life, float fadeOut,
                             float ox, float oy) {
        SpriteAPI src = ship.getSpriteAPI();
        if (src == null) return;
        // Capture the source dims once; the ghost inherits the source sprite's own size.
        float w = src.getWidth();
        float h = src.getHeight();
        if (w <= 0f || h <= 0f) return;
        // Ship sprites point up at angle 0, so the sprite angle is the facing minus 90.
        addInternal(src, color, alpha, fadeIn, life, fadeOut,
                ship.getLocation().x + ox, ship.getLocation().y + oy,
                ship.getFacing() - 90f, w, h, ship);
    }

    /**
     * Snapshot with an EXPLICIT sprite + transform. Use when the source isn't a ship.
     * Caller is responsible for keeping the {@code sprite} alive across life + fadeOut.
     */
    public static void add(SpriteAPI sprite, Color color, float alpha,
                           float fadeIn, float life, float fadeOut,
                           float x, float y, float angleDeg, float w, float h) {
        MSR_GhostRenderer r = INSTANCE;
        if (r == null || sprite == null || color == null) return;
        try {
            r.addInternal(sprite, color, alpha, fadeIn, life, fadeOut, x, y, angleDeg, w, h, null);
        } catch (Throwable ignored) {
        }
    }

    private void addInternal(SpriteAPI sprite, Color color, float alpha,
                             float fadeIn, float life, float fadeOut,
                             float x, float y, float angleDeg, float w, float h,
                             Object owner) {
        if (sprite == null || w <= 0f || h <= 0f) return;
        // Per-source capacity check: reclaim the source's oldest ghost slot if it's at the
        // ceiling. This never touches another ship's ghosts.
        if (owner != null) {
            // Eviction frees a slot elsewhere in the pool, but the new ghost still lands at
            // cursor.
            evictOldestFor(owner);
        }
        Ghost ghost = ghosts[cursor];
        // The ring cursor overwrites the next slot whether or not it is alive. With all 64 alive,
        // the ghost written 64 adds ago is replaced.
        cursor = (cursor + 1) % ghosts.length;
        ghost.sprite = sprite;
        ghost.x = x;
        ghost.y = y;
        ghost.angleDeg = angleDeg;
        ghost.w = w;
        ghost.h = h;
        ghost.owner = owner;
        ghost.age = 0f;
        ghost.fadeIn = Math.max(0f, fadeIn);
        // Fade-out can never start before fade-in ends.
        ghost.full = Math.max(ghost.fadeIn, life);
        // Example: fadeIn 0.05, life 0.2, fadeOut 0.4 gives full = 0.2 and life = 0.6. With
        // fadeOut 0, life becomes 0.21, keeping life > full for the divide in alpha().
        ghost.life = Math.max(ghost.full + 0.01f, life + fadeOut);
        ghost.r = color.getRed() / 255f;
        ghost.g = color.getGreen() / 255f;
        ghost.b = color.getBlue() / 255f;
        ghost.color = color;
        ghost.a = Math.max(0f, Math.min(1f, alpha));
        ghost.alive = true;
        if (!loggedFirstAdd) {
            loggedFirstAdd = true;
            Global.getLogger(MSR_GhostRenderer.class).info(
                    "MSR_Ghost first add: size=" + (int) w + "x" + (int) h
                            + " alpha=" + ghost.a + " owner=" + (owner != null ? "ship" : "sprite"));
        }
    }

    /** If {@code owner} already has {@link #MAX_GHOSTS_PER_SHIP} alive slots, evict the oldest
     *  one so the new add lands. Linear scan over the pool. */
    private void evictOldestFor(Object owner) {
        Ghost oldest = null;
        int count = 0;
        for (int i = 0; i < ghosts.length; i++) {
            Ghost g = ghosts[i];
            // Owners are compared by identity, not equals.
            if (!g.alive || g.owner != owner) continue;
            count++;
            if (oldest == null || g.age > oldest.age) oldest = g;
        }
        // At 12 or more live ghosts for this owner, only the single oldest is freed.
        if (count >= MAX_GHOSTS_PER_SHIP && oldest != null) {
            oldest.alive = false;
        }
    }

    // -- BaseCombatLayeredRenderingPlugin plumbing ---------------------------

    @Override
    public EnumSet<CombatEngineLayers> getActiveLayers() {
        return EnumSet.of(CombatEngineLayers.UNDER_SHIPS_LAYER);
    }

    @Override
    public float getRenderRadius() {
        // This is large enough that the engine never culls the renderer, since ghosts can sit
        // anywhere in the world.
        return 100000f;
    }

    @Override
    public boolean isExpired() {
        // The renderer never expires, so it lasts as long as the combat engine.
        return false;
    }

    @Override
    public void render(CombatEngineLayers layer, ViewportAPI view) {
        final CombatEngineAPI engine = Global.getCombatEngine();
        if (engine == null || view == null) return;

        // Ghosts age here, and only while the engine isn't paused.
        final boolean paused = engine.isPaused();
        // dt is 0 while paused, so fade timings freeze with the game.
        final float dt = paused ? 0f : engine.getElapsedInLastFrame();

        try {
            // The nested finally blocks pair endOrtho with worldOrtho and end with begin even when
            // drawing throws. abort runs on every path.
            MSR_GL11Kit.begin(false);
            try {
                MSR_GL11Kit.worldOrtho(view);
                try {
                    // Sprites need texturing enabled.
                    GL11.glEnable(GL11.GL_TEXTURE_2D);
                    for (int i = 0; i < ghosts.length; i++) {
                        Ghost ghost = ghosts[i];
                        if (!ghost.alive) continue;
                        ghost.age += dt;
                        if (ghost.age >= ghost.life || ghost.sprite == null) {
                            ghost.alive = false;
                            continue;
                        }
                        float alpha = ghost.alpha();
                        // 0.004 is about one 8-bit step (0.004 * 255 ≈ 1). Such ghosts are skipped
                        // but stay alive until age reaches life.
                        if (alpha <= 0.004f) continue;
                        try {
                            drawGhost(ghost, alpha);
                        } catch (Throwable t) {
                            // A single ghost failing must not poison the others; free the
                            // slot so it stops re-throwing each frame.
                            ghost.alive = false;
                            // This flag is shared with the outer catch, so only the first failure
                            // of either kind is logged.
                            if (!loggedFailure) {
                                loggedFailure = true;
                                Global.getLogger(MSR_GhostRenderer.class)
                                        .error("MSR_GhostRenderer single ghost failed", t);
                            }
                        }
                    }
                } finally {
                    MSR_GL11Kit.endOrtho();
                }
            } finally {
                MSR_GL11Kit.end();
            }
        } catch (RuntimeException t) {
            // log once, never throw out of render
            if (!loggedFailure) {
                loggedFailure = true;
                Global.getLogger(MSR_GhostRenderer.class).error("MSR_GhostRenderer render failed", t);
            }
        } finally {
            MSR_GL11Kit.abort();
        }
    }

    /** Render a ghost: push the frozen transform, colour and alpha into the borrowed sprite,
     *  draw it once, then restore the sprite's previous size, angle, alpha, colour and blend. */
    private void drawGhost(Ghost g, float alpha) {
        SpriteAPI sprite = g.sprite;
        // Save the borrowed sprite's mutable state; we restore it after the single render.
        float savedW = sprite.getWidth();
        float savedH = sprite.getHeight();
        float savedAngle = sprite.getAngle();
        float savedAlphaMult = sprite.getAlphaMult();
        Color savedColor = sprite.getColor();
        int savedBlendSrc = sprite.getBlendSrc();
        int savedBlendDst = sprite.getBlendDest();
        // Blend is forced to normal for the draw; the saved source and destination are restored
        // afterwards through setBlendFunc.
        sprite.setNormalBlend();
        sprite.setSize(g.w, g.h);
        sprite.setAngle(g.angleDeg);
        sprite.setColor(g.color);
        sprite.setAlphaMult(alpha);
        sprite.bindTexture();
        sprite.renderAtCenterNoBind(g.x, g.y);
        sprite.setSize(savedW, savedH);
        sprite.setAngle(savedAngle);
        sprite.setAlphaMult(savedAlphaMult);
        // The colour is restored only when the sprite reported a non-null one.
        if (savedColor != null) sprite.setColor(savedColor);
        sprite.setBlendFunc(savedBlendSrc, savedBlendDst);
    }

    @Override
    public void cleanup() {
        // ghosts own no GL state (they only borrow sprites), so just clear slots.
        for (int i = 0; i < ghosts.length; i++) {
            ghosts[i].alive = false;
            ghosts[i].sprite = null;
        }
        // INSTANCE is cleared only if it still points here, so a newer registered renderer is not
        // dropped. Nulling sprite above releases the borrowed sprites.
        if (INSTANCE == this) INSTANCE = null;
    }
}
