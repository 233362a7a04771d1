// Stand-in for com.fs.starfarer.api.campaign.SectorAPI (the game or mod library provides the real one).
// The host creates a fresh sector (new SectorAPI()) and installs it with Global.setSector; it keeps the
// star systems, factions, economy, hyperspace terrain and shared data the mod reaches through it, and the
// player fleet and person the host sets.
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.campaign.econ.EconomyAPI;
import com.fs.starfarer.api.impl.campaign.shared.SharedData;
import com.fs.starfarer.api.impl.campaign.terrain.HyperspaceTerrainPlugin;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SectorAPI {
    private EconomyAPI economy = new EconomyAPI();
    private CampaignFleetAPI playerFleet;
    private PersonAPI playerPerson;
    private final List<StarSystemAPI> starSystems = new ArrayList<>();
    private final Map<String, FactionAPI> factions = new LinkedHashMap<>();
    private final CampaignTerrainAPI hyperspaceTerrain = new CampaignTerrainAPI(new HyperspaceTerrainPlugin());
    private final SharedData sharedData = new SharedData();

    public StarSystemAPI createStarSystem(String name) {
        StarSystemAPI system = new StarSystemAPI(name);
        starSystems.add(system);
        return system;
    }
    public FactionAPI getFaction(String factionId) {
        return factions.computeIfAbsent(factionId, id -> new FactionAPI());
    }
    public EconomyAPI getEconomy() {
        return economy;
    }
    public CampaignFleetAPI getPlayerFleet() {
        return playerFleet;
    }
    public PersonAPI getPlayerPerson() {
        return playerPerson;
    }

    // Read by the host and by the other stand-ins (Misc.getHyperspaceTerrain, SharedData.getData).
    public List<StarSystemAPI> getStarSystems() {
        return starSystems;
    }
    public CampaignTerrainAPI getHyperspaceTerrain() {
        return hyperspaceTerrain;
    }
    public SharedData getSharedData() {
        return sharedData;
    }
    public void setPlayerFleet(CampaignFleetAPI playerFleet) {
        this.playerFleet = playerFleet;
    }
    public void setPlayerPerson(PersonAPI playerPerson) {
        this.playerPerson = playerPerson;
    }
}
