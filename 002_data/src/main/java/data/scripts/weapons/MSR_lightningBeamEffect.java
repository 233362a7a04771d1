package data.scripts.weapons;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BeamAPI;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ViewportAPI;
import com.fs.starfarer.api.graphics.SpriteAPI;
import com.fs.starfarer.api.impl.combat.TachyonLanceEffect;
import com.fs.starfarer.api.util.IntervalUtil;
import com.fs.starfarer.api.util.Misc;

import java.awt.Color;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;
import org.magiclib.util.MagicLensFlare;
import org.magiclib.util.MagicRender;

/**
 * 电磁炮效果：
 *  - 炮口粒子、落点火花、光耀、闪光精灵
 *  - 弧线分支：
 *      - 使用 engine.spawnEmpArcVisual
 *      - 若 BoxUtil 可用，用 MSR_lightningBoxUtilFX 再叠加
 */
public class MSR_lightningBeamEffect extends TachyonLanceEffect {

    private static final float MIN_BRIGHTNESS = 0.5f;

    // 分叉节流：积攒时间很短就产生一次，看起来像实时电弧
    private static final float FORK_INTERVAL_MIN = 0.05f;
    private static final float FORK_INTERVAL_MAX = 0.08f;

    private static final float MUZZLE_INTERVAL_MIN = 0.03f;
    private static final float MUZZLE_INTERVAL_MAX = 0.05f;

    // 每次刷新生成的“独立分叉”数量范围（每次生成都会重新随机）
    private static final int FORKS_MIN = 1;
    private static final int FORKS_MAX = 3;

    // 分叉扩散角（度）
    private static final float FORK_ANGLE_SPREAD = 60f;

    // 分叉长度范围
    private static final float FORK_LEN_MIN = 40f;
    private static final float FORK_LEN_MAX = 140f;

    // viewport 过滤
    private static final float VIEWPORT_PAD = 300f;

    // 颜色
    private static final Color SPARK_COLOR = new Color(160, 205, 255, 255);
    private static final Color FLASH_COLOR = new Color(190, 220, 255, 175);
    private static final Color FORK_FRINGE = new Color(120, 175, 255, 150);
    private static final Color FORK_CORE   = new Color(255, 255, 255, 255);
    private static final Color MUZZLE_COLOR = new Color(210, 230, 255, 220);

    // 闪光精灵（可选）：存在就画个小闪
    private static final String FLASH_SPRITE_PATH = "graphics/fx/lightning.png";

    private final IntervalUtil forkInterval = new IntervalUtil(FORK_INTERVAL_MIN, FORK_INTERVAL_MAX);
    private final IntervalUtil muzzleInterval = new IntervalUtil(MUZZLE_INTERVAL_MIN, MUZZLE_INTERVAL_MAX);

    private transient SpriteAPIHolder flashSprite;

    // BoxUtil 检测缓存
    private boolean boxUtilChecked = false;
    private boolean boxUtilAvailable = false;

    private static class SpriteAPIHolder {
        final SpriteAPI sprite;
        SpriteAPIHolder(String path) {
            SpriteAPI tmp = null;
            try { tmp = Global.getSettings().getSprite(path); } catch (Throwable ignored) {}
            sprite = tmp;
        }
    }

