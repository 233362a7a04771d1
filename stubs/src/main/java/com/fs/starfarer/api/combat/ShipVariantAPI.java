// Stand-in for com.fs.starfarer.api.combat.ShipVariantAPI (the game or mod library provides the real one):
// a hull spec and the hullmods the variant adds (built-in mods stay on the hull spec).
package com.fs.starfarer.api.combat;

import com.fs.starfarer.api.loading.WeaponSpecAPI;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;

public class ShipVariantAPI {
    private ShipHullSpecAPI hullSpec;
    private Collection<String> hullMods = new LinkedHashSet<>();

    public ShipVariantAPI(ShipHullSpecAPI hullSpec, String... hullMods) {
        this.hullSpec = hullSpec;
        this.hullMods.addAll(Arrays.asList(hullMods));
    }

    public ShipHullSpecAPI getHullSpec() {
        return hullSpec;
    }
    public Collection<String> getHullMods() {
        return hullMods;
    }
    public boolean hasHullMod(String id) {
        return hullMods.contains(id);
    }
    public WeaponSpecAPI getWeaponSpec(String slotId) {
        return null;
    }
    public String getWeaponId(String slotId) {
        return null;
    }
    public void clearSlot(String slotId) {
    }
}
