// Stand-in for com.fs.starfarer.api.impl.campaign.procgen.themes.BaseThemeGenerator (the game or mod library provides the real one):
// a salvage entity is a plain custom entity of the system that keeps its plugin parameters.
package com.fs.starfarer.api.impl.campaign.procgen.themes;

import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.impl.campaign.DerelictShipEntityPlugin;

public class BaseThemeGenerator {
    public static SectorEntityToken addSalvageEntity(StarSystemAPI system, String id, String faction, DerelictShipEntityPlugin.DerelictShipData pluginParams) {
        SectorEntityToken entity = system.addCustomEntity(null, null, id, faction);
        entity.setPluginParams(pluginParams);
        return entity;
    }
}
