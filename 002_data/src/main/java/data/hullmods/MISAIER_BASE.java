/*
 * A hull mod that, before each ship is built, subtracts a flat armor amount scaled to hull size
 * and scales shield damage taken and shield upkeep by 0.95. The same size table feeds the
 * description placeholders, so the text and the effect read one source.
 */
package data.hullmods;

import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;

import java.util.HashMap;
import java.util.Map;

public class MISAIER_BASE extends BaseHullMod {

    /**
     * Only the four hull sizes below have entries.
     */
    private static Map mag = new HashMap();

    static {
        mag.put(ShipAPI.HullSize.FRIGATE, 100f);
        mag.put(ShipAPI.HullSize.DESTROYER, 200f);
        mag.put(ShipAPI.HullSize.CRUISER, 300f);
        mag.put(ShipAPI.HullSize.CAPITAL_SHIP, 400f);
    }

    public void applyEffectsBeforeShipCreation(ShipAPI.HullSize hullSize, MutableShipStatsAPI stats, String id) {
        // The looked-up amount is negated, so a destroyer loses 200 armor. Any size without an
        // entry would unbox null and throw.
        stats.getArmorBonus().modifyFlat(id, -((Float) mag.get(hullSize)));
        stats.getShieldDamageTakenMult().modifyMult(id, 0.95f);
        stats.getShieldUpkeepMult().modifyMult(id, 0.95f);
    }

    /**
     * Indexes 0 to 3 give the frigate through capital amounts as whole numbers, so index 2 gives
     * "300". Any other index returns null.
     */
    public String getDescriptionParam(int index, ShipAPI.HullSize hullSize) {
        if (index == 0) {
            return "" + ((Float) mag.get(ShipAPI.HullSize.FRIGATE)).intValue();
        }
        if (index == 1) {
            return "" + ((Float) mag.get(ShipAPI.HullSize.DESTROYER)).intValue();
        }
        if (index == 2) {
            return "" + ((Float) mag.get(ShipAPI.HullSize.CRUISER)).intValue();
        }
        if (index == 3) {
            return "" + ((Float) mag.get(ShipAPI.HullSize.CAPITAL_SHIP)).intValue();
        }
        return null;
    }
}
