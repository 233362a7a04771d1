// Stand-in for com.fs.starfarer.api.campaign.SectorEntityToken (the game or mod library provides the real one).
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.campaign.econ.MarketAPI;
import org.lwjgl.util.vector.Vector2f;

public class SectorEntityToken {
    private String id;
    private Vector2f locationInHyperspace = new Vector2f();
    private MarketAPI market;
    private String faction;
    private boolean discoverable;

    public String getId() {
        return id;
    }
    public Vector2f getLocationInHyperspace() {
        return locationInHyperspace;
    }
    public MarketAPI getMarket() {
        return market;
    }
    public void setMarket(MarketAPI market) {
        this.market = market;
    }
    public void setFaction(String factionId) {
        this.faction = factionId;
    }
    public void setDiscoverable(boolean discoverable) {
        this.discoverable = discoverable;
    }
    public void setCircularOrbit(SectorEntityToken focus, float angle, float orbitRadius, float orbitDays) {
    }
    public void setCircularOrbitPointingDown(PlanetAPI focus, int angle, int orbitRadius, int orbitDays) {
    }
}
