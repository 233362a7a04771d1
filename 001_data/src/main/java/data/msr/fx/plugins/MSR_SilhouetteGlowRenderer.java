/*
 * Paints short-lived additive glows shaped like a ship's sprite above ships. register installs one
 * instance per engine, using a custom-data flag, and keeps it static so add() can queue glows from
 * anywhere. Glows live in a fixed ring of MAX slots reused in order, so the 25th add overwrites
 * the slot filled first. Each render ages every glow, follows its ship while that ship is alive
 * and not a hulk, works out a fade alpha, and draws several scaled copies of the sprite. drawGlow
 * temporarily changes the sprite's size, angle, colour, alpha and blend, then restores them.
 */
package data.msr.fx.plugins;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BaseCombatLayeredRenderingPlugin;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEngineLayers;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;
import com.fs.starfarer.api.combat.ViewportAPI;
import com.fs.starfarer.api.graphics.SpriteAPI;

import data.msr.fx.util.MSR_GL11Kit;

import java.awt.Color;
import java.util.EnumSet;

import org.lwjgl.opengl.GL11;

public class MSR_SilhouetteGlowRenderer extends BaseCombatLayeredRenderingPlugin {

    private static final String KEY_REGISTERED = "MSR_SilhouetteGlow_registered";
    public static final int MAX = 24;
    /**
     * Paired with LAYER_ALPHA by index, so both arrays must keep the same length. The innermost
     * layer is the smallest and brightest.
     */
    public static final float[] LAYER_SCALE = {1.00f, 1.09f, 1.20f};
    public static final float[] LAYER_ALPHA = {0.62f, 0.34f, 0.16f};
    /**
     * Seconds of linear fade-in at the start of each glow.
     */
    private static final float FADE_IN = 0.06f;

    private static MSR_SilhouetteGlowRenderer active;

    private final Glow[] glows = new Glow[MAX];
    /**
     * Next slot to overwrite, wrapping at MAX.
     */
    private int cursor;
    /**
     * Limits the info log to the first glow ever added.
     */
    private boolean loggedFirst;
    private boolean loggedFailure;

    private static class Glow {
        SpriteAPI sprite;
        ShipAPI ship;
        float x, y, w, h, angleDeg;
        float age, life;
        float r, g, b;
        Color color;
        boolean alive;

        /**
         * Runs from 0 to 1 over the glow's life; a life of zero or less counts as finished.
         */
        float progress() {
            return life <= 0f ? 1f : Math.min(1f, age / life);
        }

        /**
         * With life 1: age 0.03 gives 0.5 (fading in); age 0.7 gives progress 0.7 and 1 - 0.3 /
         * 0.6 = 0.5; age 1 gives 0. Between those ramps the alpha stays at 1.
         */
        float alpha() {
            float a = 1f;
            if (age < FADE_IN) a = age / FADE_IN;
            float p = progress();
            if (p > 0.4f) a *= 1f - (p - 0.4f) / 0.6f;
            return Math.max(0f, Math.min(1f, a));
        }
    }

    /**
     * Filling every slot up front means render and addInternal never meet a null entry.
     */
    private MSR_SilhouetteGlowRenderer() {
        for (int i = 0; i < glows.length; i++) glows[i] = new Glow();
    }

    public static void register(CombatEngineAPI engine) {
        if (engine == null) return;
        if (engine.getCustomData().get(KEY_REGISTERED) != null) return;
        try {
            engine.getCustomData().put(KEY_REGISTERED, Boolean.TRUE);
            MSR_SilhouetteGlowRenderer r = new MSR_SilhouetteGlowRenderer();
            engine.addLayeredRenderingPlugin(r);
            active = r;
        } catch (Throwable ignore) {}
    }

    public static void add(ShipAPI ship, Color color, float life) {
        MSR_SilhouetteGlowRenderer r = active;
        // The negated test also rejects NaN, not just zero and negative lives.
        if (r == null || ship == null || color == null || !(life > 0f)) return;
        try {
            r.addInternal(ship, color, life);
        } catch (Throwable ignore) {}
    }

    /**
     * Does nothing, and leaves the cursor alone, when no sprite with a positive size is found.
     */
    private void addInternal(ShipAPI ship, Color color, float life) {
        SpriteAPI sprite = shipSpriteOf(ship);
        if (sprite == null) return;
        float w = sprite.getWidth();
        float h = sprite.getHeight();
        if (w <= 0f || h <= 0f) return;

        Glow g = glows[cursor];
        // After slot 23 the cursor returns to 0, replacing that glow even if it is still alive.
        cursor = (cursor + 1) % glows.length;
        g.sprite = sprite;
        g.ship = ship;
        g.w = w;
        g.h = h;
        sample(g);
        g.age = 0f;
        g.life = life;
        g.r = color.getRed() / 255f;
        g.g = color.getGreen() / 255f;
        g.b = color.getBlue() / 255f;
        g.color = color;
        g.alive = true;
        if (!loggedFirst) {
            loggedFirst = true;
            Global.getLogger(MSR_SilhouetteGlowRenderer.class)
                    .info("MSR_SilhouetteGlow first add: size=" + (int) w + "x" + (int) h + " life=" + life);
        }
    }

