// Stand-in for com.fs.starfarer.api.campaign.PlanetAPI (the game or mod library provides the real one).
// A planet or star: an entity with a radius (and a corona for a star) and a custom description id.
package com.fs.starfarer.api.campaign;


public class PlanetAPI extends SectorEntityToken {
    private final float radius;
    private float coronaSize;
    private String customDescriptionId;

    public PlanetAPI(String id, String name, String type, float radius) {
        super(id, name, type, null);
        this.radius = radius;
    }

    public void setCustomDescriptionId(String id) {
        this.customDescriptionId = id;
    }

    // Read by the host and by StarSystemAPI.
    public float getRadius() {
        return radius;
    }
    public float getCoronaSize() {
        return coronaSize;
    }
    void setCoronaSize(float coronaSize) {
        this.coronaSize = coronaSize;
    }
    public String getCustomDescriptionId() {
        return customDescriptionId;
    }
}
