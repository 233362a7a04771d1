/*
 * Each hit raises the source ship's per-slot damage bonus. This is the dynamic stat keyed by slot
 * id plus "misaier_tpc_dam", which MSR_tpcOnFireEffect turns into a multiplier of 1 plus the
 * bonus.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.OnHitEffectPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.StatBonus;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.combat.listeners.ApplyDamageResultAPI;
import com.fs.starfarer.api.loading.WeaponSlotAPI;

import org.lwjgl.util.vector.Vector2f;

public class MSR_tpcOnHitEffect_5 implements OnHitEffectPlugin {
    @Override
    public void onHit(DamagingProjectileAPI projectile, CombatEntityAPI target, Vector2f point, boolean shieldHit, ApplyDamageResultAPI damageResult, CombatEngineAPI engine) {
        ShipAPI ship = projectile.getSource();
        if(ship==null)return;
        WeaponAPI weapon=projectile.getWeapon();
        if(weapon==null)return;
        WeaponSlotAPI slot=weapon.getSlot();
        if(slot==null)return;
        StatBonus dam=ship.getMutableStats().getDynamic().getMod(slot.getId()+"misaier_tpc_dam");
        // Rewriting one flat key with the current total plus 0.2 adds 0.2 per hit, giving 0, then
        // 0.2, then 0.4 when no other modifiers exist; nothing here caps the total.
        dam.modifyFlat("misaier_tpc_5",dam.computeEffective(0)+0.2F);
    }
}
