// Stand-in for com.fs.starfarer.api.combat.ShipCommand (the game or mod library provides the real one).
package com.fs.starfarer.api.combat;


public enum ShipCommand {
    /**
     * The game's ShipCommand has many more commands than this stub's single one.
     */
    USE_SYSTEM;
}
