/*
 * Runs the Doppler shell system's per-frame effect. While the system runs, apply scales the ship's
 * own time multiplier toward SELF_TIME_MULT by effectLevel, and for the player's ship only, the
 * engine's time toward WORLD_TIME_MULT; unapply removes both. Per-ship timers (tint phase, active
 * time, afterimage clock) live in a ShellState kept in the ship's custom data, not on the script
 * object. From that state it picks a precomputed tint for the under-jitter and the halo, fills the
 * ship's MSR_HaloRenderer record, and periodically hands afterimages to MSR_GhostRenderer.
 */
package data.shipsystems.scripts;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.graphics.SpriteAPI;
import com.fs.starfarer.api.impl.combat.BaseShipSystemScript;
import com.fs.starfarer.api.plugins.ShipSystemStatsScript;

import data.msr.fx.plugins.MSR_GhostRenderer;
import data.msr.fx.plugins.MSR_HaloRenderer;

import java.awt.Color;

/**
 * 多普勒偏移护盾(MSR_doppler_shell)。
 * - 时间流速: 激活时自身时间 ×2.8, 玩家舰激活时世界时间 ×0.8。
 * - 色调变化: 相位推进, hue 在青/蓝之间来回变化, 作用于舰体下方抖动和光环。
 * - 残影拖尾: 每 0.28s 留一帧, 0.18 透明度, 1.1s 消散。
 * - 蓝移光环: 通过 MSR_HaloRenderer 绘制一圈 str_line, 随激活量淡入淡出。
 */
public class MSR_DopplerShellStats extends BaseShipSystemScript {

    public static final String SYSTEM_ID = "MSR_doppler_shell";

    /* ===== 时间流速 (自身时间 ×2.8, 玩家舰时世界时间 ×0.8) ===== */
    public static final float SELF_TIME_MULT  = 2.8f;     // 真正的"时间流速 +180%"
    /**
     * At full effect the world runs at 80% speed, and only while the player's own ship has the
     * system on.
     */
    public static final float WORLD_TIME_MULT = 0.8f;     // 玩家舰激活时世界时间放慢

    /* ===== 残影拖尾 ===== */
    public static final float AFTERIMAGE_INTERVAL = 0.28f;  // 每 0.28s 留一截
    /**
     * These four values go unchanged, in this order, to MSR_GhostRenderer.add, which defines their
     * timing meaning.
     */
    public static final float AFTERIMAGE_FADEIN    = 0.00f;
    public static final float AFTERIMAGE_FULL      = 0.05f;
    public static final float AFTERIMAGE_FADEOUT   = 1.10f; // 1.1s 消散
    public static final float AFTERIMAGE_ALPHA     = 0.18f;
    public static final java.awt.Color AFTERIMAGE_COLOR = new java.awt.Color(150, 205, 255);

    /* ===== 蓝移光环 ===== */
    public static final String HALO_TEXTURE_KEY  = "str_line";
    /* fx/str_line 找不到时按此路径加载。 */
    public static final String HALO_TEXTURE_PATH = "graphics/fx/str line.png";
    /** 光环半径(碰撞半径 × 该系数) */
    public static final float HALO_RADIUS_F      = 0.95f;
    /** 光环宽度(占半径比例) */
    public static final float HALO_THICKNESS_F   = 0.16f;
    /** 一圈采样点 */
    public static final int   HALO_SEGMENTS      = 30;
    /** 光环最大透明度(随 fade 线性缩放) */
    public static final float HALO_ALPHA         = 0.50f;
    /** 激活时长耗尽后光环保留的最低 fade */
    public static final float HALO_MIN_FADE      = 0.30f;
    /** 旋转速度(rad/s) */
    public static final float HALO_SPIN          = 0.5f;
    /**
     * Copied into the halo record's wave fields; MSR_HaloRenderer decides how they shape the ring.
     */
    public static final float HALO_WAVE_SPEED    = 2.4f;
    public static final float HALO_WAVE_TURNS    = 3.0f;
    public static final float HALO_WAVE_AMOUNT   = 0.45f;

    /* ===== 色调变化 ===== */
    /** 基色 hue:0.5 青, 随相位偏转到 0.5..0.62 */
    public static final float BASE_HUE      = 0.50f;
    public static final float HUE_SWING     = 0.12f;
    /** 相位推进速度(rad/s) */
    public static final float PHASE_SPEED   = 2.3f;

    /* ===== 预计算 hue 调色板,避免每帧调用 Color.getHSBColor ===== */
    private static final int   TINT_STEPS   = 32;
    /**
     * Built once at class load: index 0 is hue 0.50 at saturation 0.55, and index 31 is hue 0.62
     * at saturation 0.70.
     */
    private static final java.awt.Color[] TINT_PALETTE = buildTintPalette();

    /* ===== 抖动 ===== */
    private static final int GLOW_ALPHA   = 110;
    /**
     * Alpha values on the 0–255 scale; GLOW_ALPHA is the alpha given to the jitter tint, and
     * withAlpha caches by it.
     */
    private static final int JITTER_ALPHA = 60;

