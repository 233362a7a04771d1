// Stand-in for com.fs.starfarer.api.campaign.econ.MarketAPI (the game or mod library provides the real one).
// Keeps its id, name, size, faction, primary entity, conditions, submarkets, industries, tariff,
// free-port flag and connected entities.
package com.fs.starfarer.api.campaign.econ;

import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.combat.MutableStat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.lwjgl.util.vector.Vector2f;

/**
 * A plain class that keeps ids as given, whereas the game's MarketAPI is an interface whose
 * markets come from its factory.
 */
public class MarketAPI {
    private final String id;
    private final String name;
    private final int size;
    private String factionId;
    private SectorEntityToken primaryEntity;
    private MutableStat tariff = new MutableStat();
    private Vector2f locationInHyperspace = new Vector2f();
    private boolean freePort;
    private Set<SectorEntityToken> connectedEntities = new HashSet<>();
    private final List<String> conditions = new ArrayList<>();
    private final List<String> submarkets = new ArrayList<>();
    private final Map<String, Industry> industries = new LinkedHashMap<>();

    public MarketAPI(String id, String name, int size) {
        this.id = id;
        this.name = name;
        this.size = size;
    }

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
    /**
     * Only the id is stored; no submarket object is created, unlike the game.
     */
    public void addSubmarket(String id) {
        submarkets.add(id);
    }
    /**
     * Only the id is stored; no condition object or plugin is created, unlike the game.
     */
    public void addCondition(String id) {
        conditions.add(id);
    }
    public void addIndustry(String id) {
        addIndustry(id, List.of());
    }
    public void addIndustry(String id, List<String> params) {
        industries.put(id, new Industry(id, params));
    }
    public Industry getIndustry(String id) {
        return industries.get(id);
    }
    public void setFreePort(boolean freePort) {
        this.freePort = freePort;
    }
    public Set<SectorEntityToken> getConnectedEntities() {
        return connectedEntities;
    }

    // Read by the host.
    public String getId() {
        return id;
    }
    public String getName() {
        return name;
    }
    public int getSize() {
        return size;
    }
    public String getFactionId() {
        return factionId;
    }
    public SectorEntityToken getPrimaryEntity() {
        return primaryEntity;
    }
    public List<String> getConditions() {
        return conditions;
    }
    public List<String> getSubmarkets() {
        return submarkets;
    }
    public Map<String, Industry> getIndustries() {
        return industries;
    }
    public boolean isFreePort() {
        return freePort;
    }
}
