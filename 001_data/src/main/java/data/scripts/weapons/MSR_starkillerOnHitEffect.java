/*
 * On each projectile hit on a living ship, makes that ship the mote attractor lock and target in
 * the firing ship's shared data. The data is kept in the engine's custom data under the same key
 * MSR_starkillerEveryFrameWeaponEffect uses.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.OnHitEffectPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.listeners.ApplyDamageResultAPI;
import com.fs.starfarer.api.impl.combat.MoteControlScript;

import org.lwjgl.util.vector.Vector2f;

public class MSR_starkillerOnHitEffect implements OnHitEffectPlugin {
	@Override
	public void onHit(DamagingProjectileAPI projectile, CombatEntityAPI target, Vector2f point, boolean shieldHit, ApplyDamageResultAPI damageResult, CombatEngineAPI engine) {
		if (engine.isPaused()) return;

		// Hits on targets that are not ships change nothing.
		if (target instanceof ShipAPI) {
			ShipAPI current = (ShipAPI) target;
			if (!current.isAlive()) return;
			// Shared data is keyed by the ship that owns the firing weapon, not by the ship that
			// was hit.
			MoteControlScript.SharedMoteAIData data = getSharedData(projectile.getWeapon().getShip());
			data.attractorLock = current;
			data.attractorTarget = current.getLocation();
		}
	}
	/**
	 * Looks the entry up by the ship's string form plus a suffix, and creates and stores an empty
	 * one when absent, so callers always get an object.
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