    /**
     * Prefers the ship's own sprite, then falls back to loading the hull spec's sprite by name
     * from settings.
     */
    private static SpriteAPI shipSpriteOf(ShipAPI ship) {
        SpriteAPI sprite = ship.getSpriteAPI();
        if (sprite != null) return sprite;
        ShipHullSpecAPI spec = ship.getHullSpec();
        if (spec != null && spec.getSpriteName() != null) {
            try { return Global.getSettings().getSprite(spec.getSpriteName()); }
            catch (Throwable ignore) {}
        }
        return null;
    }

    private void sample(Glow g) {
        ShipAPI s = g.ship;
        if (s == null) return;
        g.x = s.getLocation().x;
        g.y = s.getLocation().y;
        // Turns facing into sprite rotation: a facing of 90 gives an angle of 0.
        g.angleDeg = s.getFacing() - 90f;
    }

    @Override
    public EnumSet<CombatEngineLayers> getActiveLayers() {
        return EnumSet.of(CombatEngineLayers.ABOVE_SHIPS_LAYER);
    }

    @Override
    public float getRenderRadius() {
        return 100000f;
    }

    @Override
    public boolean isExpired() {
        return false;
    }

    @Override
    public void render(CombatEngineLayers layer, ViewportAPI viewport) {
        CombatEngineAPI engine = Global.getCombatEngine();
        if (engine == null || viewport == null) return;
        // Paused frames add no age, so glows hold still.
        float dt = engine.isPaused() ? 0f : engine.getElapsedInLastFrame();
        try {
            MSR_GL11Kit.begin(true);
            try {
                MSR_GL11Kit.worldOrtho(viewport);
                try {
                    // Texturing is needed because the glows are sprite textures.
                    GL11.glEnable(GL11.GL_TEXTURE_2D);
                    for (int i = 0; i < glows.length; i++) {
                        Glow g = glows[i];
                        if (!g.alive) continue;
                        g.age += dt;
                        // Frees the slot once its life is used up.
                        if (g.age >= g.life || g.sprite == null) {
                            g.alive = false;
                            continue;
                        }
                        ShipAPI s = g.ship;
                        // Sampling stops once the ship dies or becomes a hulk, so the glow stays
                        // at its last pose while it fades.
                        boolean shipValid = s != null && s.isAlive() && !s.isHulk();
                        if (shipValid) {
                            try { sample(g); } catch (Throwable ignore) {}
                        }
                        float alpha = g.alpha();
                        if (alpha <= 0.004f) continue;
                        try {
                            drawGlow(g, alpha);
                        } catch (Throwable t) {
                            // A glow that throws is dropped, but the rest are still drawn. The
                            // failure flag is shared with the outer handler, so only one error is
                            // logged in total.
                            g.alive = false;
                            if (!loggedFailure) {
                                loggedFailure = true;
                                Global.getLogger(MSR_SilhouetteGlowRenderer.class)
                                        .error("MSR_SilhouetteGlow single glow failed", t);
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
            if (!loggedFailure) {
                loggedFailure = true;
                Global.getLogger(MSR_SilhouetteGlowRenderer.class).error("MSR_SilhouetteGlow render failed", t);
            }
        } finally {
            MSR_GL11Kit.abort();
        }
    }

    private void drawGlow(Glow g, float alpha) {
        SpriteAPI sp = g.sprite;
        float sw = sp.getWidth();
        float sh = sp.getHeight();
        float savedAngle = sp.getAngle();
        float savedAlpha = sp.getAlphaMult();
        Color savedColor = sp.getColor();
        int savedSrc = sp.getBlendSrc();
        int savedDst = sp.getBlendDest();
        // The pulse swings by ±1.5% at 20 rad/s, about 3.2 cycles per second, and scales both size
        // and alpha.
        float pulse = 1f + 0.015f * (float) Math.sin(g.age * 20f);

        sp.setAdditiveBlend();
        sp.setAngle(g.angleDeg);
        sp.setColor(g.color);
        // Binding once lets every layer use renderAtCenterNoBind.
        sp.bindTexture();
        for (int i = 0; i < LAYER_SCALE.length; i++) {
            float s = LAYER_SCALE[i] * pulse;
            // At alpha 1 and pulse 1, the layers draw at 0.62, 0.34 and 0.16, at scales 1.00, 1.09
            // and 1.20.
            float a = alpha * LAYER_ALPHA[i] * pulse;
            if (a <= 0.004f) continue;
            sp.setSize(g.w * s, g.h * s);
            sp.setAlphaMult(Math.min(1f, a));
            sp.renderAtCenterNoBind(g.x, g.y);
        }

        // Restores the saved state, since the sprite may be the ship's own object and is drawn
        // elsewhere.
        sp.setSize(sw, sh);
        sp.setAngle(savedAngle);
        sp.setAlphaMult(savedAlpha);
        // A null saved colour is not reapplied.
        if (savedColor != null) sp.setColor(savedColor);
        sp.setBlendFunc(savedSrc, savedDst);
    }

    @Override
    public void cleanup() {
        // Dropping the ship and sprite references lets them be released after combat; the static
        // is cleared only if it still points here.
        for (int i = 0; i < glows.length; i++) {
            glows[i].alive = false;
            glows[i].sprite = null;
            glows[i].ship = null;
        }
        if (active == this) active = null;
    }
}
