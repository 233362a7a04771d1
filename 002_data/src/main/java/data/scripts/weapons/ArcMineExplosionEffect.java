package data.scripts.weapons;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.AsteroidAPI;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.MissileAPI;
import com.fs.starfarer.api.combat.ProximityExplosionEffect;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.util.Misc;

import java.awt.Color;
import java.util.Iterator;

import org.lwjgl.util.vector.Vector2f;

public class ArcMineExplosionEffect implements ProximityExplosionEffect {
	public static final Color FRINGE_COLOR = new Color(111,223,234,255);
	public static final Color CORE_COLOR = new Color(255,255,255,255);
	public static final float RANGE = 400f;
	private boolean pierceShield = false;
	
	private static final DamageType TYPE = DamageType.ENERGY;
	
	public void onExplosion(DamagingProjectileAPI explosion, DamagingProjectileAPI originalProjectile) {
		Vector2f loc = explosion.getLocation();
		CombatEngineAPI engine = Global.getCombatEngine();
		Iterator<Object> iter = engine.getAllObjectGrid().getCheckIterator(loc, RANGE * 1.5f, RANGE * 1.5f);
		
		while (iter.hasNext()) {
			Object next = iter.next();
			if (!(next instanceof CombatEntityAPI)) continue;
			CombatEntityAPI other = (CombatEntityAPI) next;
			if (other.getOwner() == explosion.getOwner()) continue;
			if (Misc.getDistance(other.getLocation(), loc) >= RANGE + other.getCollisionRadius()) continue;
			
			if ((other instanceof DamagingProjectileAPI) && !(other instanceof MissileAPI)) continue;
			if (other instanceof AsteroidAPI) continue;
	
			int times = 1;
			if (other instanceof MissileAPI) times = 1;
			if (other instanceof ShipAPI) {
				ShipAPI ship = (ShipAPI) other;
				times = ship.isFighter() ? 1 : (int)(3 + Math.random() * 2);
			}
			
			if (pierceShield) {
				for (int i = 0; i < times; i++) {
					engine.spawnEmpArcPierceShields(originalProjectile.getSource(),
													originalProjectile.getLocation(),
													explosion, other,
													DamageType.ENERGY, // damage type
													originalProjectile.getDamageAmount(), // damage
													originalProjectile.getEmpAmount(), // emp
													1000f, // max range 
													"shock_repeater_emp_impact", // impact sound id
													other.getCollisionRadius()/3f, // thickness of the lightning bolt
													new Color(111,223,234,255), // fringe color
													new Color(255,255,255,255)); // core color
				}
			} else {
				for (int i = 0; i < times; i++) {
					engine.spawnEmpArc(originalProjectile.getSource(),
									   originalProjectile.getLocation(),
									   explosion, other,
									   TYPE, // damage type
									   originalProjectile.getDamageAmount(), // damage
									   originalProjectile.getEmpAmount(), // emp 
									   1000f, // max range 
									   "shock_repeater_emp_impact", // impact sound id
									   other.getCollisionRadius()/3f, // thickness of the lightning bolt
									   new Color(111,223,234,255), // fringe color
									   new Color(255,255,255,255)); // core color
				}
			}
		}
	}
}
