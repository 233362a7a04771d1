/*
 * Heals the firing ship's hull by the hitting projectile's damage amount, capped at maximum hull;
 * for example, 900 of 1000 hull plus a 200-damage hit gives 1000, not 1100.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.OnHitEffectPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.listeners.ApplyDamageResultAPI;

import org.lwjgl.util.vector.Vector2f;

public class MSR_tpcOnHitEffect_3 implements OnHitEffectPlugin {
    @Override
    public void onHit(DamagingProjectileAPI projectile, CombatEntityAPI target, Vector2f point, boolean shieldHit, ApplyDamageResultAPI damageResult, CombatEngineAPI engine) {
        ShipAPI ship = projectile.getSource();
        // A shot with no source ship heals nobody.
        if(ship==null)return;
        ship.setHitpoints(Math.min(ship.getHitpoints()+projectile.getDamageAmount(),ship.getMaxHitpoints()));
    }
}
