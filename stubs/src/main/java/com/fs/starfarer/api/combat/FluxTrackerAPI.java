// Stand-in for com.fs.starfarer.api.combat.FluxTrackerAPI (the game or mod library provides the real one).
package com.fs.starfarer.api.combat;


public class FluxTrackerAPI {
    private boolean overloadedOrVenting;
    private float currFlux;

    public boolean isOverloadedOrVenting() {
        return overloadedOrVenting;
    }
    public void stopOverload() {
    }
    public void setCurrFlux(float flux) {
        this.currFlux = flux;
    }
}
