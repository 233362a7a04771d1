/*
 * Checks the on-hit flash effects. The curtain, frost and arclight effects each draw their sprite
 * and particles at the impact when they hit a ship, but do nothing against missiles or asteroids.
 * The djp effect opens a rift tinted with the projectile's fringe colour. MagicRender's rendered
 * list is static, so it is cleared between cases.
 */
package data.scripts.weapons;

import static data.scripts.weapons.WeaponHost.*;
import static org.junit.jupiter.api.Assertions.*;

import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.DamageAPI;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.OnHitEffectPlugin;
import com.fs.starfarer.api.impl.combat.RiftCascadeMineExplosion;
import com.fs.starfarer.api.loading.ProjectileSpecAPI;
import com.fs.starfarer.combat.entities.Asteroid;
import com.fs.starfarer.combat.entities.Missile;
import com.fs.starfarer.combat.entities.Ship;
import java.awt.Color;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.lwjgl.util.vector.Vector2f;
import org.magiclib.util.MagicRender;

class HitFlashTest {
    final CombatEngineAPI engine = engine();
    final Ship ship = ship(0, 0f, 0f), enemy = ship(1, 400f, 0f);

    /**
     * Fires a 10-damage gun with the given on-hit effect at the enemy, then runs 0.5 s so the shot
     * lands.
     */
    void hitWith(OnHitEffectPlugin effect) {
        weapon(ship, spec("gun", 10f).setOnHitEffect(effect)).fire(enemy);
        run(0.5f);
    }

    @Test
    void shipHitsFlashWithSpritesAndParticles() {
        // Each case lists the effect, its sprite path, the expected count of that sprite, and the
        // expected particle count. For example, the curtain draws 1 sprite and 2 particles.
        Object[][] cases = {{new MSR_CurtainEffect(), "fx/MSR_CurtainEffect", 1, 2}, {new MSR_FrostEffect(), "fx/Frost", 3, 3},
                {new MSR_arclight(), "fx/arclight", 3, 3}};
        for (Object[] c : cases) {
            // The rendered list and the particles are cleared so each case counts only its own
            // output.
            MagicRender.getRendered().clear();
            engine.getParticles().clear();
            hitWith((OnHitEffectPlugin) c[0]);
            assertEquals(c[2], (int) MagicRender.getRendered().stream().filter(r -> r.sprite().equals(c[1])).count());
            assertEquals(c[3], engine.getParticles().size());
            // The first particle is near x = 350, where the shot meets the enemy short of its
            // centre at 400.
            assertEquals(350f, engine.getParticles().get(0).loc().x, 20f);
        }
    }

    @Test
    void missileAndAsteroidHitsDoNotFlash() {
        Missile missile = new Missile(enemy, null, "m", new DamageAPI(1f, DamageType.ENERGY), 0f, new Vector2f(), 0f);
        for (OnHitEffectPlugin e : List.of(new MSR_CurtainEffect(), new MSR_FrostEffect(), new MSR_arclight())) {
            // The projectile is null and the targets are a missile and an asteroid. No effect may
            // draw or spawn anything for them.
            e.onHit(null, missile, new Vector2f(), false, null, engine);
            e.onHit(null, new Asteroid(), new Vector2f(), false, null, engine);
        }
        assertTrue(MagicRender.getRendered().isEmpty());
        assertTrue(engine.getParticles().isEmpty());
    }

    @Test
    void djpHitOpensARiftInTheWeaponsFringeColour() {
        // The projectile spec carries magenta, which the rift must pick up as its border colour.
        weapon(ship, spec("djp", 10f).setProjectileSpec(new ProjectileSpecAPI(Color.MAGENTA)).setOnHitEffect(new MSR_djpOnHitEffect())).fire(enemy);
        run(0.5f);
        RiftCascadeMineExplosion.Rift rift = engine.getRifts().get(0);
        assertEquals(1, engine.getRifts().size());
        // One rift opens near the impact at x ≈ 350, with radius 40 and a hit glow multiplier of
        // 0.33.
        assertEquals(350f, rift.location().x, 20f);
        assertEquals(Color.MAGENTA, rift.params().borderColor);
        assertEquals(40f, rift.params().radius);
        assertEquals(0.33f, rift.params().hitGlowSizeMult);
    }
}
