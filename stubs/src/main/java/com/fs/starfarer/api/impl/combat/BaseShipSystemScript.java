// Stand-in for com.fs.starfarer.api.impl.combat.BaseShipSystemScript (the game or mod library provides the real one).
package com.fs.starfarer.api.impl.combat;

import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipSystemAPI;
import com.fs.starfarer.api.plugins.ShipSystemStatsScript;

public class BaseShipSystemScript implements ShipSystemStatsScript {
    public void apply(MutableShipStatsAPI stats, String id, ShipSystemStatsScript.State state, float effectLevel) {
    }
    public void unapply(MutableShipStatsAPI stats, String id) {
    }
    public ShipSystemStatsScript.StatusData getStatusData(int index, ShipSystemStatsScript.State state, float effectLevel) {
        return null;
    }
    // Usable unless the script says otherwise.
    public boolean isUsable(ShipSystemAPI system, ShipAPI ship) {
        return true;
    }
    public String getInfoText(ShipSystemAPI system, ShipAPI ship) {
        return null;
    }
}
