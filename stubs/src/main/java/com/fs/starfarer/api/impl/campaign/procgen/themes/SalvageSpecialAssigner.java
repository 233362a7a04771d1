// Stand-in for com.fs.starfarer.api.impl.campaign.procgen.themes.SalvageSpecialAssigner (the game or mod library provides the real one).
package com.fs.starfarer.api.impl.campaign.procgen.themes;

import com.fs.starfarer.api.campaign.SectorEntityToken;

public class SalvageSpecialAssigner {

    public static class ShipRecoverySpecialCreator {
        public ShipRecoverySpecialCreator(Object random, int minLength, int maxLength, boolean badCondition, Object descOverride, Object factionIds) {
        }
        public Object createSpecial(SectorEntityToken entity, Object context) {
            return null;
        }
    }
}
