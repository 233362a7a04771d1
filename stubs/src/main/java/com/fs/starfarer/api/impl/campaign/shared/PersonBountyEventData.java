// Stand-in for com.fs.starfarer.api.impl.campaign.shared.PersonBountyEventData (the game or mod library provides the real one).
// Keeps the factions taking part in person bounties.
package com.fs.starfarer.api.impl.campaign.shared;

import java.util.LinkedHashSet;
import java.util.Set;

public class PersonBountyEventData {
    private final Set<String> participatingFactions = new LinkedHashSet<>();

    public void addParticipatingFaction(String factionId) {
        participatingFactions.add(factionId);
    }
    public Set<String> getParticipatingFactions() {
        return participatingFactions;
    }
}
