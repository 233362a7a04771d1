// Stand-in for com.fs.starfarer.api.FactoryAPI (the game or mod library provides the real one).
package com.fs.starfarer.api;

import com.fs.starfarer.api.campaign.econ.MarketAPI;

public class FactoryAPI {
    public MarketAPI createMarket(String id, String name, int size) {
        return new MarketAPI(id, name, size);
    }
}
