// Stand-in for com.fs.starfarer.api.loading.ProjectileSpecAPI (the game or mod library provides the real one):
// the projectile's look as the host gives it to a weapon spec.
package com.fs.starfarer.api.loading;

import java.awt.Color;

public class ProjectileSpecAPI {
    private Color fringeColor;

    public ProjectileSpecAPI(Color fringeColor) {
        this.fringeColor = fringeColor;
    }

    public Color getFringeColor() {
        return fringeColor;
    }
}
