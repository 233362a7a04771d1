/*
 * Checks ship-level weapon effects. Starkiller hits set the firing ship's shared mote data to lock
 * onto the target, both through its on-hit and its every-frame script, but not when the target is
 * a hulk. The huby every-frame effect leaves afterimages on the ship's child modules while it
 * moves.
 */
package data.scripts.weapons;

import static data.scripts.weapons.WeaponHost.*;
import static org.junit.jupiter.api.Assertions.*;

import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.DamageAPI;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.impl.combat.MoteControlScript;
import com.fs.starfarer.api.loading.WeaponSpecAPI;
import com.fs.starfarer.combat.entities.Projectile;
import com.fs.starfarer.combat.entities.Ship;
import org.junit.jupiter.api.Test;
import org.lwjgl.util.vector.Vector2f;

class ShipWeaponEffectTest {
    final CombatEngineAPI engine = engine();
    final Ship ship = ship(0, 0f, 0f), enemy = ship(1, 400f, 0f);

    @Test
    void starkillerHitsLockTheShipsMotesOntoTheTarget() {
        // The same lock is expected whether the on-hit effect or the every-frame effect handles
        // the hit.
        WeaponSpecAPI[] specs = {spec("onHit", 10f).setOnHitEffect(new MSR_starkillerOnHitEffect()),
                spec("everyFrame", 10f).setEveryFrameEffect(MSR_starkillerEveryFrameWeaponEffect::new)};
        for (WeaponSpecAPI spec : specs) {
            // Engine custom data is cleared before each case, so the second case starts without
            // what the first left there.
            engine.getCustomData().clear();
            weapon(ship, spec).fire(enemy);
            run(0.5f);
            MoteControlScript.SharedMoteAIData data = MoteControlScript.getSharedData(ship);
            assertSame(enemy, data.attractorLock);
            // The attractor target is the enemy's own location vector, not a copy of it.
            assertSame(enemy.getLocation(), data.attractorTarget);
        }
    }

    @Test
    void starkillerIgnoresDeadTargets() {
        WeaponAPI weapon = weapon(ship, spec("sk", 10f));
        enemy.setHulk(true);
        // The shot is marked as having hit the hulk and added to the engine, so the every-frame
        // effect can find it.
        Projectile shot = new Projectile(ship, weapon, "sk", new DamageAPI(10f, DamageType.ENERGY), 0f, new Vector2f(), 0f);
        shot.hit(enemy);
        engine.getProjectiles().add(shot);
        new MSR_starkillerOnHitEffect().onHit(shot, enemy, new Vector2f(), false, null, engine);
        new MSR_starkillerEveryFrameWeaponEffect().advance(0.1f, engine, weapon);
        // Neither script locks onto a dead target.
        assertNull(MoteControlScript.getSharedData(ship).attractorLock);
    }

    @Test
    void hubyLeavesAfterimagesOnTheModulesAboutEveryTenthFrame() {
        // The module belongs to the same owner and sits at the same place as its parent.
        Ship module = ship(0, 0f, 0f);
        ship.addChildModule(module);
        ship.getVelocity().set(100f, 0f);
        // The huby weapon is never fired. Its every-frame effect runs only because the weapon is
        // mounted.
        weapon(ship, spec("huby", 0f).setEveryFrameEffect(MSR_hubyAfterimageEveryFrameEffect::new));
        run(1f);
        int n = module.getAfterimages().size();
        // One second of motion leaves 5 or 6 afterimages on the module and none on the parent
        // ship.
        assertTrue(n >= 5 && n <= 6, "afterimages: " + n);
        // The afterimage drifts at -100, opposite the ship's velocity of 100.
        assertEquals(-100f, module.getAfterimages().get(0).velX());
        assertTrue(ship.getAfterimages().isEmpty());
    }
}
