/*
 * While active, raises the ship's flux dissipation and own time rate in proportion to effectLevel,
 * and slows global time when the ship is the player's. On IN frames it stores the ship's position
 * under KEY_START; once the ship is at least TELEPORT_MIN_DIST from it, one lightning arc is drawn
 * from there and the key is cleared. At full effect each frame spawns a small energy explosion
 * with a rift visual, and in the late OUT phase the ship fades. unapply drops the modifiers and
 * the stored start point.
 */
package data.shipsystems.scripts;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.EmpArcEntityAPI;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.impl.combat.BaseShipSystemScript;
import com.fs.starfarer.api.impl.combat.NegativeExplosionVisual;
import com.fs.starfarer.api.impl.combat.RiftCascadeMineExplosion;
import com.fs.starfarer.api.loading.DamagingExplosionSpec;
import com.fs.starfarer.api.plugins.ShipSystemStatsScript;
import com.fs.starfarer.api.util.Misc;

import java.awt.Color;

import org.lwjgl.util.vector.Vector2f;

public class MSR_riftDisplacerStats extends BaseShipSystemScript {

	/**
	 * The explosion deals DAMAGE inside CORE_RADIUS and DAMAGE / HALF = 5 at its outer RADIUS.
	 */
	private static float DAMAGE = 10f;
	private static float RADIUS = 200f;
	private static float CORE_RADIUS = 150f;
	private static float HALF = 2f;
	private static float RIFT_SIZE = 40f;

	// Flux dissipation: normal -> 3x at full effect (applied as a mult).
	public static final float FLUX_DISS_MULT = 3f;
	// Own ship time runs up to 60% faster.
	public static final float SELF_TIME_MULT = 1.6f;
	// Global time mult while the player's ship uses the system (slows everything else slightly).
	public static final float WORLD_TIME_MULT = 0.85f;
	// Teleport lightning: only spawned when the ship really moved.
	public static final float TELEPORT_MIN_DIST = 60f;
	// Blue/white teleport lightning.
	public static final float ARC_THICKNESS = 26f;
	public static final Color ARC_FRINGE = new Color(110, 175, 255, 220);
	public static final Color ARC_CORE = new Color(245, 235, 255, 255);
	public static final String ARC_SOUND = "shock_repeater_emp_impact";
	private static final String KEY_START = "MSR_rift_displacer_start";

	@Override
	public void apply(MutableShipStatsAPI stats, String id, State state, float effectLevel) {
		CombatEngineAPI engine = Global.getCombatEngine();
		ShipAPI ship = null;
		if (stats.getEntity() instanceof ShipAPI) ship = (ShipAPI) stats.getEntity();
		else return;

		// At effectLevel 0.5, dissipation is 2x, own time 1.3x and, for the player, world time
		// 0.925x.
		stats.getFluxDissipation().modifyMult(id, 1f + (FLUX_DISS_MULT - 1f) * effectLevel);
		stats.getTimeMult().modifyMult(id, 1f + (SELF_TIME_MULT - 1f) * effectLevel);
		// Other ships clear the global modifier, so only the player's ship slows world time.
		if (engine.getPlayerShip() == ship) {
			engine.getTimeMult().modifyMult(id, 1f - (1f - WORLD_TIME_MULT) * effectLevel);
		} else {
			engine.getTimeMult().unmodify(id);
		}
		// Teleport lightning: remember where we were when the dash starts.
		if (state == State.IN) {
			// Rewritten every IN frame, so the arc starts from the position in the most recent IN
			// frame.
			ship.getCustomData().put(KEY_START, new Vector2f(ship.getLocation()));
		}
		spawnTeleportLightning(ship);

		// This runs on every frame while effectLevel stays at 1, not once per activation.
		if (effectLevel >= 1f) {
			DamagingExplosionSpec explosion = createExplosionSpec(1f);
			DamagingProjectileAPI explosionProj = engine.spawnDamagingExplosion(explosion, ship, ship.getLocation(), false);

			NegativeExplosionVisual.NEParams p = RiftCascadeMineExplosion.createStandardRiftParams(new Color(60,140,255,125), RIFT_SIZE);
			p.fadeOut = 1f;
			RiftCascadeMineExplosion.spawnStandardRift(explosionProj, p);
		}
		// At level 0.75 alpha is 0.5, and at 0.5 it is 1.0; below 0.5 this code leaves alpha as
		// last set.
		if (state == State.OUT && effectLevel >= 0.5f) {
			ship.setExtraAlphaMult((1f - effectLevel) * 2f);
			ship.setApplyExtraAlphaToEngines(true);
		}
	}

