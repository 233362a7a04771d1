package data.hullmods;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.ArmorGridAPI;
import com.fs.starfarer.api.combat.BaseCombatLayeredRenderingPlugin;
import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.CombatEngineLayers;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamageAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ViewportAPI;
import com.fs.starfarer.api.combat.listeners.DamageDealtModifier;
import com.fs.starfarer.api.graphics.SpriteAPI;
import com.fs.starfarer.api.util.IntervalUtil;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.api.util.TimeoutTracker;

import org.lwjgl.util.vector.Vector2f;

public class MISAIER_FLAW extends BaseHullMod {

    protected static final float RETARGET_COOLDOWN = 5f;
    protected static final float AFTER_HIGH_DMG_RETARGET_TIME = 0.75f;
    protected static final String FLAW = "FLAW";
    protected static final float FLAW_BUFF = 70f;
    protected static final float FLAW_CHANGE_LIM = 1000f;
    protected static final float MOVE_DIST = 180;
    protected static final float HIT_RANGE = 15;
    protected static final float REPAIR_PERCENT = 0.4f;

    public void applyEffectsAfterShipCreation(ShipAPI ship, String id) {
        MISAIER_FLAW.FlawScript script = new MISAIER_FLAW.FlawScript(ship);
        Global.getCombatEngine().addLayeredRenderingPlugin(script);
        ship.addListener(script);
    }

    public class FlawScript extends BaseCombatLayeredRenderingPlugin implements DamageDealtModifier {

        private ShipAPI ship;
        private boolean shouldRenderThisFrame = false;
        private float pickedAngle = 0;
        private ShipAPI targetLastFrame = null;
        private ShipAPI target = null;
        private SpriteAPI sprite = Global.getSettings().getSprite("fx", "tx");
        private boolean shouldChange = false;
        private IntervalUtil changeTimer = new IntervalUtil(AFTER_HIGH_DMG_RETARGET_TIME, AFTER_HIGH_DMG_RETARGET_TIME);
        private TimeoutTracker<ShipAPI> targetTimer = new TimeoutTracker<ShipAPI>();

        public FlawScript(ShipAPI ship) {
            this.ship = ship;
            layer = CombatEngineLayers.ABOVE_PARTICLES_LOWER;
        }

        @Override
        public float getRenderRadius() {
            return 1000000f;
        }

        @Override
        public void advance(float amount) {
            if (!Global.getCombatEngine().isPaused()) {
                if (shouldChange) {
                    changeTimer.advance(amount);
                    if (changeTimer.intervalElapsed()) {
                        moveAngleForHit();
                        shouldChange = false;
                    }
                }
                targetTimer.advance(amount);
            }
            shouldRenderThisFrame = false;
            target = ship.getShipTarget();
            if (target == null) {
                targetLastFrame = null;
                return;
            }
            if (target.getOwner() == ship.getOwner()) {
                return;
            }
            shouldRenderThisFrame = true;
            if ((target != targetLastFrame) && !targetTimer.contains(target)) {
                pickedAngle = pickAngleForFlaw();
                targetTimer.add(target, RETARGET_COOLDOWN);
            }
            targetLastFrame = target;
        }

        @Override
        public void render(CombatEngineLayers layer, ViewportAPI viewport) {
            if (layer != this.layer) {
                return;
            }
            if (!shouldRenderThisFrame) {
                return;
            }

            float angle = normalizeAngle(target.getFacing() + pickedAngle - 90f);
            sprite.setAngle(angle);
            if (target.isStationModule() || target.isStation()) {
                sprite.setSize(target.getCollisionRadius() * 2, target.getCollisionRadius() * 2);
                Vector2f center = target.getLocation();
                sprite.renderAtCenter(center.getX(), center.getY());
            } else {
                sprite.setSize(target.getShieldRadiusEvenIfNoShield() * 2, target.getShieldRadiusEvenIfNoShield() * 2);
                Vector2f center = target.getShieldCenterEvenIfNoShield();
                sprite.renderAtCenter(center.getX(), center.getY());
            }
        }

        private float normalizeAngle(float angle) {
            if (angle > 360) {
                return angle % 360;
            }
            if (angle < 0) {
                return angle % 360 + 360;
            }
            return angle;
        }

        private float pickAngleForFlaw() {
            return (float) (360 * Math.random());
        }

        @Override
        public String modifyDamageDealt(Object param, CombatEntityAPI target, DamageAPI damage, Vector2f point, boolean shieldHit) {
            if (target instanceof ShipAPI && this.target == (ShipAPI) target) {
                float angle = normalizeAngle(target.getFacing() + pickedAngle);
                float hitangle = normalizeAngle(Misc.getAngleInDegrees(((ShipAPI) target).getShieldCenterEvenIfNoShield(), point));
                if (Math.abs(getRotation(angle, hitangle)) < HIT_RANGE) {
                    damage.getModifier().modifyPercent(FLAW, FLAW_BUFF);
                    if (damage.getBaseDamage() > FLAW_CHANGE_LIM) {
                        shouldChange = true;
                    }
                    repair(ship, damage.getDamage() * REPAIR_PERCENT);
                }
                return FLAW;
            }
            return null;
        }

        /**
         * Repairs the ship's hull first, then its armor cells, by the given amount.
         */
        private void repair(ShipAPI ship, float amount) {
            float repair = amount;
            if (ship == null || amount == 0) {
                return;
            }
            if (ship.getHitpoints() < ship.getMaxHitpoints()) {
                float toRep = ship.getMaxHitpoints() - ship.getHitpoints();
                if (toRep >= repair) {
                    ship.setHitpoints(ship.getHitpoints() + amount);
                } else {
                    ship.setHitpoints(ship.getMaxHitpoints());
                    repair -= toRep;
                    ArmorGridAPI aromr = ship.getArmorGrid();
                    int x = 0;
                    for (float[] row : aromr.getGrid()) {
                        int y = 0;
                        for (float column : row) {
                            if (aromr.getArmorValue(x, y) < aromr.getMaxArmorInCell()) {
                                float toRepA = aromr.getMaxArmorInCell() - aromr.getArmorValue(x, y);
                                if (toRepA >= repair) {
                                    aromr.setArmorValue(x, y, aromr.getArmorValue(x, y) + repair);
                                } else {
                                    aromr.setArmorValue(x, y, aromr.getMaxArmorInCell());
                                    repair -= toRepA;
                                }
                            }
                            y++;
                        }
                        x++;
                    }
                    if (repair > 0) {// hull and all armor cells are fully restored
                        ship.clearDamageDecals();
                    }
                }
            }

        }

        private float getRotation(float angle1, float angle2) {
            float res = angle1 - angle2;
            if (res > 180) {
                res = 360 - res;
            }
            if (res < -180) {
                res = 360 + res;
            }
            return res;
        }

        private void moveAngleForHit() {
            pickedAngle += (float) (Math.random() - 0.5) * MOVE_DIST;
        }

    }
}
