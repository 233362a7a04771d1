// Stand-in for com.fs.starfarer.api.campaign.SectorEntityToken (the game or mod library provides the real one).
// An entity of a star system: keeps its id, name, type, faction, market and circular orbit, and for a salvage
// entity its plugin parameters and salvage special.
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.campaign.econ.MarketAPI;
import org.lwjgl.util.vector.Vector2f;

/**
 * A plain class that only holds what it is given, whereas the game's SectorEntityToken is an
 * interface whose entities move along their orbits.
 */
public class SectorEntityToken {
    private String id;
    private String name;
    private String type;
    private Vector2f locationInHyperspace = new Vector2f();
    private MarketAPI market;
    private String faction;
    private boolean discoverable;
    private SectorEntityToken orbitFocus;
    private float orbitAngle;
    private float orbitRadius;
    private float orbitDays;
    private Object pluginParams;
    private Object salvageSpecial;

    public SectorEntityToken(String id, String name, String type, String factionId) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.faction = factionId;
    }

    public String getId() {
        return id;
    }
    public String getName() {
        return name;
    }
    /**
     * In this stub the hyperspace location stays at the origin unless a caller changes the
     * returned vector; the game works it out from where the entity is.
     */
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
        this.orbitFocus = focus;
        this.orbitAngle = angle;
        this.orbitRadius = orbitRadius;
        this.orbitDays = orbitDays;
    }
    public void setCircularOrbitPointingDown(PlanetAPI focus, int angle, int orbitRadius, int orbitDays) {
        setCircularOrbit(focus, angle, orbitRadius, orbitDays);
    }

    // Read by the host.
    public String getType() {
        return type;
    }
    public String getFactionId() {
        return faction;
    }
    public SectorEntityToken getOrbitFocus() {
        return orbitFocus;
    }
    public float getOrbitAngle() {
        return orbitAngle;
    }
    public float getOrbitRadius() {
        return orbitRadius;
    }
    public float getOrbitDays() {
        return orbitDays;
    }
    public Object getPluginParams() {
        return pluginParams;
    }
    public void setPluginParams(Object pluginParams) {
        this.pluginParams = pluginParams;
    }
    public Object getSalvageSpecial() {
        return salvageSpecial;
    }
    public void setSalvageSpecial(Object salvageSpecial) {
        this.salvageSpecial = salvageSpecial;
    }
}
