/*
 * Decides when the AI fires the Doppler shell system. Each frame, advance returns early unless the
 * ship is alive and not a hulk, its system is enabled, and it is neither overloaded nor venting.
 * The system must also have ammo and be IDLE. Once those checks pass, advance adds up frame time.
 * When CHECK_INTERVAL has built up, enemyNearby scans the engine's ships for a live enemy within
 * TRIGGER_RANGE, and on a hit the ship gets USE_SYSTEM.
 */
package data.shipsystems.scripts;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipCommand;
import com.fs.starfarer.api.combat.ShipSystemAIScript;
import com.fs.starfarer.api.combat.ShipSystemAPI;
import com.fs.starfarer.api.combat.ShipwideAIFlags;
import com.fs.starfarer.api.util.Misc;


import org.lwjgl.util.vector.Vector2f;

/**
 * 多普勒偏移护盾的简单 AI。
 * 每 CHECK_INTERVAL 秒检查一次, 系统空闲且 TRIGGER_RANGE 内有存活的敌方舰船时开启。
 */
public class MSR_DopplerShellAI implements ShipSystemAIScript {
    /** 多少秒检查一次 */
    public static final float CHECK_INTERVAL = 0.3f;
    /** 触发距离:敌方舰在多少像素内 */
    public static final float TRIGGER_RANGE = 1400f;

    /**
     * Set in init and read by advance; advance returns early while these are still null.
     */
    private ShipAPI ship;
    private ShipSystemAPI system;
    private CombatEngineAPI engine;
    /**
     * Eligible seconds since the last scan; it is zeroed on every scan, whether or not an enemy is
     * found.
     */
    private float sinceCheck = 0f;

    @Override
    public void init(ShipAPI ship, ShipSystemAPI system, ShipwideAIFlags flags, CombatEngineAPI engine) {
        this.ship = ship;
        this.system = system;
        this.engine = engine;
    }

    @Override
    public void advance(float dt, Vector2f missileDangerDir, Vector2f collisionDangerDir, ShipAPI target) {
        try {
            if (ship == null || system == null) return;
            if (!ship.isAlive() || ship.isHulk()) return;
            if (ship.isShipSystemDisabled()) return;
            if (ship.getFluxTracker() != null && ship.getFluxTracker().isOverloadedOrVenting()) return;
            if (system.isOutOfAmmo() || system.isActive()) return;
            // Any state other than IDLE skips the frame without advancing sinceCheck, so waiting
            // time is not counted.
            if (system.getState() != ShipSystemAPI.SystemState.IDLE) return;

            sinceCheck += dt;
            // Example with 0.2 s frames: 0.2 < 0.3 waits, then 0.4 ≥ 0.3 scans, and the reset
            // drops the extra 0.1.
            if (sinceCheck < CHECK_INTERVAL) return;
            sinceCheck = 0f;

            if (!enemyNearby()) return;
            ship.giveCommand(ShipCommand.USE_SYSTEM, null, 0);
        } catch (Throwable t) {
            // swallow
        }
    }

    /**
     * Returns true at the first ship that has a different owner value, is alive and not a hulk,
     * and whose centre is at most TRIGGER_RANGE away. Uses the global engine when init received
     * none.
     */
    private boolean enemyNearby() {
        CombatEngineAPI e = engine != null ? engine : Global.getCombatEngine();
        if (e == null) return false;
        for (ShipAPI s : e.getShips()) {
            if (s == null || s == ship) continue;
            if (s.getOwner() == ship.getOwner()) continue;
            if (!s.isAlive() || s.isHulk()) continue;
            if (Misc.getDistance(ship.getLocation(), s.getLocation()) <= TRIGGER_RANGE) return true;
        }
        return false;
    }
}
