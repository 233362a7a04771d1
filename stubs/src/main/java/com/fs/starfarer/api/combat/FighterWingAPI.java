// Stand-in for com.fs.starfarer.api.combat.FighterWingAPI (the game or mod library provides the real one).
package com.fs.starfarer.api.combat;

import com.fs.starfarer.api.loading.WingRole;

public class FighterWingAPI {
    private WingRole role;

    public WingRole getRole() {
        return role;
    }
}
