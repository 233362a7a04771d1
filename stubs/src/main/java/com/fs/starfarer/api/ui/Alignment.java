// Stand-in for com.fs.starfarer.api.ui.Alignment (the game or mod library provides the real one).
package com.fs.starfarer.api.ui;


public enum Alignment {
    MID;
}
