// Stand-in for com.fs.starfarer.api.impl.campaign.procgen.StarAge (the game or mod library provides the real one).
package com.fs.starfarer.api.impl.campaign.procgen;


public enum StarAge {
    /**
     * Only AVERAGE here; the game's enum also has YOUNG and OLD.
     */
    AVERAGE;
}
