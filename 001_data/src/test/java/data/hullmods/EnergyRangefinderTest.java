package data.hullmods;

import static org.junit.jupiter.api.Assertions.*;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.ShipAPI.HullSize;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.combat.WeaponAPI.AIHints;
import com.fs.starfarer.api.combat.WeaponAPI.WeaponSize;
import com.fs.starfarer.api.combat.WeaponAPI.WeaponType;
import com.fs.starfarer.api.loading.WeaponSlotAPI;
import com.fs.starfarer.api.loading.WeaponSpecAPI;
import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.api.ui.LabelAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.combat.entities.Ship;
import java.util.List;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class EnergyRangefinderTest {
    private static final WeaponSlotAPI L = new WeaponSlotAPI("L", WeaponType.ENERGY, WeaponSize.LARGE, false),
            M = new WeaponSlotAPI("M", WeaponType.ENERGY, WeaponSize.MEDIUM, false),
            S = new WeaponSlotAPI("S", WeaponType.ENERGY, WeaponSize.SMALL, false),
            B = new WeaponSlotAPI("B", WeaponType.BALLISTIC, WeaponSize.LARGE, false),
            DECO = new WeaponSlotAPI("D", WeaponType.ENERGY, WeaponSize.LARGE, true);
    private final CombatEngineAPI engine = new CombatEngineAPI();

    @BeforeEach
    void setUp() {
        Global.setCombatEngine(engine);
        Global.getSettings().registerHullMod("EnergyRangefinder", new EnergyRangefinder());
    }

    private Ship ship(HullSize size, WeaponSlotAPI... slots) {
        ShipHullSpecAPI spec = new ShipHullSpecAPI("hull", size);
        for (WeaponSlotAPI slot : slots) spec.addWeaponSlot(slot);
        return engine.createShip("ship", new ShipVariantAPI(spec, "EnergyRangefinder"), 0);
    }

    private float range(Ship ship, WeaponSlotAPI slot, WeaponType mount, WeaponSize size, float range, AIHints... hints) {
        return new WeaponAPI(ship, slot, new WeaponSpecAPI("w", WeaponType.ENERGY, mount, size, range, hints)).getRange();
    }

    private List<Object> tooltip(Ship ship) {
        return Global.getSettings().getHullModTooltip("EnergyRangefinder", "Description %s", ship, 400f, false).getItems();
    }

    @Test
    void largestEnergySlotSetsBaseRangesAndTooltipSection() {
        Ship ship = ship(HullSize.DESTROYER, L, M, S);
        assertEquals(800f, range(ship, S, WeaponType.ENERGY, WeaponSize.SMALL, 500f));
        assertEquals(800f, range(ship, M, WeaponType.ENERGY, WeaponSize.MEDIUM, 600f));
        assertEquals(700f, range(ship, L, WeaponType.ENERGY, WeaponSize.LARGE, 700f));

        List<Object> items = tooltip(ship);
        assertEquals(7, items.size());
        LabelAPI large = (LabelAPI) items.get(0);
        assertTrue(large.getText().contains("by 300, and of medium weapons by 200, up to 1000 maximum."));
        assertArrayEquals(new String[] {"300", "200", "1000"}, large.getHighlight());
        assertEquals(new TooltipMakerAPI.Heading("Exceptions", Alignment.MID, 10f), items.get(2));
        assertEquals(new TooltipMakerAPI.Heading("Interactions with other modifiers", Alignment.MID, 10f), items.get(5));
    }

    @Test
    void capsHybridMinimumPdAndNonEnergySlots() {
        Ship large = ship(HullSize.CRUISER, L, S, B);
        assertEquals(1000f, range(large, S, WeaponType.ENERGY, WeaponSize.SMALL, 800f));
        assertEquals(1100f, range(large, S, WeaponType.ENERGY, WeaponSize.SMALL, 1100f));
        assertEquals(1000f, range(large, S, WeaponType.HYBRID, WeaponSize.SMALL, 500f));
        assertEquals(600f, range(large, L, WeaponType.HYBRID, WeaponSize.LARGE, 500f));
        assertEquals(500f, range(large, S, WeaponType.ENERGY, WeaponSize.SMALL, 500f, AIHints.PD));
        assertEquals(500f, range(large, B, WeaponType.ENERGY, WeaponSize.SMALL, 500f));

        Ship medium = ship(HullSize.CAPITAL_SHIP, M, S, DECO);
        assertEquals(900f, range(medium, S, WeaponType.ENERGY, WeaponSize.SMALL, 800f));
        assertEquals(600f, range(medium, M, WeaponType.ENERGY, WeaponSize.MEDIUM, 600f));
    }

    @Test
    void noEnergySlotChangesNothingAndFrigateIsRefused() {
        Ship none = ship(HullSize.DESTROYER, B, DECO);
        assertEquals(500f, range(none, B, WeaponType.ENERGY, WeaponSize.SMALL, 500f));
        assertEquals(500f, range(none, DECO, WeaponType.ENERGY, WeaponSize.SMALL, 500f));

        List<Object> items = tooltip(ship(HullSize.FRIGATE, S));
        assertEquals("Can only be installed on destroyer-class hulls and larger", ((LabelAPI) items.get(items.size() - 1)).getText());
    }
}
