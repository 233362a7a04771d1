// Stand-in for com.fs.starfarer.api.combat.FluxTrackerAPI (the game or mod library provides the real one):
// a ship's flux; the maximum is the ship's flux capacity stat.
package com.fs.starfarer.api.combat;


public class FluxTrackerAPI {
    private final MutableStat capacity;
    private boolean overloaded;
    private boolean venting;
    private float currFlux;

    public FluxTrackerAPI(MutableStat capacity) {
        this.capacity = capacity;
    }

    public boolean isOverloadedOrVenting() {
        return overloaded || venting;
    }
    public void stopOverload() {
        overloaded = false;
    }
    public void setCurrFlux(float flux) {
        this.currFlux = flux;
    }

    // The host's part.
    public float getCurrFlux() {
        return currFlux;
    }
    public float getMaxFlux() {
        return capacity.getModifiedValue();
    }
    public void setOverloaded(boolean overloaded) {
        this.overloaded = overloaded;
    }
    public void setVenting(boolean venting) {
        this.venting = venting;
    }
}
