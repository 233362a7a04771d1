/*
 * On each unpaused frame while the ship is alive, advances a 0.1-second interval timer. Each time
 * the timer elapses, every child module of the ship gets a faint grey afterimage that drifts
 * opposite to the ship's velocity.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.EveryFrameWeaponEffectPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.util.IntervalUtil;

import java.awt.Color;
import java.util.Iterator;
import java.util.List;

public class MSR_hubyAfterimageEveryFrameEffect implements EveryFrameWeaponEffectPlugin {
    private static final float INTERVAL = 0.1f;

    /**
     * Minimum and maximum are equal, so the timer elapses at a fixed period rather than a random
     * one.
     */
    private IntervalUtil afterimageInterval = new IntervalUtil(INTERVAL, INTERVAL);
    private static final Color COLOR = new Color(155, 155, 155, 75);


    public void advance(float amount, CombatEngineAPI engine, WeaponAPI weapon) {
        if(engine.isPaused()) {
            return;
        }

        final ShipAPI ship = weapon.getShip();
        if(!ship.isAlive()) {
            return;
        }

        // Only the modules get afterimages, not the ship itself, so a ship without child modules
        // shows none.
        List<ShipAPI> modules = ship.getChildModulesCopy();
        Iterator<ShipAPI> it = modules.iterator();

        // fixed step per frame, so the afterimage fires every tenth frame
        afterimageInterval.advance(0.01f);
        if (afterimageInterval.intervalElapsed()) {
            while (it.hasNext()) {
                ShipAPI module = it.next();
                // The timing values come from INTERVAL as 0.1, 0.25 and 0.15 seconds. The velocity
                // is the ship's own velocity negated, so the image trails behind the moving ship.
                module.addAfterimage(COLOR, 0.0F, 0.0F, ship.getVelocity().x * -1f, ship.getVelocity().y * -1f, 20.0F, INTERVAL, INTERVAL * 2.5f, INTERVAL * 1.5f, true, true, false);
            }
        }
    }
}
