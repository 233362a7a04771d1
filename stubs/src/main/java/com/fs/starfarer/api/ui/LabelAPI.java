// Stand-in for com.fs.starfarer.api.ui.LabelAPI (the game or mod library provides the real one).
package com.fs.starfarer.api.ui;

import java.awt.Color;

public class LabelAPI {
    private String[] highlight;
    private Color[] highlightColors;

    public void setHighlight(String... substrings) {
        this.highlight = substrings;
    }
    public void setHighlightColors(Color... colors) {
        this.highlightColors = colors;
    }
}
