// Stand-in for com.fs.starfarer.api.mission.MissionDefinitionPlugin (the game or mod library provides the real one).
package com.fs.starfarer.api.mission;


public interface MissionDefinitionPlugin {
    void defineMission(MissionDefinitionAPI api);
}
