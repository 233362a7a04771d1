/*
 * Checks the Doppler shell system end to end. The player's ship and a second ship both use it:
 * each ship's own time goes to 2.8 while active, engine time drops to 0.8 on the player's account
 * only, and the states run from IN to IDLE before every value returns to 1. A second case checks
 * that the AI starts the system only with an enemy within 1400.
 */
package data.shipsystems.scripts;

import static org.junit.jupiter.api.Assertions.*;

import com.fs.starfarer.api.combat.ShipAPI.HullSize;
import com.fs.starfarer.api.combat.ShipSystemAPI;
import com.fs.starfarer.api.combat.ShipSystemAPI.SystemState;
import com.fs.starfarer.combat.entities.Ship;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class MSR_DopplerShellTest {

    @Test
    void speedsShipTimeAndSlowsEngineTimeOnlyForThePlayerUntilItEnds() {
        SystemHost h = new SystemHost();
        Ship player = h.ship("player", 0, 0, 0, 50, HullSize.CRUISER), other = h.ship("other", 0, 400, 0, 50, HullSize.CRUISER);
        h.engine.setPlayerShip(player);
        ShipSystemAPI sys = h.system(player, MSR_DopplerShellStats.SYSTEM_ID, 0.5f, 2f, 0.5f, 1f, 0, false, MSR_DopplerShellStats.class, null);
        h.system(other, MSR_DopplerShellStats.SYSTEM_ID, 0.5f, 2f, 0.5f, 1f, 0, false, MSR_DopplerShellStats.class, null);
        h.use(player);
        h.use(other);
        // The list starts with the state right after the use command and gains an entry only on a
        // change, so it ends as the ordered run of distinct states, with IDLE last because the
        // loop stops there.
        List<SystemState> seen = new ArrayList<>(List.of(sys.getState()));
        while (sys.getState() != SystemState.IDLE) {
            h.run(0.1f);
            if (seen.get(seen.size() - 1) != sys.getState()) seen.add(sys.getState());
            if (sys.getState() == SystemState.ACTIVE) {
                assertEquals(2.8f, player.getMutableStats().getTimeMult().getModifiedValue(), 1e-4);
                assertEquals(2.8f, other.getMutableStats().getTimeMult().getModifiedValue(), 1e-4);
                assertEquals(0.8f, h.engine.getTimeMult().getModifiedValue(), 1e-4); // the player's only
                // The status texts are compared verbatim and in order, so any change of wording or
                // order fails here.
                assertEquals(List.of("时间流速 +180%", "多普勒残影"), sys.getStatusData().stream().map(d -> d.text).toList());
            }
        }
        assertEquals(List.of(SystemState.IN, SystemState.ACTIVE, SystemState.OUT, SystemState.COOLDOWN, SystemState.IDLE), seen);
        assertEquals(1f, player.getMutableStats().getTimeMult().getModifiedValue());
        assertEquals(1f, h.engine.getTimeMult().getModifiedValue());
        // Jitter entries remain on the ship after IDLE, so the effect's record outlasts the
        // system.
        assertFalse(player.getJitters().isEmpty());
    }

    @Test
    void aiUsesItOnlyWithAnEnemyWithin1400() {
        SystemHost h = new SystemHost();
        // The enemy starts 1500 away, past the 1400 limit, so a full second of AI frames must
        // leave the system IDLE.
        Ship ship = h.ship("doppler", 0, 0, 0, 50, HullSize.CRUISER), enemy = h.ship("enemy", 1, 1500, 0, 50, HullSize.CRUISER);
        ShipSystemAPI sys = h.system(ship, MSR_DopplerShellStats.SYSTEM_ID, 0.5f, 2f, 0.5f, 1f, 0, false, MSR_DopplerShellStats.class, MSR_DopplerShellAI.class);
        h.run(1f);
        assertEquals(SystemState.IDLE, sys.getState());
        // At 1300 the enemy is inside the limit, and four 0.1 s frames are allowed for the AI to
        // start the system.
        enemy.getLocation().set(1300, 0);
        h.run(0.4f);
        assertTrue(sys.isActive());
    }
}
