package data.scripts.weapons;

import java.awt.Color;

import org.boxutil.config.BoxConfigs;
import org.boxutil.util.RenderingUtil;
import org.lwjgl.util.vector.Vector2f;

/**
 * 使用 BoxUtil 渲染弧线：
 * - 着色器未启用：什么都不做
 * - 调用失败：仅跳过渲染
 */
public final class MSR_lightningBoxUtilFX {

    private MSR_lightningBoxUtilFX() {}

    /**
     * 生成一条弧线
     * @param fromPx 起点
     * @param toPx 终点
     * @param thicknessPx 厚度
     * @param fringe 外发光
     * @param core 核心
     */
    public static void fork(Vector2f fromPx, Vector2f toPx, float thicknessPx, Color fringe, Color core) {
        // Catching Throwable also swallows errors, so any failure only drops this one arc.
        try {
            // With shaders off the arc is skipped, with no fallback drawing.
            if (!BoxConfigs.isShaderEnable()) return;
            RenderingUtil.spawnCombatEmpArcVisual(fromPx, toPx, thicknessPx, fringe, core);
        } catch (Throwable ignored) {
        }
    }
}
