/*
 * Checks the tpc weapon. Its on-fire effect reads the slot's chosen type list from the ship's
 * custom data and fires the first type's projectile instead of the base one. The type 3, 4 and 5
 * on-hit effects heal the firing ship, slow the target, and raise a dynamic damage bonus. The
 * constructor registers every spec through WeaponHost.spec before the weapon is mounted from
 * settings, so the specs must exist first. The helpers write the chosen list, read the bonus, and
 * list the live projectiles.
 */
package data.scripts.weapons;

import static data.scripts.weapons.WeaponHost.*;
import static org.junit.jupiter.api.Assertions.*;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.combat.entities.Ship;
import data.scripts.weapons.MSR_tpcOnHitEffect_4.MSR_tpcSlowDownScript;
import data.shipsystems.scripts.MSR_tpcChoose.MSR_tpcData;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class TpcTest {
    final CombatEngineAPI engine = engine();
    final Ship ship = ship(0, 0f, 0f), enemy = ship(1, 500f, 0f);
    final WeaponAPI tpc;

    TpcTest() {
        // The base spec carries the on-fire effect and 10 ammo. Types 3, 4 and 5 carry their own
        // on-hit effects.
        spec("M_misaier_tpc", 100f).setOnFireEffect(new MSR_tpcOnFireEffect()).setMaxAmmo(10);
        spec("M_misaier_tpc_1", 100f);
        spec("M_misaier_tpc_2", 100f);
        spec("M_misaier_tpc_3", 100f).setOnHitEffect(new MSR_tpcOnHitEffect_3());
        spec("M_misaier_tpc_4", 100f).setOnHitEffect(new MSR_tpcOnHitEffect_4());
        spec("M_misaier_tpc_5", 100f).setOnHitEffect(new MSR_tpcOnHitEffect_5());
        // The weapon is mounted from the spec registered above, looked up by id in the settings.
        tpc = weapon(ship, Global.getSettings().getWeaponSpec("M_misaier_tpc"));
        // A base max speed of 100 gives the slow something to halve.
        enemy.getMutableStats().getMaxSpeed().setBaseValue(100f);
    }

    // The selector's list for the slot (MSR_tpcChoose keeps it in the ship's custom data): active type first.
    void choose(int... types) {
        List<MSR_tpcData> chosen = new ArrayList<>();
        for (int t : types) chosen.add(new MSR_tpcData("M_misaier_tpc_" + t, 10));
        // The list is stored under the slot prefix plus "misaier_tpc_chosen".
        ship.setCustomData(SLOT + "misaier_tpc_chosen", chosen);
    }

    float bonus() {
        // Evaluated from a base of 0, the stat returns just the sum of its bonuses.
        return ship.getMutableStats().getDynamic().getMod(SLOT + "misaier_tpc_dam").computeEffective(0f);
    }

    List<Object> shots(boolean facing) {
        // Each projectile is mapped to its facing when facing is true, and to its spec id
        // otherwise.
        return engine.getProjectiles().stream().map(p -> facing ? (Object) p.getFacing() : p.getProjectileSpecId()).toList();
    }

    @Test
    void shotsOfTheActiveTypeHealSlowAndRaiseTheBonus() {
        ship.setHitpoints(500f);
        choose(3, 1, 2, 4, 5);
        tpc.fire(enemy);
        // Firing with type 3 first emits one type 3 shot in place of the base shot and spends one
        // ammo, 10 → 9.
        assertEquals(List.of("M_misaier_tpc_3"), shots(false));
        assertEquals(9, tpc.getAmmo());
        run(0.6f);
        // The type 3 hit heals the firing ship by 100 (500 → 600) and deals 100 to the enemy (1000
        // → 900).
        assertEquals(600f, ship.getHitpoints());
        assertEquals(900f, enemy.getHitpoints());

        choose(4, 1, 2, 3, 5);
        tpc.fire(enemy);
        run(0.6f);
        // The type 4 hit halves the enemy's max speed, 100 → 50, and 2 more seconds restore it.
        assertEquals(50f, enemy.getMutableStats().getMaxSpeed().getModifiedValue());
        run(2f);
        assertEquals(100f, enemy.getMutableStats().getMaxSpeed().getModifiedValue());

        choose(5, 1, 2, 3, 4);
        tpc.fire(enemy);
        run(0.6f);
        // The type 5 hit adds 0.2 to the damage bonus.
        assertEquals(0.2f, bonus(), 1e-6f);
        choose(1, 5, 2, 3, 4);
        tpc.fire(enemy);
        // With type 5 still in the list, a type 1 shot carries 100·(1 + 0.2) = 120.
        assertEquals(120f, engine.getProjectiles().get(0).getDamageAmount(), 1e-3f);
    }

    @Test
    void typeTwoFiresThreeAndTheBonusCountsOnlyWithTypeFiveQueued() {
        // A flat bonus of 0.5 is placed on the stat directly, with no hit needed.
        ship.getMutableStats().getDynamic().getMod(SLOT + "misaier_tpc_dam").modifyFlat("misaier_tpc_5", 0.5f);
        choose(2, 5, 1, 3, 4);
        tpc.fire(enemy);
        // Type 2 fires three shots, facing -15, 0 and 15. With type 5 second in the list, each
        // carries 100·1.5 = 150.
        assertEquals(List.of(-15f, 0f, 15f), shots(true));
        for (DamagingProjectileAPI p : engine.getProjectiles()) assertEquals(150f, p.getDamageAmount(), 1e-3f);

        engine.getProjectiles().clear();
        choose(2, 1, 5, 3, 4);
        tpc.fire(enemy);
        assertEquals(3, engine.getProjectiles().size());
        // With type 5 third in the list, the same bonus is left out and each shot carries 100.
        for (DamagingProjectileAPI p : engine.getProjectiles()) assertEquals(100f, p.getDamageAmount());

        engine.getProjectiles().clear();
        // Without a chosen list, the weapon fires its base projectile.
        ship.getCustomData().clear();
        tpc.fire(enemy);
        assertEquals(List.of("M_misaier_tpc"), shots(false));
    }

    @Test
    void typeFourSlowIsRenewedOnReHitThenRestored() {
        MSR_tpcOnHitEffect_4 effect = new MSR_tpcOnHitEffect_4();
        // The hits are applied directly with a null projectile.
        effect.onHit(null, enemy, enemy.getLocation(), false, null, engine);
        run(1.5f);
        effect.onHit(null, enemy, enemy.getLocation(), false, null, engine);
        run(1f);
        // 1 s after the second hit, and 2.5 s after the first, the enemy is still at 50, with only
        // one slow listener attached.
        assertEquals(50f, enemy.getMutableStats().getMaxSpeed().getModifiedValue());
        assertEquals(1, enemy.getListeners(MSR_tpcSlowDownScript.class).size());
        run(1.2f);
        assertEquals(100f, enemy.getMutableStats().getMaxSpeed().getModifiedValue());
        // 2.2 s after the second hit, the speed is back to 100 and the listener has been removed.
        assertTrue(enemy.getListeners(MSR_tpcSlowDownScript.class).isEmpty());
    }
}