    @Override
    public void advance(float amount, CombatEngineAPI engine, BeamAPI beam) {
        super.advance(amount, engine, beam);

        if (amount <= 0f || engine.isPaused()) return;

        // 只让第一根 beam 调用一次（避免同一武器多段光束重复）
        List<BeamAPI> beams = beam.getWeapon().getBeams();
        if (beams == null || beams.isEmpty() || beams.get(0) != beam) return;

        float b = beam.getBrightness();
        if (b < MIN_BRIGHTNESS) return;

        Vector2f from = beam.getFrom();
        Vector2f to = beam.getTo();
        
        ViewportAPI viewport = engine.getViewport();
        if (!viewport.isNearViewport(to, VIEWPORT_PAD)
                && !viewport.isNearViewport(from, VIEWPORT_PAD)) return;

        ShipAPI source = beam.getSource();
        Vector2f srcVel = (source != null) ? source.getVelocity() : new Vector2f();

        float dx = to.x - from.x;
        float dy = to.y - from.y;
        float angle = (float) Math.toDegrees(Math.atan2(dy, dx));

        float beamWidth = beam.getWidth();

        // =======================
        // 1) 炮口粒子
        // =======================
        muzzleInterval.advance(amount);
        if (muzzleInterval.intervalElapsed()) {
            float size = 18f + 26f * b;
            float brightness = 0.9f * b;
            float dur   = 0.12f;

            engine.addHitParticle(
                    new Vector2f(from),
                    new Vector2f(srcVel),
                    size,
                    brightness,
                    dur,
                    MUZZLE_COLOR
            );
        }

        // 下面是落点火花与分叉逻辑，仅在满功率时生成
        if (b < 1f) return;

        // =======================
        // 2) 落点火花
        // =======================
        forkInterval.advance(amount);
        if (!forkInterval.intervalElapsed()) return;

        int sparkCount = 2 + Misc.random.nextInt(3); // 2~4
        for (int i = 0; i < sparkCount; i++) {
            float spAng = angle + 180f + (Misc.random.nextFloat() * 2f - 1f) * 110f;

            float spSpeed = 25f + Misc.random.nextFloat() * 90f;
            float spRad = (float) Math.toRadians(spAng);
            Vector2f v = new Vector2f(
                    srcVel.x + (float) Math.cos(spRad) * spSpeed,
                    srcVel.y + (float) Math.sin(spRad) * spSpeed
            );

            engine.addHitParticle(
                    new Vector2f(to),
                    v,
                    5f + Misc.random.nextFloat() * 12f,
                    b,
                    0.25f + Misc.random.nextFloat() * 0.25f,
                    SPARK_COLOR
            );
        }

        // =======================
        // 3) 弧线分支（每次生成都会随机重画）
        // =======================
        int forks = FORKS_MIN + Misc.random.nextInt((FORKS_MAX - FORKS_MIN) + 1);

        for (int i = 0; i < forks; i++) {
            float forkAng = angle + (Misc.random.nextFloat() * 2f - 1f) * FORK_ANGLE_SPREAD;
            float forkLen = FORK_LEN_MIN + Misc.random.nextFloat() * (FORK_LEN_MAX - FORK_LEN_MIN);

            Vector2f forkTo = pointOnRay(to, forkAng, forkLen);

            // 原生弧线（始终可用）
            engine.spawnEmpArcVisual(
                    to,
                    null,
                    forkTo,
                    null,
                    beamWidth * (0.20f + Misc.random.nextFloat() * 0.35f),
                    FORK_FRINGE,
                    FORK_CORE
            );

            // BoxUtil 叠加弧线（仅在 BoxUtil 启用时调用）
            if (isBoxUtilAvailable()) {
                // 再随机小偏置，避免与原生弧线完全重叠
                float jitter = (Misc.random.nextFloat() * 2f - 1f) * 25f;
                Vector2f forkTo2 = pointOnRay(to, forkAng + jitter, forkLen * (0.70f + Misc.random.nextFloat() * 0.60f));

                float thickPx = beamWidth * (0.30f + Misc.random.nextFloat() * 0.30f);

                try {
                    MSR_lightningBoxUtilFX.fork(to, forkTo2, thickPx, FORK_FRINGE, FORK_CORE);
                } catch (Throwable ignored) {}
            }
        }

        // =======================
        // 4) 落点光耀
        // =======================
        if (source != null && MagicRender.screenCheck(1.2f, to)) {
            float flareSize = 10f + Misc.random.nextFloat() * 14f;
            float flareLen  = 30f + Misc.random.nextFloat() * 40f;

            MagicLensFlare.createSharpFlare(
                    engine,
                    source,
                    new Vector2f(to),
                    flareSize,
                    flareLen,
                    angle + (Misc.random.nextFloat() * 2f - 1f) * 40f,
                    FORK_FRINGE,
                    FORK_CORE
            );
        }

        // =======================
        // 5) 电弧精灵闪一下
        // =======================
        if (flashSprite == null) {
            flashSprite = new SpriteAPIHolder(FLASH_SPRITE_PATH);
        }

        if (flashSprite.sprite != null && MagicRender.screenCheck(1.2f, to)) {
            float size = 55f + Misc.random.nextFloat() * 80f;
            int a = (int) (FLASH_COLOR.getAlpha() * b);
            Color c = new Color(
                    FLASH_COLOR.getRed(),
                    FLASH_COLOR.getGreen(),
                    FLASH_COLOR.getBlue(),
                    Math.min(255, a)
            );

            MagicRender.battlespace(
                    flashSprite.sprite,
                    new Vector2f(to),
                    new Vector2f(srcVel),
                    new Vector2f(size, size),
                    new Vector2f(-160f, -160f),
                    Misc.random.nextFloat() * 360f,
                    (Misc.random.nextFloat() * 2f - 1f) * 720f,
                    c,
                    true,
                    0f,
                    0.04f,
                    0.22f
            );
        }
    }

    private boolean isBoxUtilAvailable() {
        if (!boxUtilChecked) {
            boxUtilChecked = true;
            try {
                // 检查 BoxUtil 是否启用
                boxUtilAvailable = Global.getSettings().getModManager().isModEnabled("BoxUtil");
            } catch (Throwable ignored) {
                boxUtilAvailable = false;
            }
        }
        return boxUtilAvailable;
    }

    private static Vector2f pointOnRay(Vector2f origin, float angleDeg, float dist) {
        double rad = Math.toRadians(angleDeg);
        return new Vector2f(
                origin.x + (float) Math.cos(rad) * dist,
                origin.y + (float) Math.sin(rad) * dist
        );
    }
}
