/*
 * Decides, at most every CHECK_INTERVAL seconds, whether to trigger the dash by issuing
 * USE_SYSTEM. blocker first rules out ticks where the ship or system cannot act. pickTarget then
 * scores nearby enemy warships by hull size, AI-target match, shield facing and distance. It keeps
 * only those whose landing point from MSR_TransitionDashStats.landingFor has at most MAX_THREAT
 * other enemies within THREAT_RANGE. Each evaluation records its outcome in debug fields that
 * maybeLog writes out at a limited rate.
 */
package data.shipsystems.scripts;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.ShieldAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipCommand;
import com.fs.starfarer.api.combat.ShipSystemAIScript;
import com.fs.starfarer.api.combat.ShipSystemAPI;
import com.fs.starfarer.api.combat.ShipwideAIFlags;
import com.fs.starfarer.api.util.Misc;

import java.util.List;

import org.lwjgl.util.vector.Vector2f;

// AI for the dash system. Conservative: dash to the best enemy only when it is far
// enough to be a real repositioning move and the landing point is not covered by
// too many enemies. Never dashes at fighters/drones.
public class MSR_TransitionDashAI implements ShipSystemAIScript {

	public static final float CHECK_INTERVAL = 0.2f;
	public static final float MIN_DASH_DIST = 150f;     // never waste the dash close by
	public static final float THREAT_RANGE = 700f;      // enemies near the landing point
	public static final int MAX_THREAT = 4;             // keep it conservative
	/**
	 * A score must be strictly greater than this to be chosen.
	 */
	public static final float MIN_SCORE = 1.4f;
	public static final float LAST_CHARGE_SCORE = 2.4f; // spend the last charge only on a great target
	public static final float AI_TARGET_BONUS = 2f;
	public static final float SHIELD_PENALTY = 1.2f;
	/**
	 * For the radius fallback: radius 140 gives 2.0, clamped to 0.5..3.
	 */
	public static final float SIZE_DIVISOR = 70f;

	// Debug logging.
	public static final int DEBUG_LOG_LINES = 24;       // log up to this many lines per ship
	public static final float DEBUG_LOG_INTERVAL = 8f;  // at most one line per ship per N seconds

	private ShipAPI ship;
	private ShipSystemAPI system;
	private CombatEngineAPI engine;
	/**
	 * Accumulates only on unblocked ticks, so blocked time does not count toward the next
	 * evaluation.
	 */
	private float sinceCheck = 0f;

	// debug state
	private int lastCandidates = 0;
	private float lastBestScore = 0f;
	private float lastNeed = 0f;
	private String lastReason = "";
	private String lastSkip = "";
	private float sinceLog = 0f;
	/**
	 * Total lines written by this instance; it is never reset, so logging stops for good after
	 * DEBUG_LOG_LINES.
	 */
	private int logged = 0;

	@Override
	public void init(ShipAPI ship, ShipSystemAPI system, ShipwideAIFlags flags, CombatEngineAPI engine) {
		this.ship = ship;
		this.system = system;
		this.engine = engine;
	}

	@Override
	public void advance(float amount, Vector2f missileDangerDir, Vector2f collisionDangerDir, ShipAPI target) {
		try {
			sinceLog += amount; // read by the debug logger; keep outside the CHECK_INTERVAL gate

			String blocker = blocker();
			// Recording the skip reason lets maybeLog report why nothing was evaluated.
			if (blocker != null) { lastSkip = blocker; maybeLog(); return; }
			lastSkip = "";

			sinceCheck += amount;
			if (sinceCheck < CHECK_INTERVAL) return;
			sinceCheck = 0f;

			ShipAPI best = pickTarget(target);
			// A successful pick is not logged; only skips and failed picks reach maybeLog.
			if (best == null) { maybeLog(); return; }

			// The chosen ship is not passed with the command; this method only makes the decision.
			ship.giveCommand(ShipCommand.USE_SYSTEM, null, 0);
		} catch (Throwable ignored) {}
	}

	// Why the AI is not even evaluating this tick, or null if it is.
	private String blocker() {
		if (ship == null || system == null || engine == null) return "no ship/system";
		if (!ship.isAlive() || ship.isHulk()) return "dead";
		if (ship.isShipSystemDisabled()) return "system disabled";
		if (system.isOutOfAmmo()) return "out of ammo";
		if (system.isActive()) return "already active";
		if (system.getState() != ShipSystemAPI.SystemState.IDLE) return "state=" + system.getState();
		if (ship.getFluxTracker() != null && ship.getFluxTracker().isOverloadedOrVenting()) return "overloaded/venting";
		if (ship.isPhased()) return "phased";
		return null;
	}

