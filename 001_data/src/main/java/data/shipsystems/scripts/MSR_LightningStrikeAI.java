/*
 * Decides each frame whether the AI should fire the lightning strike system: after skipping dead,
 * disabled, overloaded, venting, busy or empty states, it checks at most every CHECK_INTERVAL
 * seconds, keeps MIN_GAP between uses, and fires only when MSR_LightningStrikeStats finds an
 * unblinded target within range. Range and target search come from that stats class, so the AI and
 * the system share one targeting rule.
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

import org.apache.log4j.Logger;
import org.lwjgl.util.vector.Vector2f;

/**
 * 【MSR 雷云灼击 AI 脚本】
 */
public class MSR_LightningStrikeAI implements ShipSystemAIScript {
    // ===== 可调内部参数 =====

    /** 扫描间隔（恒定值，无需缩放） */
    public static final float CHECK_INTERVAL = 0.2f;

    /** 连续放击最小间隔（恒定值，无需缩放）。 */
    public static final float MIN_GAP        = 0.75f;

    /** 最后一发储能时的射程折扣：用更近的距离逼 AI 在更近的位置放击 */
    public static final float LAST_CHARGE_RANGE_F = 0.60f;

    // ===== 调试开关 =====

    /** AI 状态调试日志（info 级）。 */
    public static final boolean DEBUG_LOG = true;

    // ===== 内部状态 =====

    private static final Logger LOG = Global.getLogger(MSR_LightningStrikeAI.class);

    /**
     * Set in init; advance does nothing until ship and system are present.
     */
    private ShipAPI              ship;
    private ShipSystemAPI        system;
    private CombatEngineAPI      engine;

    /** 距上次决策的计时（每 CHECK_INTERVAL 决策一次） */
    private float sinceCheck = 0f;
    /** 距上次实际发起命令的计时（初始给大值，让首发可立即执行） */
    private float sinceUse   = 999f;

    @Override
    public void init(ShipAPI ship, ShipSystemAPI system, ShipwideAIFlags flags, CombatEngineAPI engine) {
        this.ship   = ship;
        this.system = system;
        this.engine = engine;
    }

    // 核心每帧逻辑
    @Override
    public void advance(float amount,
                        Vector2f missileDangerDir,
                        Vector2f collisionDangerDir,
                        ShipAPI target) {
        try {
            if (ship == null || system == null) return;

            // sinceUse grows before the readiness checks, so the gap timer keeps running while the
            // system is busy or the ship is disabled.
            sinceUse += amount;
            if (!ship.isAlive() || ship.isHulk()) return;
            if (ship.isShipSystemDisabled()) return;
            if (ship.getFluxTracker() != null && ship.getFluxTracker().isOverloadedOrVenting()) return;
            if (system.isOutOfAmmo() || system.isActive()) return;
            if (system.getState() != ShipSystemAPI.SystemState.IDLE) return;

            // 决策节流：攒到 CHECK_INTERVAL 秒再决策
            sinceCheck += amount;
            // sinceCheck only accumulates on frames where the ship is ready to fire.
            if (sinceCheck < CHECK_INTERVAL) return;
            sinceCheck = 0f;

            // 连续放击最小间隔
            if (sinceUse < MIN_GAP) return;

            // ★ 最后一发储能时：用更保守的射程（明显小于满格下的 effectiveRange）
            float effectiveRange = MSR_LightningStrikeStats.getEffectiveRange(ship);
            // With one charge left, an effective range of 1000 shrinks to 600.
            if (system.getAmmo() <= 1) {
                effectiveRange *= LAST_CHARGE_RANGE_F;
            }

            // 搜索射程内“已清除干扰”的目标（共享判定）
            ShipAPI strikeTarget = MSR_LightningStrikeStats.findUnblindedTargetInRange(ship, effectiveRange);
            if (strikeTarget == null) return;

            // sinceUse is reset here so the next use waits at least MIN_GAP.
            ship.giveCommand(ShipCommand.USE_SYSTEM, null, 0);
            sinceUse = 0f;

            if (DEBUG_LOG) {
                LOG.info(String.format(
                        "MSR_LightningAI: %s 对 %s 放雷击（%.0f 距离，剩 %d/%d 发）",
                        ship.getName(), strikeTarget.getName(),
                        Misc.getDistance(ship.getLocation(), strikeTarget.getLocation()),
                        system.getAmmo(), system.getMaxAmmo()));
            }
        } catch (Throwable t) {
            // Any error is logged and swallowed, so this frame's decision is skipped without
            // failing combat.
            LOG.warn("MSR_LightningAI advance 出错", t);
        }
    }
}
