/*
 * Tests the transition dash system. Charge-up moves nothing. On the first active frame the ship
 * lands on the far side of its target, stopped and facing back. High-explosive blasts hit the
 * target and any enemy along the way for 400 hull each and push them back toward the start. The
 * player's ship goes for the main reticle target when it is in range, otherwise the nearest enemy.
 * The AI dashes only at an enemy 150 to 1000 away.
 */
package data.shipsystems.scripts;

import static org.junit.jupiter.api.Assertions.*;

import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.ShipAPI.HullSize;
import com.fs.starfarer.api.combat.ShipSystemAPI;
import com.fs.starfarer.api.combat.ShipSystemAPI.SystemState;
import com.fs.starfarer.combat.entities.Ship;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.lwjgl.util.vector.Vector2f;

class MSR_TransitionDashTest {

    @Test
    void landsBehindTheTargetAndBlastsItAndTheEnemiesOnThePath() {
        SystemHost h = new SystemHost();
        // target at 600 has radius 60; onPath lies 115 off the line of travel near its end and is
        // still hit; aside, 400 off the line, must stay untouched.
        Ship dasher = h.ship("dasher", 0, 0, 0, 50, HullSize.CRUISER), target = h.ship("target", 1, 600, 0, 60, HullSize.FRIGATE),
                onPath = h.ship("onPath", 1, 760, 115, 30, HullSize.FRIGATE), aside = h.ship("aside", 1, 600, 400, 30, HullSize.FRIGATE);
        // A starting velocity is set so the zero velocity after the dash shows the system clears
        // it.
        dasher.getVelocity().set(100, 50);
        ShipSystemAPI sys = h.system(dasher, "MSR_transition_dash", 0.2f, 0.1f, 0.1f, 1f, 2, false, MSR_TransitionDashStats.class, null);
        h.use(dasher);
        h.until(sys, SystemState.ACTIVE);
        assertEquals(new Vector2f(0, 0), dasher.getLocation()); // IN only picks the target
        h.run(0.1f);
        // 600 + 60 + 50 + 40 = 750 along x.
        assertEquals(new Vector2f(600 + 60 + 50 + 40, 0), dasher.getLocation()); // far side: rear extent + own radius + 40
        assertEquals(new Vector2f(0, 0), dasher.getVelocity());
        // Facing 180 points along −x, back at the target the ship has passed.
        assertEquals(180f, dasher.getFacing(), 1e-3);
        // 1000 − 400 = 600 for each of the two ships hit.
        assertEquals(List.of(600f, 600f, 1000f), List.of(target.getHitpoints(), onPath.getHitpoints(), aside.getHitpoints()));
        // Both hit ships are pushed 260 along −x, toward where the dasher started.
        assertEquals(List.of(new Vector2f(-260, 0), new Vector2f(-260, 0), new Vector2f()),
                List.of(target.getVelocity(), onPath.getVelocity(), aside.getVelocity()));
        assertTrue(h.engine.getExplosions().stream().allMatch(e -> e.getExplosionSpecIfExplosion().getDamageType() == DamageType.HIGH_EXPLOSIVE));
        assertEquals(2, h.engine.getArcs().size());
    }

    @Test
    void playerDashesBehindTheMainReticleTargetElseTheNearestEnemyInRange() {
        // Each pass builds a fresh SystemHost, so the two cases share no engine state.
        for (boolean inRange : new boolean[] {true, false}) {
            SystemHost h = new SystemHost();
            Ship dasher = h.ship("dasher", 0, 0, 0, 50, HullSize.CRUISER), near = h.ship("near", 1, 300, 0, 30, HullSize.FRIGATE),
                    aimed = h.ship("aimed", 1, 0, inRange ? 600 : 1200, 60, HullSize.FRIGATE);
            ShipSystemAPI sys = h.system(dasher, "MSR_transition_dash", 0.2f, 0.1f, 0.1f, 1f, 2, false, MSR_TransitionDashStats.class, null);
            h.engine.setPlayerShip(dasher);
            h.engine.getCombatUI().setMainTargetReticleTarget(aimed);
            h.engine.getCombatUI().setAllTargetReticleTargets(List.of(aimed));
            h.use(dasher);
            h.until(sys, SystemState.ACTIVE);
            h.run(0.1f);
            // behind = on the far side, rear extent + own radius + 40 past the target; out of RANGE: the nearest enemy
            assertEquals(inRange ? new Vector2f(0, 600 + 60 + 50 + 40) : new Vector2f(300 + 30 + 50 + 40, 0), dasher.getLocation());
        }
    }

    @Test
    void aiDashesOnlyAtAnEnemyBetween150And1000Away() {
        SystemHost h = new SystemHost();
        Ship dasher = h.ship("dasher", 0, 0, 0, 50, HullSize.CRUISER), enemy = h.ship("enemy", 1, 1100, 0, 50, HullSize.FRIGATE);
        ShipSystemAPI sys = h.system(dasher, "MSR_transition_dash", 0.2f, 0.1f, 0.1f, 1f, 2, false, MSR_TransitionDashStats.class, MSR_TransitionDashAI.class);
        // 1100 is beyond 1000, and in the next step 100 is under 150, so neither position starts a
        // dash.
        h.run(0.5f);
        enemy.getLocation().set(100, 0);
        h.run(0.5f);
        assertEquals(SystemState.IDLE, sys.getState());
        enemy.getLocation().set(600, 0);
        // At 600 the enemy is inside the band, and three frames are allowed for the AI to start
        // the dash.
        h.run(0.3f);
        assertTrue(sys.isActive());
    }
}
