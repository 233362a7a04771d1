// Stand-in for com.fs.starfarer.api.combat.ShipwideAIFlags (the game or mod library provides the real one).
package com.fs.starfarer.api.combat;


public class ShipwideAIFlags {
}
