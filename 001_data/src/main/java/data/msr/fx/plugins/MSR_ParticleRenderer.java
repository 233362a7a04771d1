/*
 * Draws a shared particle pool above ships each frame. register installs one renderer per combat
 * engine, marked by a flag in the engine's custom data, and keeps it in a static so pool() can
 * hand its pool to other code. The pool is only created on the first pool() call, with
 * MAX_PARTICLES capacity. render advances the pool by the frame time, then batches and draws it
 * between a GL begin/ortho pair and its matching end calls. cleanup clears the pool and drops the
 * static reference.
 */
package data.msr.fx.plugins;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BaseCombatLayeredRenderingPlugin;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEngineLayers;
import com.fs.starfarer.api.combat.ViewportAPI;

import data.msr.fx.util.MSR_GL11Kit;
import data.msr.fx.util.MSR_ParticlePool;

import java.util.EnumSet;

public class MSR_ParticleRenderer extends BaseCombatLayeredRenderingPlugin {

    private static final String KEY_PARTICLE_RENDERER = "MSR_ParticleRenderer_registered";
    /**
     * Read only when the pool is first created; later changes do not resize an existing pool.
     */
    public static int MAX_PARTICLES = 2000;
    /**
     * Passed to begin on every render, so it can be toggled between frames.
     */
    public static boolean ADDITIVE = true;

    /**
     * Last registered renderer; pool() returns null until register has run.
     */
    private static MSR_ParticleRenderer active;

    private MSR_ParticlePool pool;
    private final MSR_GL11Kit.VertexBatch batch = new MSR_GL11Kit.VertexBatch();
    private boolean loggedFailure;

    public static void register(CombatEngineAPI engine) {
        if (engine == null) return;
        // The flag makes register a no-op for an engine already handled. It is set before the
        // plugin is added, so a failed add is not retried.
        if (engine.getCustomData().get(KEY_PARTICLE_RENDERER) != null) return;
        try {
            engine.getCustomData().put(KEY_PARTICLE_RENDERER, Boolean.TRUE);
            MSR_ParticleRenderer r = new MSR_ParticleRenderer();
            engine.addLayeredRenderingPlugin(r);
            active = r;
        } catch (Throwable t) {
            // best effort
        }
    }

    /**
     * Callers must handle null when no renderer is registered.
     */
    public static MSR_ParticlePool pool() {
        MSR_ParticleRenderer r = active;
        if (r == null) return null;
        if (r.pool == null) {
            r.pool = new MSR_ParticlePool(MAX_PARTICLES);
        }
        return r.pool;
    }

    // ================= contratto layered rendering =================

    @Override
    public EnumSet<CombatEngineLayers> getActiveLayers() {
        return EnumSet.of(CombatEngineLayers.ABOVE_SHIPS_LAYER);
    }

    @Override
    public float getRenderRadius() {
        // Large enough to cover any view, so the renderer is not skipped by distance.
        return 100000f;
    }

    @Override
    public boolean isExpired() {
        // Never expires on its own; it lasts until cleanup.
        return false;
    }

    @Override
    public void render(CombatEngineLayers layer, ViewportAPI viewport) {
        CombatEngineAPI engine = Global.getCombatEngine();
        if (engine == null || viewport == null) return;
        // Nothing is updated or drawn until someone has asked for the pool.
        if (pool == null) return;

        // Paused frames use zero time, so particles freeze but are still drawn.
        float dt = engine.isPaused() ? 0f : engine.getElapsedInLastFrame();
        pool.update(dt);
        // Avoids all GL setup when no particle is active.
        if (pool.activeCount() == 0) return;

        try {
            // Each finally undoes the step opened just before it, in reverse order: endOrtho, then
            // end.
            MSR_GL11Kit.begin(ADDITIVE);
            try {
                MSR_GL11Kit.worldOrtho(viewport);
                try {
                    batch.reset();
                    pool.draw(batch, viewport);
                    batch.drawTriangles();
                } finally {
                    MSR_GL11Kit.endOrtho();
                }
            } finally {
                MSR_GL11Kit.end();
            }
        } catch (RuntimeException t) {
            // Only the first failure is logged, so a persistent error does not flood the log every
            // frame.
            if (!loggedFailure) {
                loggedFailure = true;
                Global.getLogger(MSR_ParticleRenderer.class).error("MSR_ParticleRenderer render failed", t);
            }
        } finally {
            // safety net: ripristina sempre lo stato GL anche in caso di eccezione
            MSR_GL11Kit.abort();
        }
    }

    @Override
    public void cleanup() {
        // The static is cleared only if it still points here, so a renderer registered later is
        // kept.
        if (pool != null) pool.clear();
        if (active == this) active = null;
    }
}
