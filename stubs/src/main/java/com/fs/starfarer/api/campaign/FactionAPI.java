// Stand-in for com.fs.starfarer.api.campaign.FactionAPI (the game or mod library provides the real one).
// Keeps the relationships set on it and the hullmods it knows.
package com.fs.starfarer.api.campaign;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class FactionAPI {
    private final Map<String, Float> relationships = new LinkedHashMap<>();
    private final Set<String> knownHullMods = new HashSet<>();

    public void setRelationship(String factionId, float rel) {
        relationships.put(factionId, rel);
    }
    public Map<String, Float> getRelationships() {
        return relationships;
    }
    public boolean knowsHullMod(String id) {
        return knownHullMods.contains(id);
    }
    public void addKnownHullMod(String id) {
        knownHullMods.add(id);
    }
}
