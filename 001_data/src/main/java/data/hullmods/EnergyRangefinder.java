/*
 * Adds flat base-range bonuses to non-point-defense weapons in energy slots, scaled by the size of
 * the largest energy slot on the hull. After the ship is created, its non-decorative slots are
 * scanned once to pick a tier, and a listener holding that tier's small, medium and cap values is
 * attached; the game then asks that listener for a flat bonus per weapon. The tooltip builds its
 * numbers from the same static constants, and installation is limited to destroyer, cruiser and
 * capital hulls.
 */
package data.hullmods;

import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipAPI.HullSize;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.combat.WeaponAPI.AIHints;
import com.fs.starfarer.api.combat.WeaponAPI.WeaponSize;
import com.fs.starfarer.api.combat.WeaponAPI.WeaponType;
import com.fs.starfarer.api.combat.listeners.WeaponBaseRangeModifier;
import com.fs.starfarer.api.loading.WeaponSlotAPI;
import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.api.ui.LabelAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

import java.awt.Color;

public class EnergyRangefinder extends BaseHullMod {

	/**
	 * Range caps per tier; suffix 1, 2 and 3 are used when the largest energy slot is small,
	 * medium or large respectively.
	 */
	public static float BONUS_MAX_1 = 900f, BONUS_MAX_2 = 900f, BONUS_MAX_3 = 1000f;

    public static float BONUS_SMALL_1 = 200f, BONUS_SMALL_2 = 200f, BONUS_SMALL_3 = 300f;
    public static float BONUS_MEDIUM_3 = 200f;
    
    /**
     * Hybrid-mount weapons get their size bonus multiplied by this, then raised to at least
     * HYBRID_BONUS_MIN.
     */
    public static float HYBRID_MULT = 2f;
    public static float HYBRID_BONUS_MIN = 100f;

    public void applyEffectsBeforeShipCreation(HullSize hullSize, MutableShipStatsAPI stats, String id) {
    }

    public void applyEffectsAfterShipCreation(ShipAPI ship, String id) {
    	WeaponSize largestEnergySlotSize = null;
    	for (WeaponSlotAPI slot : ship.getHullSpec().getAllWeaponSlotsCopy()) {
    		if (slot.isDecorative()) continue;
    		if (slot.getWeaponType() == WeaponType.ENERGY) {
    			// Enum ordinal order is taken as size order, so this keeps the biggest energy slot
    			// seen so far.
    			if (largestEnergySlotSize == null || largestEnergySlotSize.ordinal() < slot.getSlotSize().ordinal()) {
    				largestEnergySlotSize = slot.getSlotSize();    				
    			}
    		}
    	}
    	
    	// A hull with no energy slots gets no listener and so no range change at all.
    	if (largestEnergySlotSize == null) return;
    	float small = 0f;
    	float medium = 0f;
    	float max = 0f;
    	
    	// Only the large tier sets a medium bonus; on medium and small tiers medium weapons get 0,
    	// so only hybrids among them gain range, through the floor.
    	switch (largestEnergySlotSize){
		case LARGE:
			small = BONUS_SMALL_3;
			medium = BONUS_MEDIUM_3;
			max = BONUS_MAX_3;
			break;
		case MEDIUM:
			small = BONUS_SMALL_2;
			max = BONUS_MAX_2;
			break;
		case SMALL:
			small = BONUS_SMALL_1;
			max = BONUS_MAX_1;
			
			break;
		default:
			break;
    	
    	}
    	
    	
    	ship.addListener(new RangefinderRangeModifier(small, medium, max));
    }
    
    public static class RangefinderRangeModifier implements WeaponBaseRangeModifier {
    	public float small, medium;
    	public float max;
    	public RangefinderRangeModifier(float small, float medium, float max) {
    		this.small = small;
    		this.medium = medium;
    		this.max = max;
    	}
    	
		public float getWeaponBaseRangePercentMod(ShipAPI ship, WeaponAPI weapon) {
			return 0;
		}

		public float getWeaponBaseRangeMultMod(ShipAPI ship, WeaponAPI weapon) {
			return 1f;
		}

