package data.msr.util.func;

import static org.junit.jupiter.api.Assertions.*;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.ArmorGridAPI;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipEngineControllerAPI.ShipEngineAPI;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.loading.WeaponSpecAPI;
import com.fs.starfarer.combat.entities.Ship;
import org.junit.jupiter.api.Test;

class MSR_FuncKitTest {

    @Test
    void fixShipRestoresFluxArmourWeaponsEnginesHullAndAmmo() {
        CombatEngineAPI engine = new CombatEngineAPI();
        Global.setCombatEngine(engine);
        Ship ship = engine.createShip("s", new ShipVariantAPI(new ShipHullSpecAPI("h", ShipAPI.HullSize.FRIGATE)), 0);
        ship.setMaxHitpoints(1000f);
        ship.setHitpoints(10f);
        ship.getFluxTracker().setOverloaded(true);
        ship.getFluxTracker().setCurrFlux(500f);
        ArmorGridAPI grid = new ArmorGridAPI(3, 5, 50f); // not square: catches x/y mixed up
        grid.setArmorValue(2, 4, 0f);
        grid.setArmorValue(0, 3, 7f);
        ship.setArmorGrid(grid);
        WeaponAPI weapon = new WeaponAPI(ship, null, new WeaponSpecAPI("w", WeaponAPI.WeaponType.ENERGY));
        weapon.setDisabled(true);
        weapon.setMaxAmmo(20);
        ship.getAllWeapons().add(weapon);
        ShipEngineAPI shipEngine = new ShipEngineAPI("nozzle");
        shipEngine.setDisabled(true);
        ship.getEngineController().getShipEngines().add(shipEngine);

        MSR_FuncKit.fixShip(ship);

        assertFalse(ship.getFluxTracker().isOverloadedOrVenting());
        assertEquals(0f, ship.getFluxTracker().getCurrFlux());
        for (float[] column : grid.getGrid()) for (float cell : column) assertEquals(50f, cell);
        assertFalse(weapon.isDisabled());
        assertEquals(20, weapon.getAmmo());
        assertFalse(shipEngine.isDisabled());
        assertEquals(1000f, ship.getHitpoints());
    }
}
