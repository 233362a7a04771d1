// Stand-in for com.fs.starfarer.api.campaign.SectorAPI (the game or mod library provides the real one).
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.campaign.econ.EconomyAPI;

public class SectorAPI {
    private EconomyAPI economy;
    private CampaignFleetAPI playerFleet;
    private PersonAPI playerPerson;

    public StarSystemAPI createStarSystem(String name) {
        return null;
    }
    public FactionAPI getFaction(String factionId) {
        return null;
    }
    public EconomyAPI getEconomy() {
        return economy;
    }
    public CampaignFleetAPI getPlayerFleet() {
        return playerFleet;
    }
    public PersonAPI getPlayerPerson() {
        return playerPerson;
    }
}
