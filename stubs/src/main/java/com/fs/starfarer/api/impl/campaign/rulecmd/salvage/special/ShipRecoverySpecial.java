// Stand-in for com.fs.starfarer.api.impl.campaign.rulecmd.salvage.special.ShipRecoverySpecial (the game or mod library provides the real one):
// plain records of a ship to recover and of a recovery special; none of the game's salvage logic.
package com.fs.starfarer.api.impl.campaign.rulecmd.salvage.special;

import com.fs.starfarer.api.campaign.SectorEntityToken;

public class ShipRecoverySpecial {

    // Conditions a host can give a derelict.
    public enum ShipCondition {
        PRISTINE, GOOD, AVERAGE, BATTERED, WRECKED;
    }

    public static class PerShipData {
        public final String variantId;
        public final ShipRecoverySpecial.ShipCondition condition;
        public final float sModProb;

        public PerShipData(String variantId, ShipRecoverySpecial.ShipCondition condition, float sModProb) {
            this.variantId = variantId;
            this.condition = condition;
            this.sModProb = sModProb;
        }
    }

    /** The recovery special a ShipRecoverySpecialCreator made for an entity, with the creator's settings. */
    public record ShipRecoverySpecialData(SectorEntityToken entity, int minLength, int maxLength, boolean badCondition) {}
}
