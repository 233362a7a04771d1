// Stand-in for com.fs.starfarer.api.campaign.PersonAPI (the game or mod library provides the real one):
// a person and the faction the host gives it.
package com.fs.starfarer.api.campaign;


public class PersonAPI {
    private FactionAPI faction;

    public FactionAPI getFaction() {
        return faction;
    }

    // The host's part.
    public void setFaction(FactionAPI faction) {
        this.faction = faction;
    }
}
