/*
 * Each unpaused frame, scans every combat projectile fired by the weapon's ship, skipping
 * missiles. For any projectile that has damaged a still-living ship, it sets that ship as the
 * attractor lock and target in the mote shared data kept in the engine's custom data. When several
 * qualify, the last one in the projectile list wins.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.EveryFrameWeaponEffectPlugin;
import com.fs.starfarer.api.combat.MissileAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.impl.combat.MoteControlScript;

public class MSR_starkillerEveryFrameWeaponEffect implements EveryFrameWeaponEffectPlugin {

    @Override
    public void advance(float amount, CombatEngineAPI engine, WeaponAPI weapon) {
        if (engine.isPaused()) return;

        ShipAPI ship = weapon.getShip();

        // Fetched or created before the scan, so the shared entry exists for this ship even when
        // nothing has hit.
        MoteControlScript.SharedMoteAIData data = getSharedData(ship);

        // Point the ship's motes at the last living ship hit by one of its projectiles
        for (DamagingProjectileAPI proj : Global.getCombatEngine().getProjectiles()) {
            if (proj.getSource() != ship) continue;
            if (proj instanceof MissileAPI) continue;

            proj.getWeapon();
            // didDamage and the alive check keep misses and destroyed ships from becoming the
            // lock.
            if (proj.getDamageTarget() != null && proj.didDamage() && proj.getDamageTarget() instanceof ShipAPI && ((ShipAPI) proj.getDamageTarget()).isAlive()) {
                data.attractorLock = (ShipAPI) proj.getDamageTarget();
                data.attractorTarget = data.attractorLock.getLocation();
            }
        }
    }

    /**
     * The key is the ship's string form plus a suffix, the same key
     * MSR_starkillerOnHitEffect.getSharedData builds, so both reach one object per ship. It
     * creates and stores a new entry on first use, so it never returns null.
     */
    public static MoteControlScript.SharedMoteAIData getSharedData(ShipAPI ship) {
        String key = ship + "_mote_AI_shared";
        MoteControlScript.SharedMoteAIData data = (MoteControlScript.SharedMoteAIData) Global.getCombatEngine().getCustomData().get(key);
        if (data == null) {
            data = new MoteControlScript.SharedMoteAIData();
            Global.getCombatEngine().getCustomData().put(key, data);
        }
        return data;
    }
}
