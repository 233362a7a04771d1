// Stand-in for com.fs.starfarer.api.campaign.PlanetAPI (the game or mod library provides the real one).
package com.fs.starfarer.api.campaign;


public class PlanetAPI extends SectorEntityToken {
    private String name;
    private String customDescriptionId;

    public String getName() {
        return name;
    }
    public void setCustomDescriptionId(String id) {
        this.customDescriptionId = id;
    }
}
