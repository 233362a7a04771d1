/*
 * When the system enters its IN state, it strikes the nearest living enemy ship within the
 * system's effective range, preferring ships not already blinded, and draws a lightning effect
 * from the caster to that ship. It then attaches a timed listener that sets the target's sight
 * radius multiplier to BLIND_MULT, and does the same for that target's own fighters and drones
 * nearby. The listener's presence on a ship is the only blinded marker: isBlinded reads it,
 * targeting skips such ships when it can, and the listener removes itself when its timer runs out.
 * isUsable and getInfoText run the same target search, so the system can be used exactly when a
 * strike would find a ship.
 */
package data.shipsystems.scripts;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.EmpArcEntityAPI;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipSystemAPI;
import com.fs.starfarer.api.combat.listeners.AdvanceableListener;
import com.fs.starfarer.api.impl.combat.BaseShipSystemScript;
import com.fs.starfarer.api.plugins.ShipSystemStatsScript;
import com.fs.starfarer.api.util.Misc;

import java.awt.Color;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

public class MSR_LightningStrikeStats extends BaseShipSystemScript {
	public static final float RANGE = 700f;

	// Blind: each hit adds BLIND_DURATION seconds, capped at BLIND_MAX.
	public static final float BLIND_DURATION = 4f;
	/**
	 * Two quick hits give min(6, 4 + 4) = 6 seconds of blindness, not 8.
	 */
	public static final float BLIND_MAX = 6f;
	public static final float BLIND_MULT = 0f; // sight radius mult while blinded (0 = no sight)
	public static final boolean IGNORE_FIGHTERS = true;
	/**
	 * Measured from the struck ship's location, not the caster's.
	 */
	public static final float FIGHTER_BLIND_RADIUS = 1200f;

	// Arc: slower, thicker, fading bolt from caster to the blinded target.
	public static final float ARC_THICKNESS = 30f;
	public static final Color ARC_FRINGE = new Color(120, 190, 255, 210);
	public static final Color ARC_CORE = new Color(240, 250, 255, 255);
	public static final float ARC_TRAVEL_TIME = 0.3f;
	public static final float IMPACT_FLASH_SIZE = 30f;

	// Text info
	public static final boolean SHOW_FLOAT_TEXT = true;
	public static final Color TEXT_COLOR = new Color(150, 215, 255, 255);

	// Impact sound
	public static final String IMPACT_SOUND = "voltaic_discharge_emp_impact";
	public static final float IMPACT_SOUND_VOLUME = 0.8f;

	private static final String BLIND_KEY = "MSR_lightning_blind";

	/**
	 * Latches after the first IN frame so fire runs once per activation; IDLE, COOLDOWN and
	 * unapply clear it.
	 */
	private boolean fired = false;

	@Override
	public void apply(MutableShipStatsAPI stats, String id, State state, float effectLevel) {
		if (!(stats.getEntity() instanceof ShipAPI)) return;
		ShipAPI ship = (ShipAPI) stats.getEntity();

		// apply runs every frame, so ACTIVE and OUT frames fall through without doing anything,
		// and only the first IN frame fires.
		if (state == State.IDLE || state == State.COOLDOWN) { fired = false; return; }
		if (state != State.IN) return;
		if (fired) return;
		fired = true;

		fire(ship);
	}

	@Override
	public void unapply(MutableShipStatsAPI stats, String id) { fired = false; }

