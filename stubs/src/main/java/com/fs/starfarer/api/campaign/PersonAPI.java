// Stand-in for com.fs.starfarer.api.campaign.PersonAPI (the game or mod library provides the real one).
package com.fs.starfarer.api.campaign;


public class PersonAPI {
    private FactionAPI faction;

    public FactionAPI getFaction() {
        return faction;
    }
}
