/*
 * Checks that the MSR combat plugin puts exactly the four MSR layered renderers on an engine, in a
 * set order. This must hold however many copies of the plugin are added, and must happen again for
 * a new engine.
 */
package data.msr.combat.plugins;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BaseCombatLayeredRenderingPlugin;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import data.msr.fx.plugins.MSR_GhostRenderer;
import data.msr.fx.plugins.MSR_HaloRenderer;
import data.msr.fx.plugins.MSR_ParticleRenderer;
import data.msr.fx.plugins.MSR_SilhouetteGlowRenderer;
import java.util.List;
import org.junit.jupiter.api.Test;

class MSR_EveryFrameCombatPluginTest {

    private static List<Class<?>> renderers(CombatEngineAPI engine) {
        // Lists the classes of the engine's layered plugins in order, so the comparison catches
        // both wrong order and duplicates.
        return engine.getLayeredPlugins().stream().<Class<?>>map(BaseCombatLayeredRenderingPlugin::getClass).toList();
    }

    @Test
    void registersTheFourRenderersOncePerEngine() {
        List<Class<?>> four = List.of(MSR_ParticleRenderer.class, MSR_HaloRenderer.class,
                MSR_GhostRenderer.class, MSR_SilhouetteGlowRenderer.class);
        CombatEngineAPI engine = new CombatEngineAPI();
        Global.setCombatEngine(engine);
        engine.addPlugin(new MSR_EveryFrameCombatPlugin());
        // A second plugin on the same engine must not add a second set of renderers.
        engine.addPlugin(new MSR_EveryFrameCombatPlugin());
        engine.advance(1f / 60f);
        assertEquals(four, renderers(engine));
        engine.endCombat();

        CombatEngineAPI next = new CombatEngineAPI();
        Global.setCombatEngine(next);
        // The new engine already has the four right after addPlugin, before any frame runs.
        next.addPlugin(new MSR_EveryFrameCombatPlugin());
        assertEquals(four, renderers(next));
        next.endCombat();
    }
}