	private void fire(ShipAPI ship) {
		// Any exception ends the strike quietly, and every step after the failing one, including
		// blinding, is skipped.
		try {
			CombatEngineAPI engine = Global.getCombatEngine();
			if (engine == null) return;

			ShipAPI target = findTarget(ship);
			if (target == null) return;

			// new Vector2f builds copies, so the engine calls receive fresh vectors rather than
			// the ships' own location objects.
			Vector2f from = new Vector2f(ship.getLocation());
			Vector2f to = new Vector2f(target.getLocation());

			// Thick, long-lived arc visual from caster to target
			engine.spawnEmpArcVisual(from, ship, to, target, ARC_THICKNESS, ARC_FRINGE, ARC_CORE,
					arcParams(1.0f));
			// A thinner second arc at 40% thickness (12 units), fringe alpha 150 and scale 1.35,
			// layered over the first.
			engine.spawnEmpArcVisual(from, ship, to, target, ARC_THICKNESS * 0.4f,
					new Color(ARC_FRINGE.getRed(), ARC_FRINGE.getGreen(), ARC_FRINGE.getBlue(), 150), ARC_CORE,
					arcParams(1.35f));
			engine.addHitParticle(to, new Vector2f(target.getVelocity()), IMPACT_FLASH_SIZE, 1f, 0.22f, ARC_CORE);

			// The jitter is keyed on this script instance.
			target.setJitter(this, ARC_FRINGE, 0.6f, 6, 0f, 0.35f);
			Global.getSoundPlayer().playSound(IMPACT_SOUND, 1f, IMPACT_SOUND_VOLUME, to, target.getVelocity());

			if (SHOW_FLOAT_TEXT) engine.addFloatingText(to, "视野瘫痪", 22f, TEXT_COLOR, target, 0f, 0f);

			// The target is blinded first; its fighters are then searched around the target's
			// position.
			blind(target);
			blindFighters(target);
		} catch (Throwable ignored) {}
	}

	private void blindFighters(ShipAPI source) {
		CombatEngineAPI engine = Global.getCombatEngine();
		if (engine == null) return;
		for (ShipAPI s : engine.getShips()) {
			// Only ships on the struck ship's side count, so the caster's own fighters are never
			// blinded.
			if (s == null || s == source) continue;
			if (s.getOwner() != source.getOwner()) continue;
			if (!(s.isFighter() || s.isDrone())) continue;
			if (!s.isAlive() || s.isHulk()) continue;
			if (Misc.getDistance(source.getLocation(), s.getLocation()) > FIGHTER_BLIND_RADIUS) continue;
			blind(s);
		}
	}

	/**
	 * scale changes only segment length and zigzag size; 1.35 gives segmentLengthMult 1.62 and
	 * maxZigZagMult 1.485.
	 */
	private EmpArcEntityAPI.EmpArcParams arcParams(float scale) {
		EmpArcEntityAPI.EmpArcParams p = new EmpArcEntityAPI.EmpArcParams();
		p.segmentLengthMult = 1.2f * scale;
		p.zigZagReductionFactor = 0.75f;
		p.maxZigZagMult = 1.1f * scale;
		p.flickerRateMult = 1.4f;
		p.movementDurOverride = ARC_TRAVEL_TIME;
		p.glowSizeMult = 1.1f;
		p.glowAlphaMult = 0.7f;
		return p;
	}

	/**
	 * At most one blind listener is added per ship: a repeat hit calls refresh on the first one
	 * found, extending its timer instead of stacking a second listener.
	 */
	private void blind(ShipAPI ship) {
		try {
			java.util.List<MSR_BlindScript> scripts = ship.getListeners(MSR_BlindScript.class);
			if (scripts != null && !scripts.isEmpty()) {
				scripts.get(0).refresh();
			} else {
				ship.addListener(new MSR_BlindScript(ship));
			}
		} catch (Throwable ignored) {}
	}

	/**
	 * If every enemy in range is already blinded, the nearest one is struck anyway, which extends
	 * its blindness.
	 */
	private ShipAPI findTarget(ShipAPI source) {
		float range = getEffectiveRange(source);
		ShipAPI t = findUnblindedTargetInRange(source, range);
		if (t != null) return t;
		return findTargetInRange(source, range);
	}

	// ---- Shared helpers ----

