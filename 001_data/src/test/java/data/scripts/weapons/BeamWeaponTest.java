/*
 * Checks two beam weapon scripts. Spatha beams that meet on the target set off one fragmentation
 * explosion, and only once all beams have met. The lightning beam spawns arcs, smoke, hit
 * particles, a lens flare, a glow sprite, a sound and charge stars at the muzzle, and forks
 * through BoxUtil only when that mod and its shaders are enabled. Weapons are fired through the
 * WeaponHost helpers, and some effects are also driven frame by frame by hand.
 */
package data.scripts.weapons;

import static data.scripts.weapons.WeaponHost.*;
import static org.junit.jupiter.api.Assertions.*;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BeamAPI;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.combat.entities.Ship;
import data.scripts.plugins.MSR_StarParticlePlugin;
import java.lang.reflect.Field;
import java.util.List;
import org.boxutil.config.BoxConfigs;
import org.boxutil.util.RenderingUtil;
import org.junit.jupiter.api.Test;
import org.magiclib.util.MagicLensFlare;
import org.magiclib.util.MagicRender;

class BeamWeaponTest {
    final CombatEngineAPI engine = engine();
    /**
     * The enemy sits 400 along x from the firing ship.
     */
    final Ship ship = ship(0, 0f, 0f), enemy = ship(1, 400f, 0f);

    @Test
    void spathaBeamsMeetingOnTheTargetExplodeOnce() {
        weapon(ship, spec("spatha", 50f).setBeams(3, 1f, 10f).setBeamEffect(MSR_spathaEffect::new)).fire(enemy);
        run(1.5f);
        // Three beams meet on the target, yet they produce exactly one explosion.
        assertEquals(1, engine.getExplosions().size());
        DamagingProjectileAPI explosion = engine.getExplosions().get(0);
        assertEquals(DamageType.FRAGMENTATION, explosion.getDamageType());
        assertEquals(120f, explosion.getExplosionSpecIfExplosion().getRadius());
        assertEquals(enemy.getLocation(), explosion.getLocation());
        assertEquals(1000f - 250f - 3 * 50f, enemy.getHitpoints(), 5f); // the explosion, and 3 beams of 50 dps for 1 s
        // By 1.5 s all beams have ended.
        assertTrue(engine.getBeams().isEmpty());
    }

    @Test
    void spathaWaitsForAllBeamsToMeet() {
        // No beam effect is given in the spec, so the effect below is driven by hand.
        WeaponAPI spatha = weapon(ship, spec("spatha", 50f).setBeams(2, 1f, 10f));
        spatha.fire(enemy);
        List<BeamAPI> beams = spatha.getBeams();
        MSR_spathaEffect effect = new MSR_spathaEffect();
        // Shifting beam 1's end by 30 stops the two beams from meeting at one point.
        beams.get(1).getTo().x += 30f;
        effect.advance(0.1f, engine, beams.get(0));
        assertTrue(engine.getExplosions().isEmpty());
        // The ends are now 15 apart.
        beams.get(1).getTo().x -= 15f;
        effect.advance(0.1f, engine, beams.get(1));
        assertTrue(engine.getExplosions().isEmpty());
        effect.advance(0.1f, engine, beams.get(0));
        effect.advance(0.1f, engine, beams.get(0));
        // With the ends 15 apart, two more frames on beam 0 produce one explosion. At 30 apart,
        // and on the first frame at 15, there was none.
        assertEquals(1, engine.getExplosions().size());
    }

    @Test
    void lightningBeamArcsSmokesAndFlaresAndChargesStarsAtTheMuzzle() throws Exception {
        // The star plugin is added so that the charge effect's stars are collected in its static
        // list.
        engine.addPlugin(new MSR_StarParticlePlugin());
        WeaponAPI lightning = weapon(ship, spec("lightning", 50f).setBeams(1, 2f, 20f)
                .setBeamEffect(MSR_lightningBeamEffect::new).setEveryFrameEffect(MSR_lightningChargeFX::new));
        lightning.fire(enemy);
        run(1f / 60f);
        // STARS is a private static field, so it is read by reflection through get(null). One
        // frame of charging adds 6 stars.
        Field stars = MSR_StarParticlePlugin.class.getDeclaredField("STARS");
        stars.setAccessible(true);
        assertEquals(6, ((List<?>) stars.get(null)).size());
        // In the first frame, two arcs start at the weapon's location.
        assertEquals(2, engine.getArcs().stream().filter(a -> a.getFrom().equals(lightning.getLocation())).count());

        run(1f);
        // After a second of firing, an arc runs from x = 20 to the enemy at 400.
        assertTrue(engine.getArcs().stream().anyMatch(a -> a.getFrom().x == 20f && a.getTo().x == 400f));
        assertTrue(engine.getParticles().stream().anyMatch(p -> p.kind().equals("nebulaSmoke")));
        // Hit particles appear at both ends of the beam, x = 20 and x = 400.
        assertTrue(engine.getParticles().stream().anyMatch(p -> p.kind().equals("hit") && p.loc().x == 20f));
        assertTrue(engine.getParticles().stream().anyMatch(p -> p.kind().equals("hit") && p.loc().x == 400f));
        assertEquals(400f, MagicLensFlare.getFlares().get(0).point().x);
        assertEquals("graphics/fx/hit_glow.png", MagicRender.getRendered().get(0).sprite());
        assertTrue(Global.getSoundPlayer().getPlayed().stream().anyMatch(p -> p.id().equals("abyssal_glare_lightning")));
        // BoxUtil is not enabled here, so no BoxUtil arcs are created.
        assertTrue(RenderingUtil.getArcs().isEmpty());
    }

    @Test
    void lightningForksThroughBoxUtilOnlyWhenItIsEnabled() {
        // BoxUtil is listed as an enabled mod and its shaders are switched on before firing.
        Global.getSettings().getModManager().getEnabledMods().add("BoxUtil");
        BoxConfigs.setShaderEnable(true);
        weapon(ship, spec("lightning", 50f).setBeams(1, 2f, 20f).setBeamEffect(MSR_lightningBeamEffect::new)).fire(enemy);
        run(1f);
        assertFalse(RenderingUtil.getArcs().isEmpty());
        // The BoxUtil fork starts at the enemy's x of 400.
        assertEquals(400f, RenderingUtil.getArcs().get(0).from().x);
    }
}
