// Stand-in for com.fs.starfarer.api.campaign.econ.MarketAPI (the game or mod library provides the real one).
package com.fs.starfarer.api.campaign.econ;

import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.combat.MutableStat;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.lwjgl.util.vector.Vector2f;

public class MarketAPI {
    private String factionId;
    private SectorEntityToken primaryEntity;
    private MutableStat tariff;
    private Vector2f locationInHyperspace = new Vector2f();
    private boolean freePort;
    private Set<SectorEntityToken> connectedEntities = new HashSet<>();

    public void setFactionId(String factionId) {
        this.factionId = factionId;
    }
    public void setPrimaryEntity(SectorEntityToken entity) {
        this.primaryEntity = entity;
    }
    public MutableStat getTariff() {
        return tariff;
    }
    public Vector2f getLocationInHyperspace() {
        return locationInHyperspace;
    }
    public void addSubmarket(String id) {
    }
    public void addCondition(String id) {
    }
    public void addIndustry(String id) {
    }
    public void addIndustry(String id, List<String> params) {
    }
    public Industry getIndustry(String id) {
        return null;
    }
    public void setFreePort(boolean freePort) {
        this.freePort = freePort;
    }
    public Set<SectorEntityToken> getConnectedEntities() {
        return connectedEntities;
    }
}
