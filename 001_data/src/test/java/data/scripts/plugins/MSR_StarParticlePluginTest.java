/*
 * Checks the star particle plugin. Stars added with the static spawn move by their velocity,
 * disappear after their lifetime, and are all dropped when the plugin is initialised. Spawned
 * stars live in a static list, so they are shared across plugin instances, and init clears them.
 */
package data.scripts.plugins;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import data.msr.test.TestGL;
import java.awt.Color;
import org.junit.jupiter.api.Test;

class MSR_StarParticlePluginTest {

    @Test
    void starsMoveExpireAndAreClearedOnInit() throws Exception {
        TestGL.display();
        CombatEngineAPI engine = new CombatEngineAPI();
        Global.setCombatEngine(engine);
        MSR_StarParticlePlugin plugin = new MSR_StarParticlePlugin();
        engine.addPlugin(plugin);
        // The star starts at (-60, 0) and moves at 100 units per second along x, with a 1 second
        // life.
        MSR_StarParticlePlugin.spawn(-60f, 0f, 100f, 0f, 30f, 1f, Color.WHITE);

        TestGL.frame(engine);
        assertTrue(TestGL.lit(-64, -4, -56, 4) > 0);
        engine.advance(0.5f);                        // moved 50 to the right
        TestGL.frame(engine);
        assertEquals(0, TestGL.lit(-64, -4, -56, 4));
        // -60 + 100·0.5 = -10, so the star now lights the box around x = -10.
        assertTrue(TestGL.lit(-14, -4, -6, 4) > 0);
        engine.advance(0.6f);                        // past its 1 s life
        TestGL.frame(engine);
        // 0.5 + 0.6 = 1.1 s passes the 1 s life, so nothing is drawn anywhere in the viewport.
        assertEquals(0, TestGL.lit(-128, -128, 128, 128));

        MSR_StarParticlePlugin.spawn(0f, 0f, 0f, 0f, 30f, 1f, Color.WHITE);
        // init removes even a freshly spawned star before any frame has advanced it.
        plugin.init(engine);
        TestGL.frame(engine);
        assertEquals(0, TestGL.lit(-128, -128, 128, 128));
    }
}
