/*
 * Tests the rift displacer on the player's ship. At full level, flux dissipation goes from 100 to
 * 300, own time to 1.6 and engine time to 0.85. Each blast is an energy explosion of radius 200
 * doing 10 down to 5 damage. Arcs appear only once the ship has moved 60. After IDLE every value
 * is back, each blast has left one rift, and the nearby enemy has lost 10 per blast.
 */
package data.shipsystems.scripts;

import static org.junit.jupiter.api.Assertions.*;

import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.ShipAPI.HullSize;
import com.fs.starfarer.api.combat.ShipSystemAPI;
import com.fs.starfarer.api.combat.ShipSystemAPI.SystemState;
import com.fs.starfarer.api.loading.DamagingExplosionSpec;
import com.fs.starfarer.combat.entities.Ship;
import java.util.List;
import org.junit.jupiter.api.Test;

class MSR_riftDisplacerStatsTest {

    @Test
    void boostsFluxAndTimeBlastsAtFullLevelAndArcsOnlyAfterMoving60() {
        SystemHost h = new SystemHost();
        Ship ship = h.ship("rift", 0, 0, 0, 50, HullSize.CRUISER), enemy = h.ship("enemy", 1, 150, 0, 50, HullSize.CRUISER);
        h.engine.setPlayerShip(ship);
        ship.getMutableStats().getFluxDissipation().setBaseValue(100f);
        ShipSystemAPI sys = h.system(ship, "MSR_rift_displacer", 0.25f, 0.5f, 0.3f, 1f, 0, false, MSR_riftDisplacerStats.class, null);
        h.use(ship);
        h.until(sys, SystemState.ACTIVE);
        h.run(0.1f);
        assertEquals(List.of(300f, 1.6f, 0.85f), List.of(ship.getMutableStats().getFluxDissipation().getModifiedValue(),
                ship.getMutableStats().getTimeMult().getModifiedValue(), h.engine.getTimeMult().getModifiedValue()));
        DamagingExplosionSpec blast = h.engine.getExplosions().get(0).getExplosionSpecIfExplosion();
        assertEquals(List.of(200f, 10f, 5f), List.of(blast.getRadius(), blast.getMaxDamage(), blast.getMinDamage()));
        assertEquals(DamageType.ENERGY, blast.getDamageType());
        // 30 from the origin is under 60, so no arcs yet.
        ship.getLocation().set(30, 0);
        h.run(0.1f);
        assertTrue(h.engine.getArcs().isEmpty());
        // This step is only 40 from the last position but 70 from the origin, so the 60 is
        // measured from where the ship began, not per frame.
        ship.getLocation().set(70, 0);
        h.run(0.1f);
        assertEquals(2, h.engine.getArcs().size());
        h.until(sys, SystemState.IDLE);
        assertEquals(List.of(100f, 1f, 1f), List.of(ship.getMutableStats().getFluxDissipation().getModifiedValue(),
                ship.getMutableStats().getTimeMult().getModifiedValue(), h.engine.getTimeMult().getModifiedValue()));
        int blasts = h.engine.getExplosions().size();
        assertEquals(blasts, h.engine.getRifts().size());
        // The enemy stands 150 from the origin, inside the 200 radius, and loses the full 10 per
        // blast; with 5 blasts that leaves 950, while the ship's own hull stays at 1000.
        assertEquals(1000f - 10f * blasts, enemy.getHitpoints(), 1e-3);
        assertEquals(1000f, ship.getHitpoints());
    }
}
