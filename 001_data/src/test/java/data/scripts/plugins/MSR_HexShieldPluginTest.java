/*
 * Checks the hex shield plugin in a stub combat engine. It draws a hex wall only over the raised
 * arc of ships carrying its hullmod, a hit brightens the cells near the impact more than cells
 * further out, and enemy projectiles inside the shield feed the particle pool. Each case first
 * installs an engine and combat state through Global, then adds plugins and ships, advances time,
 * and reads back rendered pixels or particle counts.
 */
package data.scripts.plugins;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fs.starfarer.api.GameState;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.DamageAPI;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.ShieldAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.combat.entities.Projectile;
import com.fs.starfarer.combat.entities.Ship;
import data.msr.combat.plugins.MSR_EveryFrameCombatPlugin;
import data.msr.fx.plugins.MSR_ParticleRenderer;
import data.msr.fx.util.MSR_ParticlePool;
import data.msr.test.TestGL;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.util.vector.Vector2f;

class MSR_HexShieldPluginTest {
    /**
     * A fresh engine is built before each case and ended after it.
     */
    private CombatEngineAPI engine;

    @BeforeEach
    void combat() {
        // The hullmod id is registered so that ships listing it can resolve it. The state is set
        // to COMBAT, and the viewport is shared with TestGL so world coordinates map onto the
        // pixels it reads.
        Global.getSettings().registerHullMod(MSR_HexShieldPlugin.HULLMOD_ID, new BaseHullMod());
        Global.setCurrentState(GameState.COMBAT);
        engine = new CombatEngineAPI();
        Global.setCombatEngine(engine);
        engine.setViewport(TestGL.VIEW);
    }

    @AfterEach
    void end() {
        // Ending combat and restoring the campaign state keeps one case's engine and state out of
        // the next.
        engine.endCombat();
        Global.setCurrentState(GameState.CAMPAIGN);
    }

    // A ship at (x, 0) with a raised front shield facing 0 degrees, arc 90, radius 50.
    private Ship ship(float x, String... hullMods) {
        // The id is built from x so that two ships in one case get distinct ids. Owner 0 is the
        // friendly side.
        Ship ship = engine.createShip("s" + x, new ShipVariantAPI(new ShipHullSpecAPI("h", ShipAPI.HullSize.CRUISER), hullMods), 0);
        ship.getLocation().set(x, 0f);
        ship.setShield(new ShieldAPI(ShieldAPI.ShieldType.FRONT, 90f, 50f));
        // The new shield starts off, so it is raised here.
        ship.getShield().setOn(true);
        engine.addShip(ship);
        return ship;
    }

    @Test
    void wallDrawnOverTheRaisedArcOfHullmodShipsOnly() throws Exception {
        TestGL.display();
        engine.addPlugin(new MSR_HexShieldPlugin());
        ship(-60f, MSR_HexShieldPlugin.HULLMOD_ID);
        ship(60f);
        // Forty frames of 1/60 s run the plugin for about two thirds of a second before anything
        // is drawn.
        for (int i = 0; i < 40; i++) engine.advance(1f / 60f);
        TestGL.frame(engine);
        // Ahead of the ship at -60, this box spans 20 to 45 units forward, within the radius of 50
        // and the facing of 0.
        assertTrue(TestGL.lit(-40, -12, -15, 12) > 100);    // inside the arc
        assertEquals(0, TestGL.lit(-110, -50, -65, 50));    // behind the ship
        // From the ship at (-60, 0), the box centred near (-60, 35) sits about 90 degrees off the
        // facing, outside the ±45 degree arc.
        assertEquals(0, TestGL.lit(-72, 20, -48, 50));      // beside it, outside the 90 degree arc
        assertEquals(0, TestGL.lit(65, -50, 110, 50));      // the ship without the hullmod
    }

    @Test
    void aHitGlowsOnTheCellItLightsNotOnCellsFurtherOut() throws Exception {
        TestGL.display();
        engine.addPlugin(new MSR_HexShieldPlugin());
        Ship ship = ship(0f, MSR_HexShieldPlugin.HULLMOD_ID);
        // The shield is swapped for a full 360 degree dome of radius 120, and the new shield has
        // to be raised again.
        ship.setShield(new ShieldAPI(ShieldAPI.ShieldType.FRONT, 360f, 120f));
        ship.getShield().setOn(true);
        for (int i = 0; i < 40; i++) engine.advance(1f / 60f);
        TestGL.frame(engine);
        // These are the brightness baselines of the two strips before any hit. The check compares
        // gains, not absolute values.
        long struck = TestGL.brightness(80, -30, 100, 60), further = TestGL.brightness(100, -30, 120, 60);
        Ship enemy = engine.createShip("enemy", new ShipVariantAPI(new ShipHullSpecAPI("enemy", ShipAPI.HullSize.FRIGATE)), 1);
        // The shot belongs to owner 1, an enemy, and sits at (70, 0), inside the dome of radius
        // 120.
        engine.getProjectiles().add(new Projectile(enemy, null, null, new DamageAPI(300f, DamageType.ENERGY), 0f, new Vector2f(70f, 0f), 0f));
        engine.advance(0.05f);
        // The strip at 80..100 must gain more brightness than the strip at 100..120.
        TestGL.frame(engine);
        // the shot at 70 lights the cell drawn at about (94, 18) on the dome
        assertTrue(TestGL.brightness(80, -30, 100, 60) - struck > TestGL.brightness(100, -30, 120, 60) - further);
    }

    @Test
    void enemyProjectileInTheShieldAddsParticles() {
        // Both plugins are added before the ship, and the particle pool is read through
        // MSR_ParticleRenderer.
        engine.addPlugin(new MSR_EveryFrameCombatPlugin());
        engine.addPlugin(new MSR_HexShieldPlugin());
        ship(0f, MSR_HexShieldPlugin.HULLMOD_ID);
        for (int i = 0; i < 40; i++) engine.advance(1f / 60f);
        MSR_ParticlePool pool = MSR_ParticleRenderer.pool();
        int before = pool.activeCount();
        engine.advance(0.05f);
        // With no projectile present, one 0.05 s step may add at most one particle.
        assertTrue(pool.activeCount() - before <= 1);  // ambient shimmer only

        Ship enemy = engine.createShip("enemy", new ShipVariantAPI(new ShipHullSpecAPI("enemy", ShipAPI.HullSize.FRIGATE)), 1);
        // At (40, 5) the shot is about 40.3 units from the ship and about 7 degrees off its
        // facing. That places it inside the radius of 50 and the 90 degree arc.
        Projectile shot = new Projectile(enemy, null, null, new DamageAPI(100f, DamageType.ENERGY), 0f, new Vector2f(40f, 5f), 0f);
        engine.getProjectiles().add(shot);
        before = pool.activeCount();
        engine.advance(0.05f);
        assertTrue(pool.activeCount() - before >= MSR_HexShieldPlugin.IMPACT_PARTICLES);
    }
}
