// Stand-in for com.fs.starfarer.api.impl.campaign.shared.SharedData (the game or mod library provides the real one).
package com.fs.starfarer.api.impl.campaign.shared;


public class SharedData {
    private PersonBountyEventData personBountyEventData;

    public static SharedData getData() {
        return null;
    }
    public PersonBountyEventData getPersonBountyEventData() {
        return personBountyEventData;
    }
}
