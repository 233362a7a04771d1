/*
 * Tests the TPC selector on a weapon in slot WS1. It keeps a five-entry list of types, each with
 * its own ammo, under a custom data key built from the slot id. A use swaps the first two entries
 * and loads the new front type's ammo into the weapon. An emptied weapon sends the front type to
 * the back, refilled. Once type 5 comes to the front and is emptied, its damage bonus is cleared.
 */
package data.shipsystems.scripts;

import static org.junit.jupiter.api.Assertions.*;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.ShipAPI.HullSize;
import com.fs.starfarer.api.combat.StatBonus;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.combat.WeaponAPI.WeaponSize;
import com.fs.starfarer.api.combat.WeaponAPI.WeaponType;
import com.fs.starfarer.api.loading.WeaponSlotAPI;
import com.fs.starfarer.api.loading.WeaponSpecAPI;
import com.fs.starfarer.combat.entities.Ship;
import java.util.List;
import org.junit.jupiter.api.Test;

class MSR_tpcChooseTest {

    @SuppressWarnings("unchecked")
    private static List<String> types(Ship ship) {
        // The key is the slot id followed by a fixed suffix; each entry prints as the last
        // character of its id, a colon and its ammo, so an id ending in 2 holding 20 rounds gives
        // "2:20".
        return ((List<MSR_tpcChoose.MSR_tpcData>) ship.getCustomData().get("WS1misaier_tpc_chosen")).stream()
                .map(d -> d.id.substring(d.id.length() - 1) + ":" + d.ammo).toList();
    }

    @Test
    void swapsOnUseRotatesAnEmptyTypeAndType5ClearsTheBonus() {
        SystemHost h = new SystemHost();
        // Five type specs holding 10 × i rounds, so type 3 holds 30 and type 5 holds 50.
        for (int i = 1; i <= 5; i++) Global.getSettings().registerWeaponSpec(new WeaponSpecAPI("M_misaier_tpc_" + i, 0f, DamageType.ENERGY).setMaxAmmo(10 * i));
        Ship ship = h.ship("tpc", 0, 0, 0, 50, HullSize.CRUISER);
        WeaponSlotAPI slot = new WeaponSlotAPI("WS1", WeaponType.ENERGY, WeaponSize.MEDIUM, false);
        WeaponAPI tpc = new WeaponAPI(new WeaponSpecAPI("M_misaier_tpc", WeaponType.ENERGY), ship, slot);
        tpc.setMaxAmmo(10);
        tpc.resetAmmo();
        ship.getAllWeapons().add(tpc);
        // The system runs while idle, so the list is built in the first frame without any use.
        h.system(ship, "MSR_tpc_choose", 0f, 0.1f, 0f, 0.3f, 0, true, MSR_tpcChoose.class, null);
        h.run(0.1f);
        assertEquals(List.of("1:10", "2:20", "3:30", "4:40", "5:50"), types(ship));
        tpc.setAmmo(4);
        h.use(ship);
        h.run(0.1f);
        assertEquals(List.of("2:20", "1:4", "3:30", "4:40", "5:50"), types(ship)); // swapped, each keeps its ammo
        assertEquals(20, tpc.getAmmo());
        tpc.setAmmo(0);
        h.run(0.1f);
        // Type 1 still holds the 4 rounds it was left with, so ammo is kept per entry and not per
        // weapon.
        assertEquals(List.of("3:30", "1:4", "4:40", "5:50", "2:20"), types(ship)); // empty one to the back, refilled
        assertEquals(10, tpc.getAmmo());
        StatBonus bonus = ship.getMutableStats().getDynamic().getMod("WS1misaier_tpc_dam");
        // The test puts the bonus in place under the type-5 source, so the clearing below can be
        // checked.
        bonus.modifyFlat("misaier_tpc_5", 0.4f);
        for (int i = 0; i < 2; i++) {
            tpc.setAmmo(0);
            h.run(0.1f);
        }
        assertEquals("5:50", types(ship).get(0));
        assertEquals(0.4f, bonus.computeEffective(0f));
        tpc.setAmmo(0);
        h.run(0.1f);
        // Emptying type 5 while it is at the front takes the flat bonus back to 0.
        assertEquals(0f, bonus.computeEffective(0f));
    }
}
