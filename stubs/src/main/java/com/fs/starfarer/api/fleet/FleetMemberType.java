// Stand-in for com.fs.starfarer.api.fleet.FleetMemberType (the game or mod library provides the real one).
package com.fs.starfarer.api.fleet;


public enum FleetMemberType {
    /**
     * Only SHIP here; the game's enum also has FIGHTER_WING.
     */
    SHIP;
}
