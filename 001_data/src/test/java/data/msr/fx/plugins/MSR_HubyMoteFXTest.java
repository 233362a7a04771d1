/*
 * Exercises the Huby mote effect end to end through the MSR combat plugin. The setup is a huby
 * ship at the origin, an enemy 200 units along +x, and a 1000-damage gun on the huby. Blue motes
 * gather around the huby over time. Banked gun damage of 2000 triggers a strike, seen as a new
 * jitter on the huby, which spends three blue motes and launches three purple ones at the victim
 * along with direct damage and arcs. Other tests pin which damage is not banked, the ignored
 * window and four-second spacing between strikes, and the reach limit.
 */
package data.msr.fx.plugins;

import static data.msr.fx.plugins.MSR_HubyMoteFX.MOTE_BLUE_ID;
import static data.msr.fx.plugins.MSR_HubyMoteFX.MOTE_PURPLE_ID;
import static org.junit.jupiter.api.Assertions.*;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.SettingsAPI;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.MissileAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.loading.WeaponSlotAPI;
import com.fs.starfarer.api.loading.WeaponSpecAPI;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.combat.entities.Ship;
import data.msr.combat.plugins.MSR_EveryFrameCombatPlugin;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.lwjgl.util.vector.Vector2f;

// The host's part: mote launcher specs, an M_huby ship with a 1000-damage gun, an enemy; the combat plugin runs.
class MSR_HubyMoteFXTest {
    /**
     * Field order matters: engine() installs settings and the engine before ship() and weapon()
     * use them, and the gun needs huby to exist.
     */
    final CombatEngineAPI engine = engine();
    final Ship huby = ship("M_huby", 0, 0f), enemy = ship("enemy", 1, 200f);
    final WeaponAPI gun = weapon(new WeaponSpecAPI("gun", 1000f, DamageType.FRAGMENTATION));

    static CombatEngineAPI engine() {
        Global.setSettings(new SettingsAPI());
        // Mote specs are registered on the fresh settings: blue motes deal 20 energy and purple
        // ones 100.
        Global.getSettings().registerWeaponSpec(new WeaponSpecAPI(MOTE_BLUE_ID, 20f, DamageType.ENERGY).setMissile(100f));
        Global.getSettings().registerWeaponSpec(new WeaponSpecAPI(MOTE_PURPLE_ID, 100f, DamageType.ENERGY).setMissile(5f));
        CombatEngineAPI engine = new CombatEngineAPI();
        Global.setCombatEngine(engine);
        engine.addPlugin(new MSR_EveryFrameCombatPlugin());
        return engine;
    }

    Ship ship(String hullId, int owner, float x) {
        Ship ship = engine.createShip(hullId, new ShipVariantAPI(new ShipHullSpecAPI(hullId, ShipAPI.HullSize.CRUISER)), owner);
        ship.getLocation().set(x, 0f);
        ship.setCollisionRadius(50f);
        // The 100000 hull is the base of the enemy hit-point sum checked below.
        ship.setMaxHitpoints(100000f);
        engine.addShip(ship);
        return ship;
    }

    WeaponAPI weapon(WeaponSpecAPI spec) {
        // Registers the spec with projectile speed 2000 and mounts the weapon on the huby in slot
        // WS0001.
        Global.getSettings().registerWeaponSpec(spec.setProjectileSpeed(2000f));
        WeaponAPI weapon = new WeaponAPI(spec, huby, new WeaponSlotAPI("WS0001", new Vector2f()));
        huby.getAllWeapons().add(weapon);
        return weapon;
    }

    void run(float seconds) {
        // Runs whole 60 Hz frames, rounded, so 0.75 s is 45 frames.
        for (int i = 0; i < Math.round(seconds * 60f); i++) engine.advance(1f / 60f);
    }

    List<MissileAPI> motes(String id) {
        return engine.getMissiles().stream().filter(m -> m.getProjectileSpecId().equals(id)).toList();
    }

    int strikes() {
        // Each strike is counted by the jitter it adds to the huby.
        return huby.getJitters().size();
    }

