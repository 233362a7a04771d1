// Stand-in for com.fs.starfarer.api.campaign.econ.EconomyAPI (the game or mod library provides the real one).
// Keeps the markets added to it.
package com.fs.starfarer.api.campaign.econ;

import java.util.ArrayList;
import java.util.List;

public class EconomyAPI {
    private final List<MarketAPI> markets = new ArrayList<>();

    /**
     * withJunkAndChatter is ignored here, while the game uses it to add junk and chatter around
     * the market.
     */
    public void addMarket(MarketAPI market, boolean withJunkAndChatter) {
        markets.add(market);
    }
    public List<MarketAPI> getMarkets() {
        return markets;
    }
}
