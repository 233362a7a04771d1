// Stand-in for com.fs.starfarer.api.combat.CombatUIAPI (the game or mod library provides the real one).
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
}
