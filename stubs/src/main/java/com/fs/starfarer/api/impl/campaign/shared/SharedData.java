// Stand-in for com.fs.starfarer.api.impl.campaign.shared.SharedData (the game or mod library provides the real one).
// The current sector's shared data (held by the sector, so a fresh sector starts with fresh data).
package com.fs.starfarer.api.impl.campaign.shared;

import com.fs.starfarer.api.Global;

public class SharedData {
    private PersonBountyEventData personBountyEventData = new PersonBountyEventData();

    public static SharedData getData() {
        return Global.getSector().getSharedData();
    }
    public PersonBountyEventData getPersonBountyEventData() {
        return personBountyEventData;
    }
}
