/*
 * Drives a weapon that cycles among five ammo types, each backed by its own weapon spec. For every
 * slot holding the WEAPON_ID weapon, a five-record list tracks each type's remaining ammo; it is
 * kept in ship custom data under the slot id plus a suffix. Index 0 of that list is the loaded
 * type and index 1 the queued one. Each system activation swaps these two once; a ship-wide ready
 * flag, re-armed during cooldown or idle, stops repeat swaps across frames. Every call also
 * rotates an emptied loaded type to the back of the list and refills it.
 */
package data.shipsystems.scripts;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.StatBonus;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.impl.combat.BaseShipSystemScript;
import com.fs.starfarer.api.plugins.ShipSystemStatsScript;

import java.util.ArrayList;
import java.util.List;

public class MSR_tpcChoose extends BaseShipSystemScript {

    /**
     * Ordered ids of the ammo types; create() reads indices 0 to 4, so this list needs at least
     * five entries.
     */
    public static final List WEAPONS = new ArrayList();
    public static final String WEAPON_ID = "M_misaier_tpc";

    static {
        WEAPONS.add("M_misaier_tpc_1");
        WEAPONS.add("M_misaier_tpc_2");
        WEAPONS.add("M_misaier_tpc_3");
        WEAPONS.add("M_misaier_tpc_4");
        WEAPONS.add("M_misaier_tpc_5");
    }

    public static class MSR_tpcData {

        public String id;
        public int maxAmmo;
        public int ammo;

        public MSR_tpcData(String id, int maxAmmo) {
            this.id = id;
            this.maxAmmo = maxAmmo;
            this.ammo = maxAmmo;
        }

        /**
         * Builds a slot's initial list in WEAPONS order, each record starting full at its spec's
         * max ammo.
         */
        public static List create() {
            List data = new ArrayList();
            for (int i = 0; i < 5; i++) {
                String id = (String) WEAPONS.get(i);
                int maxAmmo = Global.getSettings().getWeaponSpec(id).getMaxAmmo();
                data.add(new MSR_tpcData(id, maxAmmo));
            }
            return data;
        }
    }

    public void apply(MutableShipStatsAPI stats, String id, ShipSystemStatsScript.State state, float effectLevel) {
        ShipAPI ship = null;
        if (stats.getEntity() instanceof ShipAPI) {
            ship = (ShipAPI) stats.getEntity();
        } else {
            return;
        }

        if (state == ShipSystemStatsScript.State.IN
                || state == ShipSystemStatsScript.State.ACTIVE
                || state == ShipSystemStatsScript.State.OUT) {
            // Only true after the system has passed through cooldown or idle, so the swap runs on
            // the first activation frame and then stops.
            Boolean tpcReady = (Boolean) ship.getCustomData().get("misaier_tpc_choosen_ready");
            if (tpcReady != null && tpcReady) {
                // swap the active ammo type with the queued one, keeping each one's remaining ammo
                for (WeaponAPI w : ship.getAllWeapons()) {
                    if (!w.getId().equals(WEAPON_ID)) {
                        continue;
                    }
                    String s = w.getSlot().getId() + "misaier_tpc_chosen";
                    List data = (List) ship.getCustomData().get(s);
                    if (data == null) {
                        data = MSR_tpcData.create();
                        ship.setCustomData(s, data);
                    }
                    // o is the previously loaded record, now at index 1, so the weapon's live ammo
                    // is stored in it before the weapon takes the new front record's count; for
                    // example, [1,2,3,4,5] becomes [2,1,3,4,5].
                    Object o = data.get(0);
                    data.set(0, data.get(1));
                    data.set(1, o);
                    ((MSR_tpcData) o).ammo = w.getAmmo();
                    w.setAmmo(((MSR_tpcData) data.get(0)).ammo);
                    // Cleared inside the loop, but the check ran before it, so every matching slot
                    // still swaps this frame.
                    ship.setCustomData("misaier_tpc_choosen_ready", false);
                }
            }
        }

        if (state == ShipSystemStatsScript.State.COOLDOWN
                || state == ShipSystemStatsScript.State.IDLE) {
            ship.setCustomData("misaier_tpc_choosen_ready", true);
        }

        // when the active ammo type runs dry, rotate to the next one and refill the spent one
        for (WeaponAPI w : ship.getAllWeapons()) {

            if (!w.getId().equals(WEAPON_ID)) {
                continue;
            }
            String s = w.getSlot().getId() + "misaier_tpc_chosen";
            StatBonus stat = ship.getMutableStats().getDynamic().getMod(w.getSlot().getId() + "misaier_tpc_dam");

            List data = (List) ship.getCustomData().get(s);
            if (data == null) {
                data = MSR_tpcData.create();
                ship.setCustomData(s, data);
            }
            // The rotation leaves index 1, the queued type, in place: with type 2 empty,
            // [2,1,3,4,5] becomes [3,1,4,5,2].
            if (w.getAmmo() == 0) {
                Object o = data.get(0);
                data.set(0, data.get(2));
                data.set(2, data.get(3));
                data.set(3, data.get(4));
                data.set(4, o);

                MSR_tpcData d = (MSR_tpcData) o;

                // The spent record goes to the back at full count, and resetAmmo refills the
                // weapon itself.
                d.ammo = d.maxAmmo;
                w.resetAmmo();

                // Spending the fifth type removes its modifier from this slot's dynamic stat,
                // which is keyed by slot id.
                if (d.id.equals("M_misaier_tpc_5")) {
                    stat.unmodify("misaier_tpc_5");
                }
            }
        }
    }

}
