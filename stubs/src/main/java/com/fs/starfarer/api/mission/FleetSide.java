// Stand-in for com.fs.starfarer.api.mission.FleetSide (the game or mod library provides the real one).
package com.fs.starfarer.api.mission;


public enum FleetSide {
    PLAYER, ENEMY;
}
