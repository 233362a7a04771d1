// Stand-in for com.fs.starfarer.api.campaign.CampaignTerrainAPI (the game or mod library provides the real one):
// a terrain holding its plugin (the sector's hyperspace terrain holds a HyperspaceTerrainPlugin).
package com.fs.starfarer.api.campaign;


public class CampaignTerrainAPI {
    private Object plugin;

    public CampaignTerrainAPI(Object plugin) {
        this.plugin = plugin;
    }
    public Object getPlugin() {
        return plugin;
    }
}
