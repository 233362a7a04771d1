// Stand-in for com.fs.starfarer.api.loading.ProjectileSpecAPI (the game or mod library provides the real one).
package com.fs.starfarer.api.loading;

import java.awt.Color;

public class ProjectileSpecAPI {
    private Color fringeColor;

    public Color getFringeColor() {
        return fringeColor;
    }
}
