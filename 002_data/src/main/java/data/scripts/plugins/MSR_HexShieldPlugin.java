package data.scripts.plugins;

import com.fs.starfarer.api.GameState;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BaseEveryFrameCombatPlugin;
import com.fs.starfarer.api.combat.BeamAPI;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.ShieldAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.combat.ViewportAPI;
import com.fs.starfarer.api.combat.listeners.ApplyDamageResultAPI;
import com.fs.starfarer.api.combat.listeners.DamageListener;
import com.fs.starfarer.api.graphics.SpriteAPI;
import com.fs.starfarer.api.input.InputEventAPI;

import java.awt.Color;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

/**
 * HEXAGONAL TEXTURE SHIELD (MSR)
 *
 * Shield look:
 *  - thin smooth rings near the shield circumference
 *  - full-shield flash when a huge hit is absorbed
 *  - soft honeycomb texture over a faint interior wash
 *  - localized hit-point luminance that fades over time
 */
public class MSR_HexShieldPlugin extends BaseEveryFrameCombatPlugin {

    public static final float CELL_SIZE_F = 0.165f;

    // Palette. GL blend is (SRC_ALPHA, ONE), so RGB behaves like additive light.
    public static final Color BASE_COLOR  = new Color(85, 165, 255);
    public static final Color FLASH_COLOR = new Color(215, 240, 255);

    // Mesh controls.
    public static final float RIM_BRIGHTNESS = 0.42f;
    public static final float SHIELD_FIT = 0.90f;

    // Base alpha of the interior wash and of the honeycomb lines.
    public static final float GLOW_BASE_ALPHA = 0.18f;
    public static final float HEX_LINE_ALPHA = 0.75f;

    // Smooth shield circumference rings. Intentionally thin and low alpha.
    public static final float RING_OUT_WIDTH = 3.0f;
    public static final float RING_IN_WIDTH = 1.2f;
    public static final float RING_INSET = 4.5f;
    public static final float RING_OUT_ALPHA = 0.35f;
    public static final float RING_IN_ALPHA = 0.15f;
    public static final float RING_FLASH_ALPHA = 0.90f;
    public static final int ARC_SEGMENTS = 56;

    // Segments of the shield fan.
    public static final int SECTOR_SEGMENTS = 64;

    // Lifetime in seconds of hit glows and of the full-shield flash.
    public static final float PULSE_DECAY = 0.55f;

    // Full flash for huge absorbed hits.
    public static final float FULL_FLASH_FRACTION = 0.05f;
    public static final float FULL_FLASH_MIN_DAMAGE = 1200f;

    // Hit glow radius as a fraction of the shield radius.
    public static final float HIT_GLOW_RADIUS_F = 0.30f;
    public static final int MAX_HITS = 16;

    public static final String HULLMOD_ID = "MISAIER_CHANGE";

    private static final int TEX_SIZE = 256;

    private CombatEngineAPI engine;
    private final Map<ShipAPI, HexHitListener> listeners = new HashMap<>();
    private SpriteAPI hexSprite = null;

    @Override
    public void init(CombatEngineAPI engine) {
        this.engine = engine;
        listeners.clear();
        if (hexSprite == null) {
            hexSprite = Global.getSettings().getSprite("fx", "hudun");
        }
    }

