// Stand-in for the game's AsteroidAPI object, as the stand-in combat host creates it.
package com.fs.starfarer.combat.entities;

import com.fs.starfarer.api.campaign.AsteroidAPI;

public class Asteroid extends BaseEntity implements AsteroidAPI {

}
