/*
 * Builds the shared setup for the weapon tests. engine() installs fresh global settings and a
 * fresh combat engine and empties the static effect lists; ship(), spec() and weapon() then fill
 * that engine and those settings; run() advances the engine in 60 fps frames. ship() and spec()
 * reach the engine and settings through Global, so each test has to call engine() first or its
 * ships and specs land in a previous test's objects.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.SettingsAPI;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.combat.ViewportAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.loading.WeaponSlotAPI;
import com.fs.starfarer.api.loading.WeaponSpecAPI;
import com.fs.starfarer.combat.entities.Ship;
import org.boxutil.util.RenderingUtil;
import org.lwjgl.util.vector.Vector2f;
import org.magiclib.util.MagicLensFlare;
import org.magiclib.util.MagicRender;

// The host's part for the weapon tests: a fresh engine and settings, ships, weapon specs and weapons.
class WeaponHost {
    static final String SLOT = "WS0001";

    static CombatEngineAPI engine() {
        // Settings are replaced before the engine, so specs that spec() registers later go into
        // this test's settings and not into ones an earlier test filled.
        Global.setSettings(new SettingsAPI());
        CombatEngineAPI engine = new CombatEngineAPI();
        Global.setCombatEngine(engine);
        engine.setViewport(new ViewportAPI(0f, 0f, 1920f, 1080f)); // whatever Display another test left open
        // These lists are static and outlive any engine, so without clearing them an earlier
        // test's effects would be counted in this one.
        MagicRender.getRendered().clear();
        MagicLensFlare.getFlares().clear();
        RenderingUtil.getArcs().clear();
        return engine;
    }

    // A ship of 1000 hull, collision radius 50, added to the combat.
    static Ship ship(int owner, float x, float y, ShipAPI.HullSize size) {
        CombatEngineAPI engine = Global.getCombatEngine();
        // The id counts the ships already added, so the first ship is "ship0" and the next
        // "ship1", provided each ship is added before the next one is created.
        Ship ship = engine.createShip("ship" + engine.getShips().size(), new ShipVariantAPI(new ShipHullSpecAPI("hull", size)), owner);
        ship.getLocation().set(x, y);
        ship.setCollisionRadius(50f);
        ship.setMaxHitpoints(1000f);
        engine.addShip(ship);
        return ship;
    }

    static Ship ship(int owner, float x, float y) {
        return ship(owner, x, y, ShipAPI.HullSize.CRUISER);
    }

    // A registered spec whose shots fly at 1000.
    static WeaponSpecAPI spec(String id, float damage) {
        WeaponSpecAPI spec = new WeaponSpecAPI(id, damage, DamageType.ENERGY).setProjectileSpeed(1000f);
        Global.getSettings().registerWeaponSpec(spec);
        return spec;
    }

    static WeaponAPI weapon(Ship ship, WeaponSpecAPI spec) {
        WeaponAPI weapon = new WeaponAPI(spec, ship, new WeaponSlotAPI(SLOT, new Vector2f(20f, 0f)));
        ship.getAllWeapons().add(weapon);
        return weapon;
    }

    static void run(float seconds) {
        // The frame count is rounded, so 0.5 s gives 30 frames of 1/60 s and anything under 1/120
        // s gives none.
        for (int i = 0; i < Math.round(seconds * 60f); i++) Global.getCombatEngine().advance(1f / 60f);
    }
}
