// Stand-in for com.fs.starfarer.api.campaign.CampaignTerrainAPI (the game or mod library provides the real one).
package com.fs.starfarer.api.campaign;


public class CampaignTerrainAPI {
    private Object plugin;

    public Object getPlugin() {
        return plugin;
    }
}
