// Stand-in for com.fs.starfarer.api.campaign.CampaignFleetAPI (the game or mod library provides the real one):
// a fleet with its cargo.
package com.fs.starfarer.api.campaign;


public class CampaignFleetAPI {
    private final CargoAPI cargo = new CargoAPI();

    public CargoAPI getCargo() {
        return cargo;
    }
}