		public float getWeaponBaseRangeFlatMod(ShipAPI ship, WeaponAPI weapon) {
			// Weapons outside energy slots, or with no slot, get no bonus.
			if (weapon.getSlot() == null || weapon.getSlot().getWeaponType() != WeaponType.ENERGY) return 0;
			if (weapon.hasAIHint(AIHints.PD)) return 0;

			
			float bonus = 0;
			// Large weapons keep 0 here, so only the hybrid floor can give them range.
			if (weapon.getSize() == WeaponSize.SMALL) bonus = small;
			else if (weapon.getSize() == WeaponSize.MEDIUM) bonus = medium;
			
			// Example on the large tier: a small hybrid gets 300 × 2 = 600; a medium-tier medium
			// hybrid gets 0 × 2 = 0, raised to 100.
			if (weapon.getSpec().getMountType() == WeaponType.HYBRID) {
				bonus *= HYBRID_MULT;
				if (bonus < HYBRID_BONUS_MIN) bonus = HYBRID_BONUS_MIN;
			}
			if (bonus == 0) return 0;
			
			float range = weapon.getSpec().getMaxRange();
			// Caps the result so base range plus bonus never exceeds max; e.g. range 800, bonus
			// 200, max 900 gives 100.
			if (range + bonus > max) {
				bonus = max - range; 
			}
			
			// A weapon already past the cap would get a negative value here, which is clamped to
			// no bonus.
			if (bonus < 0) bonus = 0;
			return bonus;
		}
    }
    
    public String getDescriptionParam(int index, HullSize hullSize) {
        return null;
    }
    
    @Override
	public boolean shouldAddDescriptionToTooltip(HullSize hullSize, ShipAPI ship, boolean isForModSpec) {
		return false;
	}

	@Override
	public void addPostDescriptionSection(TooltipMakerAPI tooltip, HullSize hullSize, ShipAPI ship, float width, boolean isForModSpec) {
		float pad = 3f;
		float opad = 10f;
		
		Color h = Misc.getHighlightColor();
		Color bad = Misc.getNegativeHighlightColor();

		
		// Constants are cast to int for display, so any fractional part is dropped.
		LabelAPI large = tooltip.addPara("If the largest Ballistic slot on the ship is large: " + 
				"increases the base range of small weapons in Ballistic slots by %s, and of medium weapons by %s, up to %s maximum.",
				opad, h, "" + (int)BONUS_SMALL_3, "" + (int)BONUS_MEDIUM_3, "" + (int)BONUS_MAX_3);
		large.setHighlight("" + (int)BONUS_SMALL_3, "" + (int)BONUS_MEDIUM_3, "" + (int)BONUS_MAX_3);
		large.setHighlightColors(h, h, h);
		
		LabelAPI other = tooltip.addPara("Otherwise: " + 
				"increases the base range of small weapons in Ballistic slots by %s, up to %s maximum.",
				opad, h, "" + (int)BONUS_SMALL_1, "" + (int)BONUS_MAX_1);
		other.setHighlight("" + (int)BONUS_SMALL_1, "" + (int)BONUS_MAX_1);
		other.setHighlightColors(h, h);
		

		
		tooltip.addSectionHeading("Exceptions", Alignment.MID, opad);

		LabelAPI res = tooltip.addPara("Does not affect point-defense weapons, or Ballistic weapons in Composite, Hybrid, and Universal slots.", opad);
		res.setHighlight("Composite", "Hybrid", "Universal");
		res.setHighlightColors(Misc.MOUNT_COMPOSITE, Misc.MOUNT_HYBRID, Misc.MOUNT_UNIVERSAL);
		
		LabelAPI hybrid = tooltip.addPara("Hybrid weapons in Ballistic slots receive %s the bonus. " +
				"In addition, non-PD Hybrid weapons in Ballistic slots, including large ones, " +
				"will receive %s bonus range, subject to the maximum, in cases where other weapons of the same size would receive no bonus.", opad, h,
				((int)Math.round(HYBRID_MULT)) + "\u00d7",
				"" + ((int)Math.round(HYBRID_BONUS_MIN)));
		hybrid.setHighlight("Hybrid", ((int)Math.round(HYBRID_MULT)) + "\u00d7", "Hybrid", "" + ((int)Math.round(HYBRID_BONUS_MIN)));
		hybrid.setHighlightColors(Misc.MOUNT_HYBRID, h, Misc.MOUNT_HYBRID, h);
		
		tooltip.addSectionHeading("Interactions with other modifiers", Alignment.MID, opad);

		tooltip.addPara("Since the base range is increased, " +
				"this modifier - unlike most other flat modifiers in the game - " +
				"is affected by percentage modifiers from other hullmods and skills.", opad);
	}



	public boolean isApplicableToShip(ShipAPI ship) {
		return getUnapplicableReason(ship) == null;
	}
	
	@Override
	public String getUnapplicableReason(ShipAPI ship) {
		// A null ship yields no reason, so isApplicableToShip reports true.
		if (ship == null) return null;
		if (ship.getHullSize() == HullSize.CAPITAL_SHIP ||
				ship.getHullSize() == HullSize.DESTROYER ||
				ship.getHullSize() == HullSize.CRUISER) return null;
		return "Can only be installed on destroyer-class hulls and larger";
	}
}
