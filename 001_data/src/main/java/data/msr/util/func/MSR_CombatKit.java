/*
 * Combat helpers that refill weapon ammo, draw a thin flare as an EMP arc visual, check fog-of-war
 * visibility, and collect enemy ships either map-wide or within a range. Both enemy lists use the
 * same filter: a different owner, not a hulk, not a shuttle pod, and visible to the caller's side
 * through isVisibleToSide. The combat engine is fetched from Global on every call. The two list
 * methods use it without a null check, so they need an active combat.
 */
package data.msr.util.func;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;

import data.msr.util.math.MSR_MathKit;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

public class MSR_CombatKit {
    // 补充弹药
    public static void resupplyAmmo(ShipAPI ship) {
        for (WeaponAPI weapon : ship.getAllWeapons()) {
            if (weapon.getAmmoTracker() != null) {
                // Weapons with no ammo tracker are skipped; all other weapons are set to their
                // maximum ammo.
                weapon.getAmmoTracker().setAmmo(weapon.getMaxAmmo());
            }
        }
    }

    // 生成尖耀光
    public static void createSharpFlare(Vector2f loc, float length, float width, float angle, Color glowColor, Color fringeColor) {
        // 计算终点坐标（长度为length，旋转angle）
        CombatEngineAPI engine = Global.getCombatEngine();
        if (engine == null) return;

        // The offset (0, length) is rotated by angle through MSR_MathKit, and loc is then added in
        // place. This makes the arc run from loc to a point length units away in the rotated
        // direction.
        Vector2f to = MSR_MathKit.getRotate(new Vector2f(0, length), angle, false);

        Vector2f.add(to, loc, to);

        // 生成针光
        engine.spawnEmpArcVisual(loc, null,
                to, null,
                width,   // width
                glowColor,
                fringeColor);

    }

    // 判断实体是否被side看见（仅在side与实体阵营分别为0和1时检查战争迷雾）
    public static boolean isVisibleToSide(CombatEntityAPI entity, int side) {
        // The sum equals 1 for side 0 against owner 1, or side 1 against owner 0. Same-side pairs
        // give 0 or 2 and skip the fog check. A missing engine or fog object also falls through to
        // true.
        if (side + entity.getOwner() == 1 && Global.getCombatEngine() != null
                && Global.getCombatEngine().getFogOfWar(side) != null)
            return Global.getCombatEngine().getFogOfWar(side).isVisible(entity.getLocation());
        return true;
    }

    // 获取地图上所有可见的敌人，不包含残骸和运输舱
    public static List<ShipAPI> getEnemiesOnMap(CombatEntityAPI entity) {
        List<ShipAPI> enemies = new ArrayList<>();
        for (ShipAPI ship : Global.getCombatEngine().getShips()) {
            if (ship.getOwner() != entity.getOwner() && !ship.isHulk() && !ship.isShuttlePod()
                && isVisibleToSide(ship, entity.getOwner())) {
                enemies.add(ship);
            }
        }
        return enemies;
    }

    // 获取范围内所有可见的敌人，不包含残骸和运输舱
    public static List<ShipAPI> getNearbyEnemies(CombatEntityAPI entity, float range) {
        List<ShipAPI> enemies = new ArrayList<>();
        for (ShipAPI ship : Global.getCombatEngine().getShips()) {
            if (ship.getOwner() != entity.getOwner() && !ship.isHulk() && !ship.isShuttlePod()
                && isVisibleToSide(ship, entity.getOwner())) {
                // The range is padded in isWithinRange, so a ship counts as near when the two
                // hulls' edges are close, not only their centers.
                if (isWithinRange(entity, ship, range)) {
                    enemies.add(ship);
                }
            }
        }
        return enemies;
    }

    public static boolean isWithinRange(CombatEntityAPI entity, CombatEntityAPI target, float range) {
        // For example, range 500 with collision radii 50 and 80 gives a center-to-center threshold
        // of 630.
        return MSR_MathKit.isWithinRange(entity.getLocation(), target.getLocation(),
                range + entity.getCollisionRadius() + target.getCollisionRadius());
    }
}
