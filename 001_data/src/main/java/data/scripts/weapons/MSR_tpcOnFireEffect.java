/*
 * Replaces each fired shot with projectiles chosen per weapon slot. The ship's custom data holds a
 * list under the slot id plus "misaier_tpc_chosen": its first entry names the projectile to spawn,
 * and a second entry equal to the tpc_5 id turns on a damage multiplier. That multiplier is read
 * from the slot's dynamic stat, which MSR_tpcOnHitEffect_5 raises.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.OnFireEffectPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.StatBonus;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.loading.WeaponSlotAPI;

import data.shipsystems.scripts.MSR_tpcChoose;

import java.util.List;

public class MSR_tpcOnFireEffect implements OnFireEffectPlugin {

    @Override
    public void onFire(DamagingProjectileAPI projectile, WeaponAPI weapon, CombatEngineAPI engine) {
        if(weapon==null)return;
        WeaponSlotAPI slot=weapon.getSlot();
        if(slot==null)return;
        ShipAPI ship = projectile.getSource();
        if(ship==null)return;
        // Without a chosen list the method returns here and the original shot stays in flight;
        // otherwise the list must hold at least two entries.
        List<MSR_tpcChoose.MSR_tpcData> chosen=(List<MSR_tpcChoose.MSR_tpcData>) ship.getCustomData().get(slot.getId()+"misaier_tpc_chosen");
        if(chosen==null)return;
        String id=chosen.get(0).id;
        boolean has5=chosen.get(1).id.equals("M_misaier_tpc_5");
        StatBonus dam=ship.getMutableStats().getDynamic().getMod(slot.getId()+"misaier_tpc_dam");
        if(id.equals("M_misaier_tpc_1")||id.equals("M_misaier_tpc_3")||id.equals("M_misaier_tpc_4")||id.equals("M_misaier_tpc_5")){
            if(engine.spawnProjectile(ship,weapon,id,projectile.getLocation(),projectile.getFacing(),ship.getVelocity()) instanceof DamagingProjectileAPI p && has5){
                // The slot bonus is evaluated from base 0, so a bonus of 0.4 makes the spawned
                // shot deal 1.4 times damage.
                p.getDamage().getModifier().modifyMult("misaier_tpc_5",1+dam.computeEffective(0));
            }
        }else if(id.equals("M_misaier_tpc_2")){
            // Spreads three shots at facing minus 15, plus 0 and plus 15 degrees; for example,
            // facing 90 gives 75, 90 and 105.
            float ang=projectile.getFacing()-15;
            for(int i=0;i<3;i++){
                if(engine.spawnProjectile(ship,weapon,id,projectile.getLocation(),ang,ship.getVelocity()) instanceof DamagingProjectileAPI p && has5){
                    p.getDamage().getModifier().modifyMult("misaier_tpc_5",1+dam.computeEffective(0));
                }
                ang+=15;
            }
        }
        // Reached for any id, even an unmatched one, so the original shot is removed even when
        // nothing was spawned.
        engine.removeEntity(projectile);
    }
}
