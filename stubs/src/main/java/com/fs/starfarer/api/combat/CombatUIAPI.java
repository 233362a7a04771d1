// Stand-in for com.fs.starfarer.api.combat.CombatUIAPI (the game or mod library provides the real one):
// the combat UI the engine holds; the host sets its main and all target reticle targets and autopilot.
package com.fs.starfarer.api.combat;

import java.util.List;

public class CombatUIAPI {
    private boolean autopilotOn;
    private ShipAPI mainTargetReticleTarget;
    private List allTargetReticleTargets;

    public boolean isAutopilotOn() {
        return autopilotOn;
    }
    public ShipAPI getMainTargetReticleTarget() {
        return mainTargetReticleTarget;
    }
    public List getAllTargetReticleTargets() {
        return allTargetReticleTargets;
    }

    // The host's part.
    public void setAutopilotOn(boolean autopilotOn) {
        this.autopilotOn = autopilotOn;
    }
    public void setMainTargetReticleTarget(ShipAPI target) {
        this.mainTargetReticleTarget = target;
    }
    public void setAllTargetReticleTargets(List targets) {
        this.allTargetReticleTargets = targets;
    }
}
