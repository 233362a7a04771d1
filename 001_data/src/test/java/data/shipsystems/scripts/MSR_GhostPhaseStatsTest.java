/*
 * Tests the ghost phase system in SystemHost frames. The ship phases during charge-up. At full
 * level, enemy sight drops from 1000 to 200 for enemies within 2500 and recovers as soon as one
 * leaves that range. Twelve distortion ripples exist while active and none after. A second ghost
 * far from any enemy does not undo the first one's debuff. While phased, only enemy shots inside
 * the core and enemy beams reach the hull.
 */
package data.shipsystems.scripts;

import static org.junit.jupiter.api.Assertions.*;

import com.fs.starfarer.api.combat.BeamAPI;
import com.fs.starfarer.api.combat.DamageAPI;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.ShipAPI.HullSize;
import com.fs.starfarer.api.combat.ShipSystemAPI;
import com.fs.starfarer.api.combat.ShipSystemAPI.SystemState;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.loading.WeaponSlotAPI;
import com.fs.starfarer.api.loading.WeaponSpecAPI;
import com.fs.starfarer.combat.entities.Projectile;
import com.fs.starfarer.combat.entities.Ship;
import java.util.List;
import org.dark.shaders.distortion.DistortionShader;
import org.junit.jupiter.api.Test;
import org.lwjgl.util.vector.Vector2f;

class MSR_GhostPhaseStatsTest {

    /**
     * Effective sight from a base of 1000, so 1000 means no sight modifier is in force and 200
     * means the debuff is applied.
     */
    private static float sight(Ship s) {
        return s.getMutableStats().getSightRadiusMod().computeEffective(1000f);
    }

    private static Projectile shot(Ship source, float x, float amount) {
        // A bare energy projectile owned by the source ship, placed at (x, 0) with the given
        // damage; the ghost sits at the origin with radius 50.
        return new Projectile(source, null, null, new DamageAPI(amount, DamageType.ENERGY), 0f, new Vector2f(x, 0), 0f);
    }

    @Test
    void phasesRipplesAndDebuffsEnemySightWithin2500UntilItEnds() {
        SystemHost h = new SystemHost();
        // near at 2000 is inside 2500, far at 3000 is outside, and friend at 1000 is on the
        // ghost's own side, so only near may lose sight.
        Ship ghost = h.ship("ghost", 0, 0, 0, 50, HullSize.CRUISER), near = h.ship("near", 1, 2000, 0, 50, HullSize.CRUISER),
                far = h.ship("far", 1, 3000, 0, 50, HullSize.CRUISER), friend = h.ship("friend", 0, 1000, 0, 50, HullSize.CRUISER);
        ShipSystemAPI sys = h.system(ghost, "MSR_ghost_phase", 0.5f, 2f, 0.5f, 1f, 0, false, MSR_GhostPhaseStats.class, null);
        h.use(ghost);
        // Two frames into the 0.5 s charge-up the ship is already phased.
        h.run(0.2f);
        assertTrue(ghost.isPhased());
        assertEquals(1000f, sight(near)); // not yet at full level
        h.until(sys, SystemState.ACTIVE);
        assertEquals(List.of(200f, 1000f, 1000f), List.of(sight(near), sight(far), sight(friend)));
        assertEquals(12, DistortionShader.getDistortions().size());
        // At 2600 near is past 2500, and one frame later its sight is back to 1000, so range is
        // checked every frame and not only at activation.
        near.getLocation().set(2600, 0);
        h.run(0.1f);
        assertEquals(1000f, sight(near));
        near.getLocation().set(2000, 0);
        h.until(sys, SystemState.OUT);
        h.run(0.1f);
        assertTrue(ghost.isPhased()); // level above 0.5
        h.until(sys, SystemState.IDLE);
        assertFalse(ghost.isPhased());
        assertEquals(1000f, sight(near));
        assertTrue(DistortionShader.getDistortions().isEmpty());
    }

    @Test
    void aSecondGhostFarFromTheEnemyLeavesTheFirstOnesDebuff() {
        SystemHost h = new SystemHost();
        Ship ghost = h.ship("ghost", 0, 0, 0, 50, HullSize.CRUISER), near = h.ship("near", 1, 2000, 0, 50, HullSize.CRUISER),
                other = h.ship("other", 0, -6000, 0, 50, HullSize.CRUISER);
        ShipSystemAPI sys = h.system(ghost, "MSR_ghost_phase", 0.5f, 2f, 0.5f, 1f, 0, false, MSR_GhostPhaseStats.class, null);
        // The spec was already registered by the system call above, so setSystem alone gives the
        // second ship the same system.
        other.setSystem("MSR_ghost_phase");
        h.use(ghost);
        h.use(other);
        h.until(sys, SystemState.ACTIVE);
        h.run(0.2f);
        // other is 8000 from near, so its own pass finds no enemy in range; near must still show
        // the 200 set by the first ghost.
        assertEquals(200f, sight(near));
    }

    @Test
    void onlyEnemyShotsAndBeamsThroughTheCoreDamageIt() {
        SystemHost h = new SystemHost();
        Ship ghost = h.ship("ghost", 0, 0, 0, 50, HullSize.CRUISER), enemy = h.ship("enemy", 1, 800, 0, 50, HullSize.CRUISER);
        ShipSystemAPI sys = h.system(ghost, "MSR_ghost_phase", 0.5f, 2f, 0.5f, 1f, 0, false, MSR_GhostPhaseStats.class, null);
        h.use(ghost);
        h.until(sys, SystemState.ACTIVE);
        // Three cases: an enemy shot 10 from the centre, one of the ghost's own shots 10 from the
        // centre, and an enemy shot at 200, outside the 50 radius.
        Projectile enemyInCore = shot(enemy, 10, 100), friendlyInCore = shot(ghost, 10, 100), enemyOutside = shot(enemy, 200, 100);
        h.engine.getProjectiles().addAll(List.of(enemyInCore, friendlyInCore, enemyOutside));
        WeaponAPI lance = new WeaponAPI(new WeaponSpecAPI("lance", 500f, DamageType.ENERGY), enemy, new WeaponSlotAPI("WS1", new Vector2f()));
        h.engine.getBeams().add(new BeamAPI(lance, ghost) {
            public float getBrightness() { return 0.8f; }
        });
        h.run(0.1f);
        // One 0.1 s frame: 100 from the enemy shot in the core, plus the beam's 500 × 0.1 s × 0.8
        // brightness = 40, gives 1000 − 100 − 40 = 860.
        assertEquals(1000f - 100f - 500f * 0.1f * 0.8f, ghost.getHitpoints(), 1e-3);
        // Only the enemy shot in the core is consumed; the other two stay in the list, in their
        // order.
        assertEquals(List.of(friendlyInCore, enemyOutside), h.engine.getProjectiles());
        h.engine.getBeams().clear();
        h.until(sys, SystemState.IDLE);
        h.engine.getProjectiles().add(shot(enemy, 0, 100)); // not phased any more: an ordinary hit, no stray damage
        h.run(0.1f);
        // 760 is 860 minus the single new 100-damage hit, so the two shots still left in the list
        // add nothing.
        assertEquals(1000f - 100f - 40f - 100f, ghost.getHitpoints(), 1e-3);
    }
}