	public static float getEffectiveRange(ShipAPI source) {
		if (source == null) return RANGE;
		// RANGE is passed through the ship's system range bonus; any error falls back to the base
		// 700.
		try { return source.getMutableStats().getSystemRangeBonus().computeEffective(RANGE); }
		catch (Throwable t) { return RANGE; }
	}

	public static ShipAPI findTargetInRange(ShipAPI source, float range) {
		return nearestEnemyShip(source, range, false);
	}

	public static ShipAPI findUnblindedTargetInRange(ShipAPI source, float range) {
		return nearestEnemyShip(source, range, true);
	}

	public static boolean isBlinded(ShipAPI ship) {
		if (ship == null) return false;
		try {
			java.util.List scripts = ship.getListeners(MSR_BlindScript.class);
			return scripts != null && !scripts.isEmpty();
		} catch (Throwable t) { return false; }
	}

	/**
	 * bestDist starts at range, so only ships at distance <= range qualify, and each closer one
	 * narrows the limit. Distance is centre to centre, ignoring size; on a tie the ship seen later
	 * wins because of <=.
	 */
	private static ShipAPI nearestEnemyShip(ShipAPI source, float range, boolean unblindedOnly) {
		CombatEngineAPI engine = Global.getCombatEngine();
		if (engine == null || source == null) return null;
		ShipAPI best = null;
		float bestDist = range;
		for (ShipAPI s : engine.getShips()) {
			if (s == null || s == source) continue;
			if (s.getOwner() == source.getOwner()) continue;
			if (!s.isAlive() || s.isHulk()) continue;
			if (s.isFighter() || s.isDrone()) continue;
			if (unblindedOnly && isBlinded(s)) continue;
			float d = Misc.getDistance(source.getLocation(), s.getLocation());
			if (d <= bestDist) { bestDist = d; best = s; }
		}
		return best;
	}

	@Override
	public boolean isUsable(ShipSystemAPI system, ShipAPI ship) {
		if (system.isOutOfAmmo()) return false;
		// Running the same search as fire keeps the system unusable when a strike would find
		// nothing.
		return findTarget(ship) != null;
	}

	@Override
	public String getInfoText(ShipSystemAPI system, ShipAPI ship) {
		if (system.isOutOfAmmo()) return null;
		// Text is shown only while idle; otherwise null is returned.
		if (system.getState() != ShipSystemAPI.SystemState.IDLE) return null;
		// One label is returned when a target exists and another when none does.
		return findTarget(ship) != null ? "就绪" : "超出射程";
	}

	/**
	 * Holds the remaining blind time for one ship; the constructor's addHit starts a new listener
	 * at BLIND_DURATION seconds.
	 */
	public static class MSR_BlindScript implements AdvanceableListener {
		private final ShipAPI ship;
		private float remaining = 0f;

		public MSR_BlindScript(ShipAPI ship) { this.ship = ship; addHit(); }

		public void refresh() { addHit(); }

		private void addHit() {
			// With 2.5 s left, a hit gives min(6, 2.5 + 4) = 6.
			remaining = Math.min(BLIND_MAX, remaining + BLIND_DURATION);
			apply();
		}

		private void apply() {
			try {
				// Reusing BLIND_KEY keeps a single sight modifier per ship however often it is
				// refreshed.
				ship.getMutableStats().getSightRadiusMod().modifyMult(BLIND_KEY, BLIND_MULT);
			} catch (Throwable ignored) {}
		}

		@Override
		public void advance(float amount) {
			// amount is the frame's elapsed time; on expiry the sight modifier is removed before
			// the listener detaches itself.
			remaining -= amount;
			if (remaining <= 0f) {
				remaining = 0f;
				try { ship.getMutableStats().getSightRadiusMod().unmodify(BLIND_KEY); }
				catch (Throwable ignored) {}
				ship.removeListener(this);
				return;
			}
			// Re-applied every frame while time remains.
			apply();
		}
	}
}
