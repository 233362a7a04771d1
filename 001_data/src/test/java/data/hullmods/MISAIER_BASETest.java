/*
 * Checks the MISAIER_BASE hull mod in one pass. It builds the same 1000-armour hull at every size,
 * then checks shield upkeep, the flux from one shield hit, and the filled description, all on the
 * last ship built.
 */
package data.hullmods;

import static org.junit.jupiter.api.Assertions.*;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.ShieldAPI;
import com.fs.starfarer.api.combat.ShipAPI.HullSize;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.ui.LabelAPI;
import com.fs.starfarer.combat.entities.Ship;
import org.junit.jupiter.api.Test;
import org.lwjgl.util.vector.Vector2f;

class MISAIER_BASETest {

    @Test
    void armourAndShieldStatsPerHullSizeAndDescriptionParams() {
        CombatEngineAPI engine = new CombatEngineAPI();
        Global.setCombatEngine(engine);
        Global.getSettings().registerHullMod("MISAIER_BASE", new MISAIER_BASE());
        Ship ship = null;
        HullSize[] sizes = {HullSize.FRIGATE, HullSize.DESTROYER, HullSize.CRUISER, HullSize.CAPITAL_SHIP};
        // Armour falls by 100 more per size step: 900, 800, 700 and 600 from frigate to capital.
        // After the loop, ship holds the capital.
        for (int i = 0; i < sizes.length; i++) {
            ShipHullSpecAPI spec = new ShipHullSpecAPI("hull", sizes[i]);
            spec.setArmor(1000f, 1);
            ship = engine.createShip("ship", new ShipVariantAPI(spec, "MISAIER_BASE"), 0);
            assertEquals(900f - 100f * i, ship.getArmorGrid().getMaxArmorInCell());
        }
        assertEquals(0.95f, ship.getMutableStats().getShieldUpkeepMult().getModifiedValue(), 1e-6);
        ship.setShield(new ShieldAPI(ShieldAPI.ShieldType.FRONT, 90f, 100f));
        ship.getShield().setOn(true);
        engine.addShip(ship);
        engine.advance(1f);
        // The hit lands on the raised front shield while the ship faces +x.
        engine.applyDamage(ship, new Vector2f(100f, 0f), 100f, DamageType.ENERGY, 0f, false, false, null);
        // The 100 energy hit adds 95 flux, which is 0.95 of the damage.
        assertEquals(95f, ship.getFluxTracker().getCurrFlux(), 1e-3);

        LabelAPI description = (LabelAPI) Global.getSettings()
                .getHullModTooltip("MISAIER_BASE", "Armor -%s/%s/%s/%s.", ship, 400f, false).getItems().get(0);
        // The four %s take the armour cuts per size, 100 up to 400.
        assertEquals("Armor -100/200/300/400.", description.getText());
        // Index 4 is past the four parameters and yields null.
        assertNull(new MISAIER_BASE().getDescriptionParam(4, HullSize.FRIGATE));
    }
}
