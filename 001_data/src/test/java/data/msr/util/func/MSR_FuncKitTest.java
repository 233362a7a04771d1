/*
 * Tests two MSR_FuncKit helpers with stub game objects. fixShip runs on a frigate broken in every
 * part the test checks, and addMarketplace runs on a sector with one planet and one station.
 */
package data.msr.util.func;

import static org.junit.jupiter.api.Assertions.*;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.SectorAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.combat.ArmorGridAPI;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipEngineControllerAPI.ShipEngineAPI;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.loading.WeaponSlotAPI;
import com.fs.starfarer.api.loading.WeaponSpecAPI;
import com.fs.starfarer.combat.entities.Ship;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.lwjgl.util.vector.Vector2f;

class MSR_FuncKitTest {

    @Test
    void fixShipRestoresFluxArmourWeaponsEnginesHullAndAmmo() {
        CombatEngineAPI engine = new CombatEngineAPI();
        Global.setCombatEngine(engine);
        Ship ship = engine.createShip("s", new ShipVariantAPI(new ShipHullSpecAPI("h", ShipAPI.HullSize.FRIGATE)), 0);
        ship.setMaxHitpoints(1000f);
        ship.setHitpoints(10f);
        // Every part fixShip should repair is broken first: low hull, overload and flux, two
        // damaged armour cells, a disabled weapon with ammo capacity 20, and a disabled engine.
        ship.getFluxTracker().setOverloaded(true);
        ship.getFluxTracker().setCurrFlux(500f);
        ArmorGridAPI grid = new ArmorGridAPI(3, 5, 50f); // not square: catches x/y mixed up
        grid.setArmorValue(2, 4, 0f);
        grid.setArmorValue(0, 3, 7f);
        ship.setArmorGrid(grid);
        WeaponAPI weapon = new WeaponAPI(new WeaponSpecAPI("w", WeaponAPI.WeaponType.ENERGY), ship, new WeaponSlotAPI("s", new Vector2f()));
        weapon.setDisabled(true);
        weapon.setMaxAmmo(20);
        ship.getAllWeapons().add(weapon);
        ShipEngineAPI shipEngine = new ShipEngineAPI("nozzle");
        shipEngine.setDisabled(true);
        ship.getEngineController().getShipEngines().add(shipEngine);

        MSR_FuncKit.fixShip(ship);

        assertFalse(ship.getFluxTracker().isOverloadedOrVenting());
        assertEquals(0f, ship.getFluxTracker().getCurrFlux());
        // All 15 cells of the 3 by 5 grid are back at the 50 they were built with.
        for (float[] column : grid.getGrid()) for (float cell : column) assertEquals(50f, cell);
        assertFalse(weapon.isDisabled());
        // Ammo is filled to the weapon's maximum of 20.
        assertEquals(20, weapon.getAmmo());
        assertFalse(shipEngine.isDisabled());
        // Hull is restored to its maximum of 1000.
        assertEquals(1000f, ship.getHitpoints());
    }

    @Test
    void addMarketplaceGivesAConnectedStationWithoutAMarketTheNewOne() {
        // A fresh sector holds the market to be created.
        Global.setSector(new SectorAPI());
        SectorEntityToken primary = new SectorEntityToken("p", "P", "planet", null), station = new SectorEntityToken("s", "S", "station", null);

        // Lists are passed as ArrayList copies, so the helper receives mutable lists rather than
        // immutable List.of ones.
        MarketAPI m = MSR_FuncKit.addMarketplace("misaier", primary, new ArrayList<>(List.of(station)), "P", 3, new ArrayList<>(List.of("population_3")),
                new ArrayList<>(), null, 0.3f, false, false);

        // The station had no market, so it receives the new one and the faction. The market
        // connects both the primary and the station.
        assertSame(m, station.getMarket());
        assertEquals("misaier", station.getFactionId());
        assertTrue(m.getConnectedEntities().containsAll(List.of(primary, station)));
    }
}
