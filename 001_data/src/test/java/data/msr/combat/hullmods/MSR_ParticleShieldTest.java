/*
 * Drives the MSR_ParticleShield hull mod through real frames on a GL display. It sets up a cruiser
 * carrying the mod and a front shield, on an engine running the MSR combat plugin. It then reads
 * particle counts from the shared renderer pool, and lit pixels from a rendered frame, first with
 * the shield down and then with it up.
 */
package data.msr.combat.hullmods;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.ShieldAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.combat.entities.Ship;
import data.msr.combat.plugins.MSR_EveryFrameCombatPlugin;
import data.msr.fx.plugins.MSR_ParticleRenderer;
import data.msr.test.TestGL;
import org.junit.jupiter.api.Test;

class MSR_ParticleShieldTest {

    @Test
    void particlesInsideTheRaisedShieldOnly() throws Exception {
        // Creates the GL display on the first call; later calls reuse it.
        TestGL.display();
        Global.getSettings().registerHullMod("MSR_ParticleShield", new MSR_ParticleShield());
        CombatEngineAPI engine = new CombatEngineAPI();
        Global.setCombatEngine(engine);
        engine.addPlugin(new MSR_EveryFrameCombatPlugin());
        Ship ship = engine.createShip("s", new ShipVariantAPI(
                new ShipHullSpecAPI("h", ShipAPI.HullSize.CRUISER), "MSR_ParticleShield"), 0);
        ShieldAPI shield = new ShieldAPI(ShieldAPI.ShieldType.FRONT, 90f, 100f);
        ship.setShield(shield);
        engine.addShip(ship);

        engine.advance(1f / 60f);
        // With the shield down, no particles are emitted.
        assertEquals(0, MSR_ParticleRenderer.pool().activeCount());

        shield.setOn(true);
        for (int i = 0; i < 20; i++) engine.advance(1f / 60f);
        // Twenty frames with the shield up leave every emitted particle alive, EMIT_PER_FRAME for
        // each frame.
        assertEquals(20 * MSR_ParticleShield.EMIT_PER_FRAME, MSR_ParticleRenderer.pool().activeCount());
        TestGL.frame(engine);
        // TestGL counts a pixel as lit when R+G+B exceeds 6, at one world unit per pixel around
        // the origin.
        assertTrue(TestGL.lit(20, -20, 90, 20) > 100);   // in the arc, facing 0
        assertEquals(0, TestGL.lit(-100, -100, -10, 100)); // behind
        engine.endCombat();
    }
}
