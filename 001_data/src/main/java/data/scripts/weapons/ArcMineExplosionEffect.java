/*
 * On a proximity explosion, strikes nearby hostile entities with EMP arcs that carry the
 * projectile's damage and EMP amounts. Candidates come from the engine's object grid around the
 * blast and are then filtered by owner, distance and kind. Each remaining target gets one or
 * several arcs starting at the projectile's position. The pierceShield flag chooses between arcs
 * that pass through shields and ordinary arcs.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.AsteroidAPI;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.MissileAPI;
import com.fs.starfarer.api.combat.ProximityExplosionEffect;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.util.Misc;

import java.awt.Color;
import java.util.Iterator;

import org.lwjgl.util.vector.Vector2f;

public class ArcMineExplosionEffect implements ProximityExplosionEffect {

    public static final Color FRINGE_COLOR = new Color(111, 223, 234, 255);
    public static final Color CORE_COLOR = new Color(255, 255, 255, 255);

    /**
     * Blast reach measured from the explosion to the target's edge, since the distance test adds
     * the target's collision radius.
     */
    public static final float RANGE = 400f;

    private boolean pierceShield = false;

    private static final DamageType TYPE = DamageType.ENERGY;

    @Override
    public void onExplosion(DamagingProjectileAPI explosion, DamagingProjectileAPI projectile) {

        Vector2f loc = explosion.getLocation();
        float maxRange = 600;

        // The grid query only narrows candidates to a 600-unit area; the exact reach comes from
        // the distance test below.
        Iterator<Object> potentialTargetIterator = Global.getCombatEngine().getAllObjectGrid().getCheckIterator(loc, maxRange, maxRange);
        while (potentialTargetIterator.hasNext()) {
            Object potential = potentialTargetIterator.next();
            if (!(potential instanceof CombatEntityAPI)) continue;
            CombatEntityAPI other = (CombatEntityAPI) potential;

            int arcCount = 1;

            // Entities with the same owner as the explosion are never struck.
            if (other.getOwner() == explosion.getOwner()) continue;
            // Example: a ship with collision radius 150 at a distance of 500 is struck, because
            // 500 < 400 + 150.
            if (Misc.getDistance(other.getLocation(), loc) < RANGE + other.getCollisionRadius()) {
                // Plain projectiles and asteroids are skipped, while missiles remain targets.
                if ((other instanceof DamagingProjectileAPI) && !(other instanceof MissileAPI)) continue;
                if (other instanceof AsteroidAPI) continue;

                if (other instanceof MissileAPI) {
                    arcCount = 1;
                }
                if (other instanceof ShipAPI) {
                    ShipAPI ship = (ShipAPI) other;
                    // 2 × random lies in [0, 2), so after adding 3 and truncating, a non-fighter
                    // ship gets 3 or 4 arcs. Fighters, missiles and any other entity get 1.
                    arcCount = ship.isFighter() ? 1 : (int) (2 * Math.random() + 3);
                }

                if (pierceShield){
                    for (int i = 0; i < arcCount; i++) {
                        // Arc thickness scales with the target's size, at one third of its
                        // collision radius.
                        Global.getCombatEngine().spawnEmpArcPierceShields(projectile.getSource(), projectile.getLocation(), explosion, other,
                                DamageType.ENERGY,
                                projectile.getDamageAmount(), // damage
                                projectile.getEmpAmount(), // emp
                                1000f, // max range 
                                "shock_repeater_emp_impact",
                                other.getCollisionRadius() / 3f, // thickness
                                FRINGE_COLOR,
                                CORE_COLOR
                        );
                    }
                }else{
                    for (int i = 0; i < arcCount; i++) {
                        Global.getCombatEngine().spawnEmpArc(projectile.getSource(), projectile.getLocation(), explosion, other,
                                TYPE,
                                projectile.getDamageAmount(), // damage
                                projectile.getEmpAmount(), // emp 
                                1000f, // max range 
                                "shock_repeater_emp_impact",
                                other.getCollisionRadius() / 3f, // thickness
                                FRINGE_COLOR,
                                CORE_COLOR
                        );
                    }
                }
            }
        }
    }
}
