/*
 * Tests the lightning strike system. A use blinds the nearest enemy in range (sight 0) without
 * damaging it, and leaves one floating text, two arcs and an EMP impact sound. Striking an already
 * blinded target caps the blindness at 6 s, after which the listener removes itself and sight
 * returns. The AI spends a charge only on a target in range that is not yet blinded.
 */
package data.shipsystems.scripts;

import static org.junit.jupiter.api.Assertions.*;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.ShipAPI.HullSize;
import com.fs.starfarer.api.combat.ShipSystemAPI;
import com.fs.starfarer.api.combat.ShipSystemAPI.SystemState;
import com.fs.starfarer.combat.entities.Ship;
import java.util.List;
import org.junit.jupiter.api.Test;

class MSR_LightningStrikeTest {

    private static float sight(Ship s) {
        return s.getMutableStats().getSightRadiusMod().computeEffective(1000f);
    }

    @Test
    void blindsTheNearestEnemyInRangeForAtMost6SecondsThenRestores() {
        SystemHost h = new SystemHost();
        Ship caster = h.ship("caster", 0, 0, 0, 50, HullSize.CRUISER), target = h.ship("target", 1, 500, 0, 50, HullSize.CRUISER),
                far = h.ship("far", 1, 800, 0, 50, HullSize.CRUISER);
        // Charge-up 0.2, active 0.1, charge-down 0.1, cooldown 0.2 and 3 charges.
        ShipSystemAPI sys = h.system(caster, "MSR_lightning_strike", 0.2f, 0.1f, 0.1f, 0.2f, 3, false, MSR_LightningStrikeStats.class, null);
        assertEquals("就绪", sys.getInfoText());
        h.use(caster);
        h.run(0.1f);
        // target at 500 is nearer than far at 800, so only target is blinded.
        assertEquals(List.of(0f, 1000f), List.of(sight(target), sight(far)));
        assertEquals(List.of("视野瘫痪"), h.engine.getFloatingTexts().stream().map(t -> t.text()).toList());
        assertEquals(2, h.engine.getArcs().size());
        assertEquals("voltaic_discharge_emp_impact", Global.getSoundPlayer().getPlayed().get(Global.getSoundPlayer().getPlayed().size() - 1).id());
        assertEquals(1000f, target.getHitpoints()); // no damage
        h.until(sys, SystemState.IDLE);
        h.use(caster); // the only enemy in range is blinded: hit again, 4 + 4 capped at 6 s
        h.run(0.1f);
        // Two uses out of three charges leave 1.
        assertEquals(1, sys.getAmmo());
        h.run(5.8f);
        // 0.1 + 5.8 = 5.9 s after the second use the target is still blind; by 6.2 s its sight is
        // back, which fits the 6 s cap and not the 8 s of 4 + 4.
        assertEquals(0f, sight(target));
        h.run(0.3f);
        assertEquals(1000f, sight(target));
        assertTrue(target.getListeners(MSR_LightningStrikeStats.MSR_BlindScript.class).isEmpty());
    }

    @Test
    void aiStrikesOnlyAnUnblindedTargetInRange() {
        SystemHost h = new SystemHost();
        Ship caster = h.ship("caster", 0, 0, 0, 50, HullSize.CRUISER), enemy = h.ship("enemy", 1, 800, 0, 50, HullSize.CRUISER);
        ShipSystemAPI sys = h.system(caster, "MSR_lightning_strike", 0.2f, 0.1f, 0.1f, 0.2f, 3, false, MSR_LightningStrikeStats.class, MSR_LightningStrikeAI.class);
        h.run(1f);
        // At 800 nothing is struck in a full second, so all three charges remain.
        assertEquals(3, sys.getAmmo());
        enemy.getLocation().set(600, 0);
        h.run(0.3f);
        // At 600 the enemy is in range and one charge is spent within three frames.
        assertEquals(2, sys.getAmmo());
        h.run(2f); // still blinded
        assertEquals(2, sys.getAmmo());
    }
}
