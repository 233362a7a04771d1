// Stand-in for com.fs.starfarer.api.ModManagerAPI (the game or mod library provides the real one):
// a mod is enabled when the host lists it.
package com.fs.starfarer.api;

import java.util.HashSet;
import java.util.Set;

public class ModManagerAPI {
    private final Set<String> enabledMods = new HashSet<>();

    public boolean isModEnabled(String modId) {
        return enabledMods.contains(modId);
    }

    // The host's part.
    public Set<String> getEnabledMods() {
        return enabledMods;
    }
}
