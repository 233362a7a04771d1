/*
 * Marks a random arc on the ship's current hostile target, draws a sprite over it, and boosts
 * damage landing inside that arc while turning part of it into repairs for the firing ship. One
 * FlawScript per ship acts both as a layered rendering plugin and as a damage-dealt listener;
 * advance refreshes the target and state each frame, and render and modifyDamageDealt read that
 * state. A new angle is chosen when the target changes unless that target was picked within the
 * last five seconds, and a heavy hit schedules a random shift of the angle after a short delay.
 */
package data.hullmods;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.ArmorGridAPI;
import com.fs.starfarer.api.combat.BaseCombatLayeredRenderingPlugin;
import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.CombatEngineLayers;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamageAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ViewportAPI;
import com.fs.starfarer.api.combat.listeners.DamageDealtModifier;
import com.fs.starfarer.api.graphics.SpriteAPI;
import com.fs.starfarer.api.util.IntervalUtil;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.api.util.TimeoutTracker;

import org.lwjgl.util.vector.Vector2f;

public class MISAIER_FLAW extends BaseHullMod {

	protected static final float RETARGET_COOLDOWN = 5f;
	protected static final float AFTER_HIGH_DMG_RETARGET_TIME = 0.75f;
	protected static final String FLAW = "FLAW";
	protected static final float FLAW_BUFF = 70f;
	/**
	 * Base damage above which a hit inside the arc moves the arc.
	 */
	protected static final float FLAW_CHANGE_LIM = 1000f; 
	protected static final float MOVE_DIST = 180f;
	/**
	 * Half-width in degrees of the arc a hit must fall inside.
	 */
	protected static final float HIT_RANGE = 15f;
	protected static final float REPAIR_PERCENT = 0.4f;

	public void applyEffectsAfterShipCreation(ShipAPI ship, String id) {
		FlawScript flaw = new FlawScript(ship);
		Global.getCombatEngine().addLayeredRenderingPlugin(flaw);
		ship.addListener(flaw);
	}
	
	public class FlawScript extends BaseCombatLayeredRenderingPlugin implements DamageDealtModifier {
		
		private ShipAPI ship;
		private boolean shouldRenderThisFrame = false;
		private float pickedAngle = 0f;
		private ShipAPI targetLastFrame = null;
		private ShipAPI target = null;
		private SpriteAPI sprite = Global.getSettings().getSprite("fx", "tx");
		
		private boolean shouldChange = false;
		/**
		 * Only advanced while shouldChange is set, so it measures the delay after a heavy hit
		 * before the angle moves.
		 */
		private IntervalUtil changeTimer = new IntervalUtil(AFTER_HIGH_DMG_RETARGET_TIME, AFTER_HIGH_DMG_RETARGET_TIME);
		/**
		 * Targets that recently got a fresh angle, each expiring after RETARGET_COOLDOWN seconds.
		 */
		private TimeoutTracker<ShipAPI> targetTimer = new TimeoutTracker<ShipAPI>();
		
		public FlawScript(ShipAPI ship) {
			this.ship = ship;
			layer = CombatEngineLayers.ABOVE_PARTICLES_LOWER;
		}
		
		public float getRenderRadius() {
			// Very large radius so the plugin is rendered wherever the target is on screen.
			return 1000000f;
		}
		
		public boolean isExpired() {
			return !ship.isAlive() || !Global.getCombatEngine().isEntityInPlay(ship);
		}
		
		public void advance(float amount) {
			// Timers stop while paused, but the target refresh below still runs so render stays
			// current.
			if (!Global.getCombatEngine().isPaused()) {
				if (shouldChange) {
					changeTimer.advance(amount);
					if (changeTimer.intervalElapsed()) {
						moveAngleForHit();
						shouldChange = false;
					}
				}
				targetTimer.advance(amount);
			}
			
			shouldRenderThisFrame = false;
			target = ship.getShipTarget();
			if (target == null) {
				targetLastFrame = null;
				return;
			} else if (target.getOwner() == ship.getOwner()) {
				target = null;
				return;
			} else {
				shouldRenderThisFrame = true;
				//If we have a new target that is not on retarget cooldown...
				if (target != targetLastFrame && !targetTimer.contains(target)) {
					//Generate a new angle for the flaw
					pickedAngle = pickAngleForFlaw();
					targetTimer.add(target, RETARGET_COOLDOWN);
				}
				targetLastFrame = target;
			}
		}
		
