// Stand-in for com.fs.starfarer.api.campaign.AsteroidAPI (the game or mod library provides the real one).
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.combat.CombatEntityAPI;

public interface AsteroidAPI extends CombatEntityAPI {
}
