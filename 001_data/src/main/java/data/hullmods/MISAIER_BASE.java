package data.hullmods;

import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;

import java.util.HashMap;
import java.util.Map;

public class MISAIER_BASE extends BaseHullMod {

	private static Map armorByHullSize = new HashMap();
	static {
		armorByHullSize.put(ShipAPI.HullSize.FRIGATE, 100f);
		armorByHullSize.put(ShipAPI.HullSize.DESTROYER, 200f);
		armorByHullSize.put(ShipAPI.HullSize.CRUISER, 300f);
		armorByHullSize.put(ShipAPI.HullSize.CAPITAL_SHIP, 400f);
	}

	public void applyEffectsBeforeShipCreation(ShipAPI.HullSize hullSize, MutableShipStatsAPI stats, String id) {
		stats.getArmorBonus().modifyFlat(id, -(Float)armorByHullSize.get(hullSize));
		stats.getShieldDamageTakenMult().modifyMult(id, 0.95f);
		stats.getShieldUpkeepMult().modifyMult(id, 0.95f);
	}

    public String getDescriptionParam(int index, ShipAPI.HullSize hullSize) {
        if (index == 0) return "" + ((Float)armorByHullSize.get(ShipAPI.HullSize.FRIGATE)).intValue();
        if (index == 1) return "" + ((Float)armorByHullSize.get(ShipAPI.HullSize.DESTROYER)).intValue();
        if (index == 2) return "" + ((Float)armorByHullSize.get(ShipAPI.HullSize.CRUISER)).intValue();
        if (index == 3) return "" + ((Float)armorByHullSize.get(ShipAPI.HullSize.CAPITAL_SHIP)).intValue();
        return null;
    }

}
