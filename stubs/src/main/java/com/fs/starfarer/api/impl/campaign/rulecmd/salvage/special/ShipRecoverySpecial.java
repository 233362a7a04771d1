// Stand-in for com.fs.starfarer.api.impl.campaign.rulecmd.salvage.special.ShipRecoverySpecial (the game or mod library provides the real one).
package com.fs.starfarer.api.impl.campaign.rulecmd.salvage.special;


public class ShipRecoverySpecial {

    public enum ShipCondition {
        ;
    }

    public static class PerShipData {
        public PerShipData(String variantId, ShipRecoverySpecial.ShipCondition condition, float sModProb) {
        }
    }
}