    // Two gun hits (2000 damage), then frames until the next strike or the time is up; the seconds waited.
    float bankAndWait(float max) {
        gun.fire(enemy);
        gun.fire(enemy);
        int before = strikes();
        float waited = 0f;
        // The result counts whole frames of 1/60 s and stops at max, so a result of at least max
        // means no strike came.
        for (; strikes() == before && waited < max; waited += 1f / 60f) engine.advance(1f / 60f);
        return waited;
    }

    @Test
    void motesRingTheHubyUpToTwelveAndAStrikeAfter2000DamageSpendsThreeOnTheVictim() {
        run(0.75f);
        // After 45 frames one blue mote exists. After 10.75 s the ring is full at 12, each mote
        // about 80 from the huby.
        assertEquals(1, motes(MOTE_BLUE_ID).size());
        run(10f);
        assertEquals(12, motes(MOTE_BLUE_ID).size());
        for (MissileAPI m : motes(MOTE_BLUE_ID)) assertEquals(80f, Misc.getDistance(m.getLocation(), huby.getLocation()), 10f);

        assertTrue(bankAndWait(1f) < 1f);
        // The strike takes blue motes from 12 to 9 and launches three purple ones heading +x
        // toward the enemy.
        assertEquals(9, motes(MOTE_BLUE_ID).size());
        assertEquals(3, motes(MOTE_PURPLE_ID).size());
        motes(MOTE_PURPLE_ID).forEach(m -> assertTrue(m.getVelocity().x > 0f));
        // Each purple mote gives one direct hit on the enemy of 200 energy with 50 EMP, sourced
        // from the huby, and there are six arcs in all.
        assertEquals(3, engine.getDirectDamage().size());
        for (CombatEngineAPI.DirectDamage d : engine.getDirectDamage()) {
            assertEquals(List.of(enemy, huby, 200f, DamageType.ENERGY, 50f),
                    List.of(d.target(), d.source(), d.damage().getDamage(), d.damage().getType(), d.emp()));
        }
        assertEquals(6, engine.getArcs().size());
        assertTrue(Global.getSoundPlayer().getPlayed().stream().anyMatch(p -> p.id().equals(MSR_HubyMoteFX.STRIKE_SOUND)));
        run(0.5f);
        assertTrue(motes(MOTE_PURPLE_ID).isEmpty());
        // The enemy's hull ends at 100000 minus 2000 from the gun, 600 from direct hits, and 300
        // from three purple motes at 100 each, which is 97100.
        assertEquals(100000f - 2000f - 3 * 200f - 3 * 100f, enemy.getHitpoints(), 1f);
    }

    @Test
    void beamMissileAndMoteWeaponDamageIsNotBanked() {
        weapon(new WeaponSpecAPI("beam", 3000f, DamageType.ENERGY).setBeams(1, 1f, 10f)).fire(enemy);
        weapon(new WeaponSpecAPI("missile", 3000f, DamageType.HIGH_EXPLOSIVE).setMissile(5f)).fire(enemy);
        weapon(new WeaponSpecAPI("mote_gun", 3000f, DamageType.ENERGY)).fire(enemy);
        run(2f);
        // All 9000 from the three weapons lands, yet none of it counts toward a strike.
        assertTrue(enemy.getHitpoints() <= 100000f - 9000f);
        assertEquals(0, strikes());
    }

    @Test
    void hitsInTheWindowAfterAStrikeAreIgnoredAndStrikesAreFourSecondsApart() {
        bankAndWait(1f);
        // The 2000 fired right after a strike falls in the ignored window, so no strike follows
        // within 5 s.
        assertTrue(bankAndWait(5f) >= 5f);
        // More than four seconds after the first strike, new damage triggers one quickly.
        assertTrue(bankAndWait(0.5f) < 0.5f);
        run(1.5f);
        float waited = bankAndWait(3f);
        // Fired 1.5 s after the second strike, the third strike waits about 2.5 s, landing four
        // seconds after the second.
        assertEquals(2.5f, waited, 0.05f);
        assertEquals(3, strikes());
    }

    @Test
    void noStrikeDamageOnAVictimOutOfReach() {
        enemy.getLocation().set(600f, 0f);
        bankAndWait(1f);
        // At 600 units the strike still happens but deals no direct damage.
        assertEquals(1, strikes());
        assertTrue(engine.getDirectDamage().isEmpty());
    }
}
