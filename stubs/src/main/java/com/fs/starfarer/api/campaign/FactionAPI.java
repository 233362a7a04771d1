// Stand-in for com.fs.starfarer.api.campaign.FactionAPI (the game or mod library provides the real one).
package com.fs.starfarer.api.campaign;


public class FactionAPI {
    public void setRelationship(String factionId, float rel) {
    }
    public boolean knowsHullMod(String id) {
        return false;
    }
    public void addKnownHullMod(String id) {
    }
}