		public void render(CombatEngineLayers layer, ViewportAPI viewport) {
			if (layer != this.layer) return;
			if (!shouldRenderThisFrame) return;
			// Target facing plus pickedAngle is the arc direction also used in modifyDamageDealt;
			// the sprite is turned a further -90 degrees.
			float renderAngle = normalizeAngle(target.getFacing() + pickedAngle - 90f);
			sprite.setAngle(renderAngle);
			// Stations are sized by collision radius around their location, other ships by shield
			// radius around the shield center, the same center the hit test uses.
			if (target.isStationModule() || target.isStation()) {
				sprite.setSize(target.getCollisionRadius()*2f, target.getCollisionRadius()*2f);
				Vector2f shipLoc = target.getLocation();
				sprite.renderAtCenter(shipLoc.getX(), shipLoc.getY());
			} else {
				sprite.setSize(target.getShieldRadiusEvenIfNoShield()*2f, target.getShieldRadiusEvenIfNoShield()*2f);
				Vector2f shipLoc = target.getShieldCenterEvenIfNoShield();
				sprite.renderAtCenter(shipLoc.getX(), shipLoc.getY());
			}
		}
		
		//Normalize angle
		private float normalizeAngle(float angle) {
			// Java's remainder keeps the sign, so 370 gives 10 and -30 gives -30 + 360 = 330.
			if (angle > 360f) {
				return angle%360f;
			} else if (angle < 0f) {
				return angle % 360 + 360;
			} else {
				return angle;
			}
		}
		
		private float pickAngleForFlaw() {
			return (float)(Math.random() * 360f);
		}
		
		public String modifyDamageDealt(Object param, CombatEntityAPI target, DamageAPI damage, Vector2f point, boolean shieldHit) {
			if (target instanceof ShipAPI && this.target == target) {
				// Compares the arc direction with the angle from the shield center to the impact
				// point; facing 90 and picked 45 give 135, a hit at 140 deviates by -5 and counts.
				float deviationAngle = getRotation(normalizeAngle(target.getFacing()+pickedAngle), normalizeAngle(Misc.getAngleInDegrees(((ShipAPI)target).getShieldCenterEvenIfNoShield(), point)));
				if (Math.abs(deviationAngle) < HIT_RANGE) {
					damage.getModifier().modifyPercent(FLAW, FLAW_BUFF);
					if (damage.getBaseDamage() > FLAW_CHANGE_LIM) shouldChange = true;
					// Repairs the firing ship by 40% of the damage value, e.g. 500 damage gives
					// 200 repair.
					repair(ship, damage.getDamage() * REPAIR_PERCENT);
				}
				return FLAW;
			}
			return null;
		}
		
		/**
		 * Fills hull first, then armor cell by cell in row order; e.g. hull missing 50 with 200
		 * repair fills the hull and passes 150 to armor.
		 */
		private void repair(ShipAPI ship, float baseRepairAmount) {
			float repairAmount = baseRepairAmount;
			if (ship == null) return;
			if (baseRepairAmount == 0) return;
			if (ship.getHitpoints() < ship.getMaxHitpoints()) {
				float diff = ship.getMaxHitpoints() - ship.getHitpoints();
				if (diff >= repairAmount) {
					ship.setHitpoints(ship.getHitpoints() + baseRepairAmount);
				} else {
					ship.setHitpoints(ship.getMaxHitpoints());
					repairAmount -= diff;
					ArmorGridAPI grid = ship.getArmorGrid();
					int r = 0;
					for (float[] row : grid.getGrid()) {
						int c = 0;
						for (float cell : row) {
							if (grid.getArmorValue(r, c) < grid.getMaxArmorInCell()) {
								diff = grid.getMaxArmorInCell() - grid.getArmorValue(r, c);
								if (diff >= repairAmount) {
									grid.setArmorValue(r, c, grid.getArmorValue(r, c) + repairAmount);
									repairAmount = 0;
								} else {
									grid.setArmorValue(r, c, grid.getMaxArmorInCell());
									repairAmount -= diff;
								}
							}
							c++;
						}
						r++;
					}
					// Decals are cleared only when repair is left over after every armor cell is
					// full.
					if (repairAmount > 0) {
						ship.clearDamageDecals();
					}
				}
			}
		}

		//Difference between two angles in degrees, wrapped so its magnitude is at most 180
		private float getRotation(float from, float to) {
			// Example: from 350 to 10 gives 340, folded to 20.
			float diff = from - to;
			if (diff > 180) {
				diff = 360f - diff;
			}
			if (diff < -180) {
				diff = 360f + diff;
			}
			return diff;
		}
		
		private void moveAngleForHit() {
			// Shifts the arc by a uniform amount between -90 and 90 degrees.
			pickedAngle += (float)(Math.random() - 0.5f)*MOVE_DIST;
		}
	}

}
