// Stand-in for com.fs.starfarer.api.mission.MissionDefinitionAPI (the game or mod library provides the real one).
// Keeps what a mission definition sets: fleets and their members, defeat-on-loss ship names,
// objectives, map bounds, asteroid fields and planets. The host reads them to start the battle.
package com.fs.starfarer.api.mission;

import com.fs.starfarer.api.fleet.FleetGoal;
import com.fs.starfarer.api.fleet.FleetMemberType;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Only records each call, in lists, a side-keyed map and the last map bounds, for the host to read
 * back; addToFleet throws a NullPointerException for a side initFleet has not set.
 */
public class MissionDefinitionAPI {
    public record Member(String variantId, FleetMemberType type, String shipName, boolean flagship) {}
    public record Fleet(String shipNamePrefix, FleetGoal goal, boolean useDefaultAI, List<Member> members) {}
    public record Objective(float x, float y, String type) {}
    public record MapBounds(float minX, float maxX, float minY, float maxY) {}
    public record AsteroidField(float x, float y, int angle, float width, float minSpeed, float maxSpeed, int quantity) {}
    public record Planet(int x, int y, float radius, String type, float gravity, boolean star) {}

    private final Map<FleetSide, Fleet> fleets = new EnumMap<>(FleetSide.class);
    private final List<String> defeatOnShipLoss = new ArrayList<>();
    private final List<Objective> objectives = new ArrayList<>();
    private MapBounds map;
    private final List<AsteroidField> asteroidFields = new ArrayList<>();
    private final List<Planet> planets = new ArrayList<>();

    public void initFleet(FleetSide side, String shipNamePrefix, FleetGoal goal, boolean useDefaultAI) {
        // A second call for the same side replaces its fleet and drops the members added so far.
        fleets.put(side, new Fleet(shipNamePrefix, goal, useDefaultAI, new ArrayList<>()));
    }
    public void addToFleet(FleetSide side, String variantId, FleetMemberType type, String shipName, boolean isFlagship) {
        fleets.get(side).members().add(new Member(variantId, type, shipName, isFlagship));
    }
    public void defeatOnShipLoss(String shipName) {
        defeatOnShipLoss.add(shipName);
    }
    public void addObjective(float x, float y, String type) {
        objectives.add(new Objective(x, y, type));
    }
    public void initMap(float minX, float maxX, float minY, float maxY) {
        map = new MapBounds(minX, maxX, minY, maxY);
    }
    public void addAsteroidField(float x, float y, int angle, float width, float minSpeed, float maxSpeed, int quantity) {
        asteroidFields.add(new AsteroidField(x, y, angle, width, minSpeed, maxSpeed, quantity));
    }
    public void addPlanet(int x, int y, float radius, String type, float gravity, boolean star) {
        planets.add(new Planet(x, y, radius, type, gravity, star));
    }

    // Read by the host.
    public Map<FleetSide, Fleet> getFleets() {
        return fleets;
    }
    public List<String> getDefeatOnShipLoss() {
        return defeatOnShipLoss;
    }
    public List<Objective> getObjectives() {
        return objectives;
    }
    public MapBounds getMap() {
        return map;
    }
    public List<AsteroidField> getAsteroidFields() {
        return asteroidFields;
    }
    public List<Planet> getPlanets() {
        return planets;
    }
}