    /**
     * Mutable per-ship timing, created on first use. sinceImage starts at 99, above
     * AFTERIMAGE_INTERVAL, so the first apply frame spawns an afterimage at once.
     */
    private static class ShellState {
        float sinceImage = 99f;
        float phase      = 0f;
        float activeTime = 0f;
        float sinceHalo  = 99f;
    }

    private static final String KEY_STATE = "MSR_doppler_shell_state";
    /**
     * Returns the ShellState stored under KEY_STATE and replaces anything missing or of another
     * type with a fresh one. The state outlives each activation, so phase and sinceImage carry
     * over between uses.
     */
    private static ShellState stateOf(ShipAPI ship) {
        Object o = ship.getCustomData().get(KEY_STATE);
        if (o instanceof ShellState) return (ShellState) o;
        ShellState s = new ShellState();
        ship.getCustomData().put(KEY_STATE, s);
        return s;
    }

    @Override
    public void apply(MutableShipStatsAPI stats, String id, State state, float effectLevel) {
        // Only ships are handled; for any other entity, nothing is modified.
        if (!(stats.getEntity() instanceof ShipAPI)) return;
        ShipAPI ship = (ShipAPI) stats.getEntity();
        CombatEngineAPI engine = Global.getCombatEngine();
        if (engine == null) return;

        /* 自身时间流速 SELF_TIME_MULT */
        float selfTimeMult = 1f + (SELF_TIME_MULT - 1f) * effectLevel;
        // Example: effectLevel 0.5 gives 1 + 1.8 × 0.5 = 1.9, level 1 gives 2.8, and level 0 gives
        // 1. It is keyed by id so unapply can remove it.
        stats.getTimeMult().modifyMult(id, selfTimeMult);

        /* 世界时间流速 WORLD_TIME_MULT */
        boolean isPlayer = engine.getPlayerShip() == ship;
        // For other ships, any world-time modifier under this id is removed, so the slowdown holds
        // only while the ship using the system is the player's.
        if (isPlayer) {
            engine.getTimeMult().modifyMult(id, 1f + (WORLD_TIME_MULT - 1f) * effectLevel);
        } else {
            engine.getTimeMult().unmodify(id);
        }

        ShellState st = stateOf(ship);
        float dt = engine.getElapsedInLastFrame();
        // Phase grows without limit, but tintAt uses only its cosine, so one cyan-to-blue-to-cyan
        // cycle takes 2π / 2.3 ≈ 2.73 s.
        st.phase += dt * PHASE_SPEED;

        /* 色调抖动 */
        java.awt.Color tint = tintAt(st.phase);
        // Jitter strength follows effectLevel, with 8 copies spread between 0 and 6 units.
        ship.setJitterUnder(this,
                withAlpha(tint, GLOW_ALPHA),
                effectLevel, 8, 0f, 6f);

        /* 光环随激活时长从满渐隐到 HALO_MIN_FADE */
        if (state == State.ACTIVE) st.activeTime += dt;
        else if (state == State.IN) st.activeTime = 0f;
        // activeTime grows only in ACTIVE, restarts in IN, and is held in other states. The charge
        // duration is floored at 0.1 s, and 1 s is used when the ship has no system.
        float chargeDur = Math.max(0.1f, ship.getSystem() != null ? ship.getSystem().getChargeActiveDur() : 1f);
        // fade falls linearly from 1 at the start of ACTIVE to HALO_MIN_FADE once activeTime
        // reaches the charge duration. Example: 2 s into a 4 s charge gives 0.3 + 0.7 × 0.5 =
        // 0.65.
        float fade = MSR_DopplerShellStats.HALO_MIN_FADE
                + (1f - MSR_DopplerShellStats.HALO_MIN_FADE)
                * (1f - Math.min(1f, st.activeTime / chargeDur));

        /* 蓝移光环 */
        MSR_HaloRenderer.Halo h = MSR_HaloRenderer.of(ship);
        if (h != null) {
            // Alpha is written on every frame, so a low effectLevel zeroes the halo, while
            // position and shape are updated only while it is visible. Example: fade 0.65 at
            // effectLevel 1 gives alpha 0.325.
            boolean visible = fade > 0.02f && effectLevel > 0.02f;
            h.alpha = visible ? HALO_ALPHA * fade * effectLevel : 0f;
            if (visible) {
                // Example: collision radius 100 gives haloR 95 and thickness 15.2; radii below 20
                // count as 20.
                float baseR    = Math.max(ship.getCollisionRadius(), 20f);
                float haloR    = baseR * HALO_RADIUS_F;
                // Assigned as returned, which may be null if neither texture lookup succeeded.
                h.sprite        = haloSprite();
                h.x             = ship.getLocation().x;
                h.y             = ship.getLocation().y;
                h.radius        = haloR;
                h.thickness     = haloR * HALO_THICKNESS_F;
                h.color         = tint;
                h.segments      = MSR_DopplerShellStats.HALO_SEGMENTS;
                h.spinRadPerSec = MSR_DopplerShellStats.HALO_SPIN;
                h.waveSpeed     = MSR_DopplerShellStats.HALO_WAVE_SPEED;
                h.waveTurns     = MSR_DopplerShellStats.HALO_WAVE_TURNS;
                h.waveAmount    = MSR_DopplerShellStats.HALO_WAVE_AMOUNT;
            }
        }

        /* 残影拖尾: 每 AFTERIMAGE_INTERVAL 留一帧 */
        st.sinceImage += dt;
        // Resetting to zero drops any overshoot. At about 60 fps, an image appears every 17
        // frames, roughly every 0.283 s.
        if (st.sinceImage >= AFTERIMAGE_INTERVAL) {
            st.sinceImage = 0f;
            spawnAfterimage(ship);
        }
    }

