/*
 * Checks the arc mine's explosion effect. A fused mine near an enemy explodes into 3 or 4 damaging
 * arcs, and arcs go only to enemy ships, fighters and missiles within reach. The first case fires
 * through the WeaponHost helpers and runs the engine. The second calls onExplosion directly after
 * placing one entity of each kind.
 */
package data.scripts.weapons;

import static data.scripts.weapons.WeaponHost.*;
import static org.junit.jupiter.api.Assertions.*;

import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamageAPI;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.combat.entities.Asteroid;
import com.fs.starfarer.combat.entities.Missile;
import com.fs.starfarer.combat.entities.Projectile;
import com.fs.starfarer.combat.entities.Ship;
import org.lwjgl.util.vector.Vector2f;
import org.junit.jupiter.api.Test;

class ArcMineTest {
    final CombatEngineAPI engine = engine();
    /**
     * Owner 0 at the origin is the friendly side, and every enemy uses owner 1.
     */
    final Ship ship = ship(0, 0f, 0f);

    /**
     * Counts the arcs in the engine whose target is exactly this entity, compared by identity.
     */
    long arcsTo(CombatEntityAPI target) {
        return engine.getArcs().stream().filter(a -> a.getTarget() == target).count();
    }

    @Test
    void aMineNearAnEnemyExplodesIntoArcsThatDamageIt() {
        Ship enemy = ship(1, 800f, 0f);
        // The mine deals 50 damage and has a proximity fuse of 100, and the enemy is 800 away.
        weapon(ship, spec("arcmine", 50f).setProximityFuse(100f, new ArcMineExplosionEffect())).fire(enemy);
        run(0.7f);
        assertTrue(engine.getProjectiles().isEmpty());
        assertEquals(1, engine.getExplosions().size());
        long arcs = arcsTo(enemy);
        // The arc count varies between 3 and 4, so both are accepted.
        assertTrue(arcs == 3 || arcs == 4, "arcs: " + arcs);
        // Each arc deals the mine's 50 damage, so 3 arcs leave 1000 - 150 = 850 and 4 arcs leave
        // 800.
        assertEquals(1000f - 50f * arcs, enemy.getHitpoints());
    }

    @Test
    void arcsGoToEnemyMissilesFightersAndShipsInRangeOnly() {
        // The mine and its explosion are built by hand, both owned by the friendly ship, with no
        // weapon.
        Projectile mine = new Projectile(ship, null, "arcmine", new DamageAPI(50f, DamageType.ENERGY), 0f, new Vector2f(), 0f);
        Projectile explosion = new Projectile(ship, null, "arcmine", mine.getDamage(), 0f, new Vector2f(), 0f);
        Ship enemy = ship(1, 300f, 0f), fighter = ship(1, 0f, 250f, ShipAPI.HullSize.FIGHTER);
        // The enemy ship sits 300 away and the fighter 250 away, both in reach. The ship 600 away
        // is out of reach, and the ship at -100 is friendly.
        Ship far = ship(1, 0f, -600f), friend = ship(0, -100f, 0f);
        Missile missile = new Missile(enemy, null, "m", mine.getDamage(), 0f, new Vector2f(50f, 50f), 0f);
        Projectile shot = new Projectile(enemy, null, "p", mine.getDamage(), 0f, new Vector2f(-50f, 50f), 0f);
        Asteroid asteroid = new Asteroid();
        asteroid.setOwner(1);
        engine.getMissiles().add(missile);
        engine.getProjectiles().add(shot);
        engine.getAsteroids().add(asteroid);

        // The effect is called directly, without any engine time passing.
        new ArcMineExplosionEffect().onExplosion(explosion, mine);

        long arcs = arcsTo(enemy);
        assertTrue(arcs == 3 || arcs == 4, "arcs: " + arcs);
        assertEquals(1, arcsTo(fighter));
        assertEquals(1, arcsTo(missile));
        // No arcs go to the distant ship, the friend, an ordinary enemy projectile, the enemy
        // asteroid or the firing ship.
        assertEquals(0, arcsTo(far) + arcsTo(friend) + arcsTo(shot) + arcsTo(asteroid) + arcsTo(ship));
    }
}