    @Override
    public void advance(float amount, List<InputEventAPI> events) {
        if (engine == null) return;
        if (Global.getCurrentState() != GameState.COMBAT || engine.isPaused()) return;

        for (ShipAPI s : engine.getShips()) {
            if (s.isHulk() || s.isShuttlePod()) continue;
            if (!hasHexShield(s)) continue;
            HexHitListener l = listeners.get(s);
            if (l == null) {
                l = new HexHitListener(s);
                s.addListener(l);
                listeners.put(s, l);
            }
            l.advance(amount);
        }

        Iterator<Map.Entry<ShipAPI, HexHitListener>> it = listeners.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<ShipAPI, HexHitListener> e = it.next();
            ShipAPI s = e.getKey();
            if (s.isHulk() || !engine.isEntityInPlay(s) || !hasHexShield(s)) {
                s.removeListener(e.getValue());
                it.remove();
            }
        }
    }

    private boolean hasHexShield(ShipAPI ship) {
        ShieldAPI shield = ship.getShield();
        if (shield == null || shield.getType() == ShieldAPI.ShieldType.PHASE) return false;
        ShipVariantAPI variant = ship.getVariant();
        return variant != null && variant.hasHullMod(HULLMOD_ID);
    }

    @Override
    public void renderInWorldCoords(ViewportAPI view) {
        if (engine == null || hexSprite == null) return;

        boolean any = false;
        for (ShipAPI s : engine.getShips()) {
            if (!hasHexShield(s)) continue;
            ShieldAPI shield = s.getShield();
            float arc = shield.getArc();
            float activeArc = Math.min(shield.getActiveArc(), arc);
            if (activeArc <= 0.001f) continue;

            float vizRadius = shield.getRadius();
            Vector2f center = shield.getLocation();
            if (!nearViewport(view, center, vizRadius)) continue;

            if (!any) {
                beginGL();
                any = true;
            }

            HexHitListener hit = listeners.get(s);
            float alphaMul = Math.min(1f, activeArc / Math.max(shield.getArc(), 0.001f));
            drawHoneycomb(center, vizRadius, shield.getFacing(), activeArc, alphaMul, hit);
        }
        if (any) endGL();
    }

    private void drawHoneycomb(Vector2f c, float r, float facingDeg, float arc, float alphaMul, HexHitListener hit) {
        float arcDeg = (float) Math.toDegrees(arc);
        boolean isFullSphere = arcDeg >= 359.5f;
        float halfDeg = arcDeg * 0.5f;
        r *= SHIELD_FIT;

        float flash = hit == null ? 0f : hit.overall;
        Color tint = lerp(BASE_COLOR, FLASH_COLOR, flash);

        // Soft interior wash under the honeycomb.
        drawShieldGlow(c, r, facingDeg, halfDeg, alphaMul, tint);

        // Honeycomb texture layer, brighter while flashing.
        drawHexSector(c, r, facingDeg, halfDeg, alphaMul, flash);

        drawHitGlows(c, r, hit);

        float ringAlpha = Math.min(1f, (0.35f + (RING_FLASH_ALPHA - 0.35f) * flash) * alphaMul);
        float innerRingAlpha = RING_IN_ALPHA * (0.4f + ringAlpha);  // 随主环联动
        drawShieldRings(c, r, facingDeg, halfDeg, isFullSphere, tint, ringAlpha, innerRingAlpha);
    }

    private void drawShieldGlow(Vector2f c, float r, float facingDeg, float halfDeg, float alphaMul, Color tint) {
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        float br = tint.getRed() / 255f;
        float bg = tint.getGreen() / 255f;
        float bb = tint.getBlue() / 255f;

        GL11.glBegin(GL11.GL_TRIANGLE_FAN);
        GL11.glColor4f(br, bg, bb, GLOW_BASE_ALPHA * alphaMul);
        GL11.glVertex2f(c.x, c.y);
        for (int i = 0; i <= SECTOR_SEGMENTS; i++) {
            float deg = facingDeg - halfDeg + 2f * halfDeg * i / (float) SECTOR_SEGMENTS;
            float x = c.x + sinDeg(deg) * r;
            float y = c.y + cosDeg(deg) * r;
            GL11.glColor4f(br, bg, bb, GLOW_BASE_ALPHA * RIM_BRIGHTNESS * alphaMul);
            GL11.glVertex2f(x, y);
        }
        GL11.glEnd();
    }

    // Honeycomb texture fan, fading towards the rim.
    private void drawHexSector(Vector2f c, float r, float facingDeg, float halfDeg, float alphaMul, float flash) {
        GL11.glEnable(GL11.GL_TEXTURE_2D);
        hexSprite.bindTexture();
        GL11.glTexEnvf(GL11.GL_TEXTURE_ENV, GL11.GL_TEXTURE_ENV_MODE, GL11.GL_MODULATE);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL11.GL_CLAMP);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL11.GL_CLAMP);

        float lineAlpha = HEX_LINE_ALPHA * (0.60f + 0.40f * flash) * alphaMul;
        float lineAlphaRim = lineAlpha * RIM_BRIGHTNESS;

        GL11.glBegin(GL11.GL_TRIANGLE_FAN);
        GL11.glColor4f(1f, 1f, 1f, lineAlpha);
        GL11.glTexCoord2f(0.5f, 0.5f);
        GL11.glVertex2f(c.x, c.y);
        for (int i = 0; i <= SECTOR_SEGMENTS; i++) {
            float deg = facingDeg - halfDeg + 2f * halfDeg * i / (float) SECTOR_SEGMENTS;
            float x = c.x + sinDeg(deg) * r;
            float y = c.y + cosDeg(deg) * r;
            float u = (x - c.x) / (2f * r) + 0.5f;
            float v = (y - c.y) / (2f * r) + 0.5f;
            GL11.glColor4f(1f, 1f, 1f, lineAlphaRim);
            GL11.glTexCoord2f(u, v);
            GL11.glVertex2f(x, y);
        }
        GL11.glEnd();
    }

    private void drawHitGlows(Vector2f c, float r, HexHitListener hit) {
        if (hit == null || hit.hits.isEmpty()) return;

        GL11.glDisable(GL11.GL_TEXTURE_2D);
        float glowR = r * HIT_GLOW_RADIUS_F;
        int segs = 20;

        for (Hit h : hit.hits) {
            float life = 1f - h.age / PULSE_DECAY;
            if (life <= 0f) continue;

            float a = h.strength * life;
            Color tint = lerp(BASE_COLOR, FLASH_COLOR, Math.min(1f, h.strength * 1.2f));
            float br = tint.getRed() / 255f;
            float bg = tint.getGreen() / 255f;
            float bb = tint.getBlue() / 255f;

            float gr = glowR * (0.80f + life * 0.60f);

            GL11.glBegin(GL11.GL_TRIANGLE_FAN);
            GL11.glColor4f(br, bg, bb, a);
            GL11.glVertex2f(h.x, h.y);
            for (int i = 0; i <= segs; i++) {
                float ang = (float) (Math.PI * 2.0 * i / segs);
                float vx = h.x + (float) Math.cos(ang) * gr;
                float vy = h.y + (float) Math.sin(ang) * gr;
                GL11.glColor4f(br, bg, bb, 0f);
                GL11.glVertex2f(vx, vy);
            }
            GL11.glEnd();
        }
    }

    private void drawShieldRings(Vector2f c, float r, float facingDeg, float halfDeg, boolean isFullSphere, Color tint, float alpha, float innerAlpha) {
        drawArcRing(c, r, facingDeg, halfDeg, isFullSphere, tint, alpha, RING_OUT_WIDTH);
        drawArcRing(c, Math.max(1f, r - RING_INSET), facingDeg, halfDeg, isFullSphere, tint, innerAlpha, RING_IN_WIDTH);
    }

    private void drawArcRing(Vector2f c, float r, float facingDeg, float halfDeg, boolean isFullSphere, Color tint, float alpha, float width) {
        if (alpha <= 0.001f) return;
        GL11.glLineWidth(width);
        glColor(tint, alpha);

        GL11.glBegin(GL11.GL_LINES);
        float px = 0f;
        float py = 0f;
        float cosBody = cosDeg(facingDeg);
        float sinBody = sinDeg(facingDeg);
        float a0 = facingDeg - halfDeg;
        float a1 = facingDeg + halfDeg;
        for (int i = 0; i <= ARC_SEGMENTS; i++) {
            float deg = a0 + (a1 - a0) * i / (float) ARC_SEGMENTS;
            float lx = sinDeg(deg) * r;
            float ly = cosDeg(deg) * r;
            // Rotate the local point by the shield facing.
            float x = c.x + lx * cosBody + ly * sinBody;
            float y = c.y - lx * sinBody + ly * cosBody;
            if (i > 0) {
                GL11.glVertex2f(px, py);
                GL11.glVertex2f(x, y);
            }
            px = x;
            py = y;
        }
        if (!isFullSphere) {
            radialEdge(c, r, a0, cosBody, sinBody);
            radialEdge(c, r, a1, cosBody, sinBody);
        }
        GL11.glEnd();
    }

    private static void radialEdge(Vector2f c, float r, float deg, float cosBody, float sinBody) {
        float lx = sinDeg(deg) * r;
        float ly = cosDeg(deg) * r;
        GL11.glVertex2f(c.x, c.y);
        GL11.glVertex2f(c.x + lx * cosBody + ly * sinBody, c.y - lx * sinBody + ly * cosBody);
    }

    private void generateHexTexture(int texId) {
        final int S = 256;
        final float cs = 21f;
        final float hexW = (float) Math.sqrt(3.0) * cs;
        final float stepU = 1.5f * cs;
        final float stepV = hexW;
        final float apothem = cs * (float) Math.sqrt(3.0) * 0.5f;
        final float lw = 2.6f;

        byte[] px = new byte[S * S * 4];
        for (int y = 0; y < S; y++) {
            float uu = y + 0.5f;
            for (int x = 0; x < S; x++) {
                float vv = x + 0.5f;
                float best = Float.MAX_VALUE;
                int cu = Math.round(uu / stepU);
                int cvGuess = Math.round((vv - (cu & 1) * stepV * 0.5f) / stepV);
                for (int du = -1; du <= 1; du++) {
                    for (int dv = -1; dv <= 1; dv++) {
                        int u = cu + du;
                        int v = cvGuess + dv;
                        float ccv = v * stepV + (u & 1) * stepV * 0.5f;
                        float ccu = u * stepU;
                        float pv = vv - ccv;
                        float pu = uu - ccu;
                        for (int k = 0; k < 6; k++) {
                            double a = Math.toRadians(k * 60);
                            float d = Math.abs(pv * (float) Math.cos(a) + pu * (float) Math.sin(a) - apothem);
                            if (d < best) best = d;
                        }
                    }
                }
                int i = (y * S + x) * 4;
                if (best < lw) {
                    int a = (int) ((1f - best / lw) * 255f);
                    px[i] = (byte) 0xFF;
                    px[i + 1] = (byte) 0xFF;
                    px[i + 2] = (byte) 0xFF;
                    px[i + 3] = (byte) a;
                }
            }
        }
        ByteBuffer buf = BufferUtils.createByteBuffer(px.length);
        buf.put(px);
        buf.rewind();
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, texId);
        GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA, S, S, 0, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, buf);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL11.GL_REPEAT);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL11.GL_REPEAT);
    }

    private void beginGL() {
        GL11.glPushAttrib(GL11.GL_ENABLE_BIT | GL11.GL_COLOR_BUFFER_BIT | GL11.GL_TEXTURE_BIT);
        GL11.glDisable(GL11.GL_CULL_FACE);
        GL11.glDisable(GL11.GL_LIGHTING);
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
    }

    private void endGL() {
        GL11.glPopAttrib();
    }

    private static void glColor(Color c, float a) {
        GL11.glColor4f(c.getRed() / 255f, c.getGreen() / 255f, c.getBlue() / 255f, a);
    }

    private static float sinDeg(float d) {
        return (float) Math.sin(Math.toRadians(d));
    }

    private static float cosDeg(float d) {
        return (float) Math.cos(Math.toRadians(d));
    }

    private static float clamp(float v, float lo, float hi) {
        return v < lo ? lo : (v > hi ? hi : v);
    }

    private static Color lerp(Color a, Color b, float t) {
        t = clamp(t, 0f, 1f);
        return new Color(
                (int) (a.getRed() + (b.getRed() - a.getRed()) * t),
                (int) (a.getGreen() + (b.getGreen() - a.getGreen()) * t),
                (int) (a.getBlue() + (b.getBlue() - a.getBlue()) * t)
        );
    }

    private boolean nearViewport(ViewportAPI view, Vector2f loc, float radius) {
        Vector2f center = view.getCenter();
        float halfW = view.getVisibleWidth() * 0.5f;
        float halfH = view.getVisibleHeight() * 0.5f;
        return Math.abs(loc.x - center.x) <= halfW + radius && Math.abs(loc.y - center.y) <= halfH + radius;
    }

    private static final class Hit {
        final float x, y, strength;
        float age;

        Hit(float x, float y, float strength) {
            this.x = x;
            this.y = y;
            this.strength = strength;
        }
    }

    private class HexHitListener implements DamageListener {
        private final ShipAPI ship;
        private final List<Hit> hits = new ArrayList<>();
        private float overall = 0f;

        private HexHitListener(ShipAPI ship) {
            this.ship = ship;
        }

        private void advance(float amount) {
            if (!hits.isEmpty()) {
                Iterator<Hit> i = hits.iterator();
                while (i.hasNext()) {
                    Hit h = i.next();
                    h.age += amount;
                    if (h.age >= PULSE_DECAY) i.remove();
                }
            }
            if (overall > 0f) {
                float fade = amount / PULSE_DECAY;
                overall = Math.max(0f, overall - fade);
            }
        }

        @Override
        public void reportDamageApplied(Object source, CombatEntityAPI target, ApplyDamageResultAPI result) {
            float dmg = result.getDamageToShields() + result.getOverMaxDamageToShields();
            if (dmg <= 0f) return;

            float maxFlux = ship.getMutableStats().getFluxCapacity().getModifiedValue();
            float fullThreshold = Math.max(FULL_FLASH_MIN_DAMAGE, maxFlux * FULL_FLASH_FRACTION);
            float s = Math.min(1f, dmg / fullThreshold);

            float hx, hy;
            if (source instanceof BeamAPI) {
                Vector2f to = ((BeamAPI) source).getTo();
                hx = to.x;
                hy = to.y;
            } else if (source instanceof DamagingProjectileAPI) {
                Vector2f loc = ((DamagingProjectileAPI) source).getLocation();
                hx = loc.x;
                hy = loc.y;
            } else {
                ShieldAPI sh = ship.getShield();
                Vector2f c = sh != null ? sh.getLocation() : ship.getLocation();
                hx = c.x;
                hy = c.y;
            }

            hits.add(new Hit(hx, hy, s));
            while (hits.size() > MAX_HITS) hits.remove(0);
            overall = Math.min(1f, overall + s);
        }
    }
}