    @Override
    public void unapply(MutableShipStatsAPI stats, String id) {
        // The engine modifier is removed by the same id whether or not this ship was the player's.
        stats.getTimeMult().unmodify(id);
        CombatEngineAPI engine = Global.getCombatEngine();
        if (engine != null) engine.getTimeMult().unmodify(id);
    }

    @Override
    public StatusData getStatusData(int idx, State state, float effectLevel) {
        // Row 0 shows the time bonus: effectLevel 0.5 gives 90%. Row 1 is a fixed label, and every
        // other index returns null.
        if (idx == 0) {
            int pct = (int) (180f * effectLevel);
            return new StatusData("时间流速 +" + pct + "%", false);
        }
        if (idx == 1) {
            return new StatusData("多普勒残影", false);
        }
        return null;
    }

    private void spawnAfterimage(ShipAPI ship) {
        MSR_GhostRenderer.add(
                ship,
                AFTERIMAGE_COLOR,
                AFTERIMAGE_ALPHA,
                AFTERIMAGE_FADEIN,
                AFTERIMAGE_FULL,
                AFTERIMAGE_FADEOUT);
    }

    /* ===== 内部资源 ===== */
    private static com.fs.starfarer.api.graphics.SpriteAPI HALO_SPRITE;
    /**
     * Keeps the missing-sprite warning to one log line per class load instead of one per frame.
     */
    private static boolean haloMissingLogged = false;

    /**
     * Lookup order is the cached sprite, then the fx category key, then the file path, and
     * exceptions from either lookup are ignored. A null result is not cached, so each call retries
     * both lookups.
     */
    private static com.fs.starfarer.api.graphics.SpriteAPI haloSprite() {
        if (HALO_SPRITE != null) return HALO_SPRITE;
        try { HALO_SPRITE = Global.getSettings().getSprite("fx", HALO_TEXTURE_KEY); }
        catch (Throwable ignored) {}
        if (HALO_SPRITE == null) {
            try { HALO_SPRITE = Global.getSettings().getSprite(HALO_TEXTURE_PATH); }
            catch (Throwable ignored) {}
        }
        if (HALO_SPRITE == null && !haloMissingLogged) {
            haloMissingLogged = true;
            Global.getLogger(MSR_DopplerShellStats.class).warn(
                    "MSR_DopplerShell halo sprite not found: fx/" + HALO_TEXTURE_KEY + " or " + HALO_TEXTURE_PATH);
        }
        return HALO_SPRITE;
    }

    private static java.awt.Color tintAt(float phase) {
        /* s ∈ [0,1], 随相位 0 → 1 → 0 往返 */
        float s = 0.5f - 0.5f * (float) Math.cos(phase); // [0,1]
        // s = 0.5 − 0.5·cos(phase) lies in [0,1], so after rounding the index stays within 0..31.
        // Example: phase π/2 gives s 0.5 and index (int)(15.5 + 0.5) = 16.
        int   i = (int) (s * (TINT_STEPS - 1) + 0.5f);
        return TINT_PALETTE[i];
    }

    private static java.awt.Color[] buildTintPalette() {
        java.awt.Color[] arr = new java.awt.Color[TINT_STEPS];
        for (int i = 0; i < TINT_STEPS; i++) {
            // t runs from 0 to 1 inclusive, so hue rises from 0.50 to 0.62 and saturation from
            // 0.55 to 0.70, all at full brightness.
            float t = i / (float) (TINT_STEPS - 1);
            arr[i] = Color.getHSBColor(BASE_HUE + HUE_SWING * t, 0.55f + 0.15f * t, 1f);
        }
        return arr;
    }

    /**
     * One static cache holds the last glow colour and is shared by every ship using this class.
     */
    private static java.awt.Color GLOW_CACHE;

    private static java.awt.Color withAlpha(java.awt.Color base, int alpha) {
        /* GLOW_ALPHA 时缓存结果,颜色不变就不再 new Color。 */
        if (alpha == GLOW_ALPHA) {
            // The palette holds only 32 colours, so a new Color is built only when the RGB differs
            // from the cached one.
            if (GLOW_CACHE == null || GLOW_CACHE.getRed() != base.getRed()
                    || GLOW_CACHE.getGreen() != base.getGreen() || GLOW_CACHE.getBlue() != base.getBlue()) {
                GLOW_CACHE = new java.awt.Color(base.getRed(), base.getGreen(), base.getBlue(), alpha);
            }
            return GLOW_CACHE;
        }
        return new java.awt.Color(base.getRed(), base.getGreen(), base.getBlue(), alpha);
    }
}
