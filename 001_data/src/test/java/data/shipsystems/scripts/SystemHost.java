package data.shipsystems.scripts;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.ShipAPI.HullSize;
import com.fs.starfarer.api.combat.ShipCommand;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;
import com.fs.starfarer.api.combat.ShipSystemAIScript;
import com.fs.starfarer.api.combat.ShipSystemAPI;
import com.fs.starfarer.api.combat.ShipSystemAPI.SystemState;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.impl.combat.BaseShipSystemScript;
import com.fs.starfarer.combat.entities.Ship;

/** The host's part for the system tests: an engine, ships, a registered system, frames of 0.1 s. */
final class SystemHost {
    /**
     * Each host installs its own engine as the global one, so ships and systems must be made after
     * the host.
     */
    final CombatEngineAPI engine = new CombatEngineAPI();

    SystemHost() {
        Global.setCombatEngine(engine);
    }

    Ship ship(String id, int owner, float x, float y, float radius, HullSize size) {
        Ship s = engine.createShip(id, new ShipVariantAPI(new ShipHullSpecAPI(id, size)), owner);
        s.getLocation().set(x, y);
        s.setCollisionRadius(radius);
        s.setMaxHitpoints(1000f);
        engine.addShip(s);
        return s;
    }

    /** Registers the spec (charge-up, active, charge-down, cooldown, charges, runs while idle) and gives it to the ship. */
    ShipSystemAPI system(Ship ship, String id, float in, float active, float out, float cooldown, int ammo, boolean idle,
                         Class<? extends BaseShipSystemScript> stats, Class<? extends ShipSystemAIScript> ai) {
        // Goes into the global settings. The id must be registered before setSystem can give it to
        // a ship.
        Global.getSettings().registerShipSystem(new ShipSystemAPI.Spec(id, in, active, out, cooldown, ammo, idle, stats, ai));
        ship.setSystem(id);
        return ship.getSystem();
    }

    void use(Ship ship) {
        // Use the system with no target point.
        ship.giveCommand(ShipCommand.USE_SYSTEM, null, 0);
    }

    void run(float seconds) {
        // Runs round(seconds / 0.1) frames of 0.1 s. For example, 0.3 s runs 3 frames, and under
        // 0.05 s runs none.
        for (int i = Math.round(seconds / 0.1f); i > 0; i--) engine.advance(0.1f);
    }

    /** Frames until the system is in the given state (at most 100). */
    void until(ShipSystemAPI system, SystemState state) {
        // Gives up silently after 10 s of frames, so the caller's own assertions must catch a
        // state that never comes.
        for (int i = 0; i < 100 && system.getState() != state; i++) engine.advance(0.1f);
    }
}