	private ShipAPI pickTarget(ShipAPI aiTarget) {
		// Counts as last charge only for ammo-based systems (max ammo above 0) with at most one
		// charge left.
		boolean lastCharge = system.getMaxAmmo() > 0 && system.getAmmo() <= 1;
		float need = lastCharge ? LAST_CHARGE_SCORE : MIN_SCORE;

		ShipAPI best = null;
		// Starting at need means a ship must beat both the threshold and the best so far.
		float bestScore = need;

		int candidates = 0, closeByFail = 0, scoreFail = 0, landingFail = 0;
		for (ShipAPI s : engine.getShips()) {
			if (!isCandidate(s)) continue;
			candidates++;
			float dist = Misc.getDistance(ship.getLocation(), s.getLocation());
			if (dist < MIN_DASH_DIST) { closeByFail++; continue; }

			float score = scoreOf(s, aiTarget, dist);
			// Example: a cruiser at 600 units that is the AI target with its shield facing us
			// scores 2.0 + 2 - 1.2 + 1.0 = 3.8. An unshielded frigate at 300 scores 0.8 + 0.5 =
			// 1.3 and fails even the 1.4 threshold.
			if (score <= bestScore) { scoreFail++; continue; }

			// The costlier landing and threat checks run only for ships that would beat the
			// current best.
			Vector2f land = MSR_TransitionDashStats.landingFor(ship, s);
			if (land == null) { landingFail++; continue; }
			int threat = enemiesNear(land, s);
			if (threat > MAX_THREAT) { landingFail++; continue; }
			bestScore = score;
			best = s;
		}
		lastCandidates = candidates; lastBestScore = bestScore; lastNeed = need;
		// Reasons are checked in order: fire, then no candidates, then all too close, then
		// landing-only failures, and otherwise a breakdown of the counts.
		if (best != null) lastReason = "fire";
		else if (candidates == 0) lastReason = "no enemy in range";
		else if (closeByFail == candidates) lastReason = "all too close";
		else if (landingFail > 0 && scoreFail == 0 && closeByFail == 0) lastReason = "landing unsafe x" + landingFail;
		else lastReason = "score too low (close=" + closeByFail + " low=" + scoreFail + " unsafe=" + landingFail + ")";
		return best;
	}

	private void maybeLog() {
		try {
			if (logged >= DEBUG_LOG_LINES) return;
			// sinceLog grows every frame, so the first line appears only after 8 seconds and later
			// ones at least 8 seconds apart.
			if (sinceLog < DEBUG_LOG_INTERVAL) return;
			sinceLog = 0f;
			logged++;
			org.apache.log4j.Logger log = Global.getLogger(MSR_TransitionDashAI.class);
			String hullId = (ship.getHullSpec() != null) ? ship.getHullSpec().getHullId() : "?";
			log.info("MSR dash AI: hull=" + hullId
					+ " ammo=" + system.getAmmo() + "/" + system.getMaxAmmo()
					+ " skip=" + (lastSkip.isEmpty() ? "-" : lastSkip)
					+ " candidates=" + lastCandidates
					+ " bestScore=" + lastBestScore + " need=" + lastNeed
					+ " uiAuto=" + engine.isUIAutopilotOn()
					+ " combatAuto=" + (engine.getCombatUI() != null ? engine.getCombatUI().isAutopilotOn() : "?")
					+ " reason=" + lastReason);
		} catch (Throwable ignored) {}
	}

	private boolean isCandidate(ShipAPI s) {
		if (s == null || s == ship) return false;
		if (s.getOwner() == ship.getOwner()) return false;
		if (!s.isAlive() || s.isHulk()) return false;
		if (s.isFighter() || s.isDrone()) return false;
		// The candidate radius is 700 + 300 = 1000 units, centre to centre.
		return Misc.getDistance(ship.getLocation(), s.getLocation()) <= THREAT_RANGE + 300f;
	}

	private float scoreOf(ShipAPI s, ShipAPI aiTarget, float dist) {
		float score = sizeValue(s);
		if (aiTarget == s) score += AI_TARGET_BONUS;
		if (shieldBlocksUs(s)) score -= SHIELD_PENALTY;
		// 600 units adds 1.0; from 900 units on, the bonus is capped at 1.5.
		score += Math.min(1.5f, dist / 600f); // small preference for farther targets
		return score;
	}

	private float sizeValue(ShipAPI s) {
		try {
			if (s.getHullSpec() != null && s.getHullSpec().getHullSize() != null) {
				switch (s.getHullSpec().getHullSize()) {
					case FRIGATE: return 0.8f;
					case DESTROYER: return 1.3f;
					case CRUISER: return 2.0f;
					case CAPITAL_SHIP: return 3.0f;
					case FIGHTER: return 0.3f;
					default: break;
				}
			}
		} catch (Throwable ignored) {}
		// Used when the hull size is missing, unmatched or throws.
		return Math.min(3f, Math.max(0.5f, s.getCollisionRadius() / SIZE_DIVISOR));
	}

	// True if the target's raised shield covers the direction toward us.
	private boolean shieldBlocksUs(ShipAPI s) {
		try {
			ShieldAPI sh = s.getShield();
			if (sh == null || !sh.isOn()) return false;
			float angleToUs = Misc.getAngleInDegrees(s.getLocation(), ship.getLocation());
			// True when the angle from the target toward us lies within the shield's arc around
			// its facing.
			return Misc.isInArc(sh.getFacing(), sh.getArc(), angleToUs);
		} catch (Throwable t) { return false; }
	}

	private int enemiesNear(Vector2f point, ShipAPI target) {
		int count = 0;
		for (ShipAPI s : engine.getShips()) {
			// The dash target itself is excluded, so it never counts toward the landing threat.
			if (s == null || s == ship || s == target) continue;
			if (s.getOwner() == ship.getOwner()) continue;
			if (!s.isAlive() || s.isHulk() || s.isFighter() || s.isDrone()) continue;
			if (Misc.getDistance(point, s.getLocation()) <= THREAT_RANGE) count++;
		}
		return count;
	}
}
