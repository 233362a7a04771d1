// Stand-in for com.fs.starfarer.api.impl.campaign.shared.PersonBountyEventData (the game or mod library provides the real one).
package com.fs.starfarer.api.impl.campaign.shared;


public class PersonBountyEventData {
    public void addParticipatingFaction(String factionId) {
    }
}
