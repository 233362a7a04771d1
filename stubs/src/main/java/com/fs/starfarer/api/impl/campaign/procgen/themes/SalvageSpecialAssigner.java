// Stand-in for com.fs.starfarer.api.impl.campaign.procgen.themes.SalvageSpecialAssigner (the game or mod library provides the real one):
// only its ShipRecoverySpecialCreator, which makes a plain recovery special record for an entity.
package com.fs.starfarer.api.impl.campaign.procgen.themes;

import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.impl.campaign.rulecmd.salvage.special.ShipRecoverySpecial.ShipRecoverySpecialData;

public class SalvageSpecialAssigner {

    public static class ShipRecoverySpecialCreator {
        private final int minLength;
        private final int maxLength;
        private final boolean badCondition;

        public ShipRecoverySpecialCreator(Object random, int minLength, int maxLength, boolean badCondition, Object descOverride, Object factionIds) {
            this.minLength = minLength;
            this.maxLength = maxLength;
            this.badCondition = badCondition;
        }
        public Object createSpecial(SectorEntityToken entity, Object context) {
            return new ShipRecoverySpecialData(entity, minLength, maxLength, badCondition);
        }
    }
}
