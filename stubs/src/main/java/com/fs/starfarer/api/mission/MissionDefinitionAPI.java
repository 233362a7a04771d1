// Stand-in for com.fs.starfarer.api.mission.MissionDefinitionAPI (the game or mod library provides the real one).
package com.fs.starfarer.api.mission;

import com.fs.starfarer.api.fleet.FleetGoal;
import com.fs.starfarer.api.fleet.FleetMemberType;

public class MissionDefinitionAPI {
    public void initFleet(FleetSide side, String shipNamePrefix, FleetGoal goal, boolean useDefaultAI) {
    }
    public void addToFleet(FleetSide side, String variantId, FleetMemberType type, String shipName, boolean isFlagship) {
    }
    public void defeatOnShipLoss(String shipName) {
    }
    public void addObjective(float x, float y, String type) {
    }
    public void initMap(float minX, float maxX, float minY, float maxY) {
    }
    public void addAsteroidField(float x, float y, int angle, float width, float minSpeed, float maxSpeed, int quantity) {
    }
    public void addPlanet(int x, int y, float radius, String type, float gravity, boolean star) {
    }
}
