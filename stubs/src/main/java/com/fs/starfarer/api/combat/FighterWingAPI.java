// Stand-in for com.fs.starfarer.api.combat.FighterWingAPI (the game or mod library provides the real one):
// a wing of the role the host gives it.
package com.fs.starfarer.api.combat;

import com.fs.starfarer.api.loading.WingRole;

public class FighterWingAPI {
    private WingRole role;

    public FighterWingAPI(WingRole role) {
        this.role = role;
    }

    public WingRole getRole() {
        return role;
    }
}