	// Draw lightning from the pre-teleport position to the current one.
	@SuppressWarnings("unchecked")
	private void spawnTeleportLightning(ShipAPI ship) {
		try {
			Object o = ship.getCustomData().get(KEY_START);
			if (!(o instanceof Vector2f)) return;
			Vector2f start = (Vector2f) o;
			// Until the ship has moved far enough, the check retries each frame; removing the key
			// afterward draws the arc only once per stored start.
			if (Misc.getDistance(start, ship.getLocation()) < TELEPORT_MIN_DIST) return;
			ship.getCustomData().remove(KEY_START);

			CombatEngineAPI engine = Global.getCombatEngine();
			if (engine == null) return;
			Vector2f from = new Vector2f(start);
			Vector2f to = new Vector2f(ship.getLocation());

			engine.spawnEmpArcVisual(from, null, to, ship, ARC_THICKNESS, ARC_FRINGE, ARC_CORE, arcParams(1f));
			// A thinner second arc at 40% thickness (about 10 units) with fringe alpha 150 and
			// scale 1.35.
			engine.spawnEmpArcVisual(from, null, to, ship, ARC_THICKNESS * 0.4f,
					new Color(ARC_FRINGE.getRed(), ARC_FRINGE.getGreen(), ARC_FRINGE.getBlue(), 150),
					ARC_CORE, arcParams(1.35f));
			Global.getSoundPlayer().playSound(ARC_SOUND, 1f, 0.8f, to, ship.getVelocity());
		} catch (Throwable ignored) {}
	}

	private EmpArcEntityAPI.EmpArcParams arcParams(float m) {
		EmpArcEntityAPI.EmpArcParams p = new EmpArcEntityAPI.EmpArcParams();
		p.segmentLengthMult = 1.2f * m;
		p.zigZagReductionFactor = 0.75f;
		p.maxZigZagMult = 1.1f * m;
		p.flickerRateMult = 1.4f;
		// Fixed arc travel time of 0.25 seconds; m scales only segment length and zigzag size.
		p.movementDurOverride = 0.25f;
		p.glowSizeMult = 1.1f;
		p.glowAlphaMult = 0.7f;
		return p;
	}

	@Override
	public void unapply(MutableShipStatsAPI stats, String id) {
		stats.getMaxSpeed().unmodify(id);
		stats.getFluxDissipation().unmodify(id);
		stats.getTimeMult().unmodify(id);
		CombatEngineAPI engine = Global.getCombatEngine();
		// The global time modifier is cleared for every ship, whether or not it was the player's.
		if (engine != null) engine.getTimeMult().unmodify(id);
		if (stats.getEntity() instanceof ShipAPI) {
			((ShipAPI) stats.getEntity()).getCustomData().remove(KEY_START);
		}
	}

	public DamagingExplosionSpec createExplosionSpec(float scale) {
		// Uses the PROJECTILE_FF and PROJECTILE_FIGHTER collision classes with blue core and
		// fringe colours, and energy damage is set just below.
		DamagingExplosionSpec spec = new DamagingExplosionSpec(0.1f, RADIUS, CORE_RADIUS, DAMAGE, DAMAGE/HALF, CollisionClass.PROJECTILE_FF, CollisionClass.PROJECTILE_FIGHTER, 1f, 1f, 1f, 1, new Color(100,165,255,125), new Color(100,165,255,75));
		spec.setDamageType(DamageType.ENERGY);
		spec.setUseDetailedExplosion(false);
		return spec;
	}
}
