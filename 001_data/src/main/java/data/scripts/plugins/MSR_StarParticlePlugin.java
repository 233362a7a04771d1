/*
 * Keeps a shared pool of short-lived glowing star particles for combat. Callers add particles
 * through the static spawn method. advance moves and ages them on each unpaused frame and drops
 * expired ones. renderInWorldCoords draws each visible particle as additive four-point star
 * shapes. The pool is a static list, so every plugin instance and every spawn caller shares it,
 * and init empties it at the start of each battle.
 */
package data.scripts.plugins;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BaseEveryFrameCombatPlugin;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.ViewportAPI;
import com.fs.starfarer.api.input.InputEventAPI;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

public class MSR_StarParticlePlugin extends BaseEveryFrameCombatPlugin {

    /**
     * One particle. Velocity is per second, since advance scales it by the frame time; age and
     * life are in seconds. The color's alpha caps the particle's brightness.
     */
    private static final class Star {
        float x;
        float y;
        float vx;
        float vy;
        float age;
        float life;
        float size;
        Color color;
    }

    private static final List<Star> STARS = new ArrayList<>();
    /**
     * Hard cap on live particles; spawn silently drops new ones once the pool holds this many.
     */
    private static final int MAX_STARS = 1200;
    /**
     * Length of the cross arms as a fraction of the long arm; WIDTH_RATIO below gives the halo
     * width as a fraction of the long arm.
     */
    private static final float SHORT_AXIS_RATIO = 0.42F;
    private static final float WIDTH_RATIO = 0.16F;

    private CombatEngineAPI engine;

    @Override
    public void init(CombatEngineAPI engine) {
        this.engine = engine;
        // Clears particles left over from an earlier battle, because the static list outlives the
        // engine instance.
        STARS.clear();
        Logger logger = Global.getLogger(MSR_StarParticlePlugin.class);
        logger.info("StarParticle plugin init");
    }

    public static void spawn(float x, float y, float vx, float vy, float size, float duration, Color color) {
        // A zero or negative size or life would give an invisible or instantly expired particle,
        // so such calls are ignored.
        if (size <= 0F || duration <= 0F) return;
        if (STARS.size() >= MAX_STARS) {
            return;
        }

        Star star = new Star();
        star.x = x;
        star.y = y;
        star.vx = vx;
        star.vy = vy;
        star.size = size;
        star.life = duration;
        star.age = 0F;
        star.color = color;
        STARS.add(star);
    }

    @Override
    public void advance(float amount, List<InputEventAPI> events) {
        if (engine == null || engine.isPaused()) {
            return;
        }
        if (STARS.isEmpty()) {
            return;
        }

        Iterator<Star> iter = STARS.iterator();
        while (iter.hasNext()) {
            Star star = iter.next();
            // Expiry is checked before movement, so a particle on its last frame is dropped where
            // it is. Removal goes through the iterator, which avoids a concurrent modification
            // error.
            star.age += amount;
            if (star.age >= star.life) {
                iter.remove();
                continue;
            }
            star.x += star.vx * amount;
            star.y += star.vy * amount;
        }
    }

    @Override
    public void renderInWorldCoords(ViewportAPI viewport) {
        if (engine == null || STARS.isEmpty()) {
            return;
        }

        Vector2f center = viewport.getCenter();
        float halfWidth = viewport.getVisibleWidth() * 0.5F;
        float halfHeight = viewport.getVisibleHeight() * 0.5F;
        // The 200-unit margin beyond the visible area keeps particles near the edge from popping
        // in once their arms reach the screen.
        float maxDX = halfWidth + 200F;
        float maxDY = halfHeight + 200F;

        // Saves the enable and blend state so that the texture, lighting and blend changes below
        // do not leak into later rendering.
        GL11.glPushAttrib(GL11.GL_ENABLE_BIT | GL11.GL_COLOR_BUFFER_BIT);
        GL11.glDisable(GL11.GL_CULL_FACE);
        GL11.glDisable(GL11.GL_LIGHTING);
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        GL11.glEnable(GL11.GL_BLEND);
        // Additive blending, so overlapping particles brighten instead of covering each other.
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);

