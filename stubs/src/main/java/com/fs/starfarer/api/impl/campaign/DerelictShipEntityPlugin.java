// Stand-in for com.fs.starfarer.api.impl.campaign.DerelictShipEntityPlugin (the game or mod library provides the real one).
package com.fs.starfarer.api.impl.campaign;

import com.fs.starfarer.api.impl.campaign.rulecmd.salvage.special.ShipRecoverySpecial;

public class DerelictShipEntityPlugin {

    public static class DerelictShipData {
        public DerelictShipData(ShipRecoverySpecial.PerShipData ship, boolean canHaveExtraCargo) {
        }
    }
}
