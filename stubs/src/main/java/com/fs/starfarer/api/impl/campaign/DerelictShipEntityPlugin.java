// Stand-in for com.fs.starfarer.api.impl.campaign.DerelictShipEntityPlugin (the game or mod library provides the real one):
// only its DerelictShipData, a plain record of the derelict's ship.
package com.fs.starfarer.api.impl.campaign;

import com.fs.starfarer.api.impl.campaign.rulecmd.salvage.special.ShipRecoverySpecial;

public class DerelictShipEntityPlugin {

    public static class DerelictShipData {
        public final ShipRecoverySpecial.PerShipData ship;
        public final boolean canHaveExtraCargo;

        public DerelictShipData(ShipRecoverySpecial.PerShipData ship, boolean canHaveExtraCargo) {
            this.ship = ship;
            this.canHaveExtraCargo = canHaveExtraCargo;
        }
    }
}
