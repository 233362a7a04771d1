// Stand-in for com.fs.starfarer.api.campaign.econ.EconomyAPI (the game or mod library provides the real one).
package com.fs.starfarer.api.campaign.econ;


public class EconomyAPI {
    public void addMarket(MarketAPI market, boolean withJunkAndChatter) {
    }
}
