// Stand-in for com.fs.starfarer.api.campaign.CargoAPI (the game or mod library provides the real one).
package com.fs.starfarer.api.campaign;

import java.util.ArrayList;
import java.util.List;

public class CargoAPI {
    private List<CargoStackAPI> stacksCopy = new ArrayList<>();

    public List<CargoStackAPI> getStacksCopy() {
        return stacksCopy;
    }
    public void addHullmods(String id, int count) {
    }
    public void addWeapons(String id, int count) {
    }
    public void removeStack(CargoStackAPI stack) {
    }
}
