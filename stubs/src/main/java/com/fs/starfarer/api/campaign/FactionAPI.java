// Stand-in for com.fs.starfarer.api.campaign.FactionAPI (the game or mod library provides the real one).
// Keeps the relationships set on it.
package com.fs.starfarer.api.campaign;

import java.util.LinkedHashMap;
import java.util.Map;

public class FactionAPI {
    private final Map<String, Float> relationships = new LinkedHashMap<>();

    public void setRelationship(String factionId, float rel) {
        relationships.put(factionId, rel);
    }
    public Map<String, Float> getRelationships() {
        return relationships;
    }
    public boolean knowsHullMod(String id) {
        return false;
    }
    public void addKnownHullMod(String id) {
    }
}
