// Stand-in for com.fs.starfarer.api.combat.ShipVariantAPI (the game or mod library provides the real one):
// a hull spec, the hullmods the variant adds (built-in mods stay on the hull spec; d-mods are hullmods whose
// spec has the "dmod" tag), the weapon spec fitted to each slot and the variant ids of its modules.
package com.fs.starfarer.api.combat;

import com.fs.starfarer.api.loading.WeaponSpecAPI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public class ShipVariantAPI {
    private ShipHullSpecAPI hullSpec;
    private Collection<String> hullMods = new LinkedHashSet<>();
    private final Map<String, WeaponSpecAPI> weapons = new LinkedHashMap<>();
    private final List<String> modules = new ArrayList<>();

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
        return weapons.get(slotId);
    }
    public String getWeaponId(String slotId) {
        return weapons.containsKey(slotId) ? weapons.get(slotId).getWeaponId() : null;
    }
    public void clearSlot(String slotId) {
        weapons.remove(slotId);
    }

    // The host's part.
    public void addWeapon(String slotId, WeaponSpecAPI spec) {
        weapons.put(slotId, spec);
    }
    public List<String> getModules() {
        return modules;
    }
}
