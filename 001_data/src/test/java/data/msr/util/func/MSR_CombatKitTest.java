/*
 * Checks MSR_CombatKit's enemy queries on frigates of radius 50 placed along the x axis. The
 * layout has an ally, a hulked enemy, and two enemies on either side of the range edge.
 */
package data.msr.util.func;

import static org.junit.jupiter.api.Assertions.*;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.combat.entities.Ship;
import java.util.List;
import org.junit.jupiter.api.Test;

class MSR_CombatKitTest {

    private static Ship ship(CombatEngineAPI engine, int owner, float x) {
        Ship s = engine.createShip("s" + x, new ShipVariantAPI(new ShipHullSpecAPI("h", ShipAPI.HullSize.FRIGATE)), owner);
        s.getLocation().set(x, 0f);
        s.setCollisionRadius(50f);
        engine.addShip(s);
        return s;
    }

    @Test
    void enemiesAreTheOtherSidesLiveShipsWithinRangePlusBothRadii() {
        CombatEngineAPI engine = new CombatEngineAPI();
        Global.setCombatEngine(engine);
        Ship self = ship(engine, 0, 0f);
        ship(engine, 0, 100f);
        Ship edge = ship(engine, 1, 300f);
        Ship far = ship(engine, 1, 301f);
        ship(engine, 1, 50f).setHulk(true);

        // Range 200 plus both radii of 50 reaches exactly 300, so the enemy at 300 counts and the
        // one at 301 does not. The ally and the hulk are excluded despite being closer.
        assertEquals(List.of(edge), MSR_CombatKit.getNearbyEnemies(self, 200f));
        // On the whole map, both live enemies are returned in the order they were added, and the
        // hulk is still left out.
        assertEquals(List.of(edge, far), MSR_CombatKit.getEnemiesOnMap(self));
    }
}
