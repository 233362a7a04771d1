/*
 * On each hit, spawns the game's standard rift explosion visual at the projectile. The visual is
 * tinted with the fringe color from the firing weapon's projectile spec and built with a size
 * parameter of 40. The fade-out is set to 1 and the hit glow to a third of its default size.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.OnHitEffectPlugin;
import com.fs.starfarer.api.combat.listeners.ApplyDamageResultAPI;
import com.fs.starfarer.api.impl.combat.NegativeExplosionVisual;
import com.fs.starfarer.api.impl.combat.RiftCascadeMineExplosion;
import com.fs.starfarer.api.loading.ProjectileSpecAPI;
import com.fs.starfarer.api.loading.WeaponSpecAPI;

import java.awt.Color;

import org.lwjgl.util.vector.Vector2f;

public class MSR_djpOnHitEffect  implements OnHitEffectPlugin {
    @Override
    public void onHit(DamagingProjectileAPI projectile, CombatEntityAPI target, Vector2f point, boolean shieldHit, ApplyDamageResultAPI damageResult, CombatEngineAPI engine) {
        // Fully transparent fallback, kept when the weapon's projectile spec is not a
        // ProjectileSpecAPI or is null, which instanceof also rejects.
        Color fringe = new Color(0, 0, 0, 0);
        WeaponSpecAPI spec = projectile.getWeapon().getSpec();

        if (spec.getProjectileSpec() instanceof ProjectileSpecAPI) {
            ProjectileSpecAPI projSpec = (ProjectileSpecAPI) spec.getProjectileSpec();
            fringe = projSpec.getFringeColor();
        }

        NegativeExplosionVisual.NEParams p = RiftCascadeMineExplosion.createStandardRiftParams(fringe, 40f);
        p.fadeOut = 1f;
        p.hitGlowSizeMult = 0.33f;

        RiftCascadeMineExplosion.spawnStandardRift(projectile, p);

        Vector2f vel = new Vector2f();

        if (target != null) {
            vel.set(target.getVelocity());
        }
    }
}
