// Stand-in for com.fs.starfarer.api.campaign.CampaignFleetAPI (the game or mod library provides the real one).
package com.fs.starfarer.api.campaign;


public class CampaignFleetAPI {
    private CargoAPI cargo;

    public CargoAPI getCargo() {
        return cargo;
    }
}
