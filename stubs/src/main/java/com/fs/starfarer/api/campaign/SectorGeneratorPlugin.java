// Stand-in for com.fs.starfarer.api.campaign.SectorGeneratorPlugin (the game or mod library provides the real one).
package com.fs.starfarer.api.campaign;


public interface SectorGeneratorPlugin {
    void generate(SectorAPI sector);
}
