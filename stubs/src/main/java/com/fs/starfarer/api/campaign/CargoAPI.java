// Stand-in for com.fs.starfarer.api.campaign.CargoAPI (the game or mod library provides the real one):
// stacks of weapons and hullmod items, of the specs the host registered in the settings; adding to a kind
// already held grows its stack.
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.loading.HullModSpecAPI;
import com.fs.starfarer.api.loading.WeaponSpecAPI;
import java.util.ArrayList;
import java.util.List;

public class CargoAPI {
    private final List<CargoStackAPI> stacks = new ArrayList<>();

    public List<CargoStackAPI> getStacksCopy() {
        return new ArrayList<>(stacks);
    }
    public void addHullmods(String id, int count) {
        add(null, Global.getSettings().getHullModSpec(id), count);
    }
    public void addWeapons(String id, int count) {
        add(Global.getSettings().getWeaponSpec(id), null, count);
    }
    public void removeStack(CargoStackAPI stack) {
        stacks.remove(stack);
    }

    private void add(WeaponSpecAPI weapon, HullModSpecAPI hullMod, int count) {
        for (CargoStackAPI s : stacks) {
            if (s.getWeaponSpecIfWeapon() == weapon && s.getHullModSpecIfHullMod() == hullMod) {
                s.setSize(s.getSize() + count);
                return;
            }
        }
        stacks.add(new CargoStackAPI(weapon, hullMod, count));
    }
}
