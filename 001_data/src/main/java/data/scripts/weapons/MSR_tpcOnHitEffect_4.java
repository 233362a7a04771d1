/*
 * Slows any ship this projectile hits for a timed spell. The hit attaches one
 * MSR_tpcSlowDownScript listener to the target. Every frame until its 2-second tracker elapses,
 * that listener halves the target's speed, acceleration, deceleration, turn rate and turn
 * acceleration; it then clears those modifiers and removes itself. A further hit while the
 * listener is present restarts the tracker instead of adding a second listener, so the slow does
 * not stack.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.OnHitEffectPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.listeners.AdvanceableListener;
import com.fs.starfarer.api.combat.listeners.ApplyDamageResultAPI;
import com.fs.starfarer.util.IntervalTracker;

import java.util.List;

import org.lwjgl.util.vector.Vector2f;

public class MSR_tpcOnHitEffect_4 implements OnHitEffectPlugin {
    @Override
    public void onHit(DamagingProjectileAPI projectile, CombatEntityAPI target, Vector2f point, boolean shieldHit, ApplyDamageResultAPI damageResult, CombatEngineAPI engine) {
        if(target instanceof ShipAPI){
            ShipAPI ship= (ShipAPI) target;
            // Shield and hull hits both count, and targets that are not ships are ignored.
            List<MSR_tpcSlowDownScript> listeners=ship.getListeners(MSR_tpcSlowDownScript.class);
            if(listeners.isEmpty()){
                ship.addListener(new MSR_tpcSlowDownScript(ship));
            }else{
                // Forcing an elapse and then advancing by zero rolls the tracker over, so its
                // count starts again from this hit.
                listeners.get(0).interval.forceIntervalElapsed();
                listeners.get(0).interval.advance(0F);
            }
        }
    }

    public static class MSR_tpcSlowDownScript implements AdvanceableListener {

        public static final String ID="misaier_tpc_4";
        public static final float MULT=0.5F;
        public ShipAPI ship;
        public IntervalTracker interval=new IntervalTracker(2,2);

        public MSR_tpcSlowDownScript(ShipAPI ship) {
            this.ship = ship;
        }

        @Override
        public void advance(float amount) {
            interval.advance(amount);
            if(interval.intervalElapsed()){
                ship.getMutableStats().getMaxSpeed().unmodify(ID);
                ship.getMutableStats().getAcceleration().unmodify(ID);
                ship.getMutableStats().getDeceleration().unmodify(ID);
                ship.getMutableStats().getMaxTurnRate().unmodify(ID);
                ship.getMutableStats().getTurnAcceleration().unmodify(ID);
                ship.removeListener(this);
            }else{
                // The modifier is reapplied every frame under one id, which replaces the existing
                // 0.5 factor rather than compounding it; for example, a 200 max speed stays at
                // 100.
                ship.getMutableStats().getMaxSpeed().modifyMult(ID,MULT);
                ship.getMutableStats().getAcceleration().modifyMult(ID,MULT);
                ship.getMutableStats().getDeceleration().modifyMult(ID,MULT);
                ship.getMutableStats().getMaxTurnRate().modifyMult(ID,MULT);
                ship.getMutableStats().getTurnAcceleration().modifyMult(ID,MULT);
            }
        }
    }
}