        // All particles share one triangle batch, and each particle adds four diamonds, which is
        // eight triangles.
        GL11.glBegin(GL11.GL_TRIANGLES);
        for (Star star : STARS) {
            if (Math.abs(star.x - center.x) > maxDX || Math.abs(star.y - center.y) > maxDY) {
                continue;
            }

            float ageRatio = star.age / star.life;
            float alphaMult = 1F - ageRatio;
            if (alphaMult <= 0F) {
                continue;
            }

            float speedX = star.vx;
            float speedY = star.vy;
            float speed = (float) Math.sqrt(speedX * speedX + speedY * speedY);
            float dirX = 1F;
            float dirY = 0F;
            // A near-zero velocity has no usable direction, so the star points along +x instead of
            // dividing by almost zero.
            if (speed >= 0.001F) {
                dirX = speedX / speed;
                dirY = speedY / speed;
            }

            float perpX = -dirY;
            float perpY = dirX;

            // The star shrinks from full size to 70% as it fades. Example: size 20 at half life
            // gives alphaMult 0.5, a long arm of 20 × 0.85 = 17, a short arm of 7.14 and a halo
            // width of 2.72.
            float longAxis = star.size * (0.7F + 0.3F * alphaMult);
            float shortAxis = longAxis * SHORT_AXIS_RATIO;
            float haloWidth = longAxis * WIDTH_RATIO;

            float red = star.color.getRed() / 255F;
            float green = star.color.getGreen() / 255F;
            float blue = star.color.getBlue() / 255F;
            float alphaBase = star.color.getAlpha() / 255F;
            float alpha = Math.min(1F, alphaMult) * alphaBase;

            GL11.glColor4f(red, green, blue, alpha * 0.85F);
            diamond(star, dirX, dirY, longAxis, haloWidth);

            GL11.glColor4f(red, green, blue, alpha * 0.7F);
            diamond(star, perpX, perpY, shortAxis, haloWidth * 1.1F);

            // The white core fades more slowly than the colored arms: at alphaMult 0.5 it keeps
            // 0.7 of the base alpha, while the arms keep 0.5.
            float coreBoost = Math.min(1F, alphaMult * 1.4F) * alphaBase;
            GL11.glColor4f(1F, 1F, 1F, coreBoost);
            diamond(star, dirX, dirY, longAxis * 0.22F, longAxis * 0.12F);
            diamond(star, perpX, perpY, shortAxis * 0.5F, longAxis * 0.12F);
        }
        GL11.glEnd();

        GL11.glPopAttrib();
    }

    /**
     * Emits two triangles that share the tip-to-tail diagonal, forming a rhombus centered on the
     * star. It reaches lengthAlong along the given unit direction and widthAcross to each side,
     * and must be called between glBegin(GL_TRIANGLES) and glEnd.
     */
    private static void diamond(Star star, float dirX, float dirY, float lengthAlong, float widthAcross) {
        float perpX = -dirY;
        float perpY = dirX;

        float tipX = star.x + dirX * lengthAlong;
        float tipY = star.y + dirY * lengthAlong;
        float tailX = star.x - dirX * lengthAlong;
        float tailY = star.y - dirY * lengthAlong;
        float leftX = star.x + perpX * widthAcross;
        float leftY = star.y + perpY * widthAcross;
        float rightX = star.x - perpX * widthAcross;
        float rightY = star.y - perpY * widthAcross;

        GL11.glVertex2f(tipX, tipY);
        GL11.glVertex2f(leftX, leftY);
        GL11.glVertex2f(tailX, tailY);

        GL11.glVertex2f(tipX, tipY);
        GL11.glVertex2f(rightX, rightY);
        GL11.glVertex2f(tailX, tailY);
    }
}
