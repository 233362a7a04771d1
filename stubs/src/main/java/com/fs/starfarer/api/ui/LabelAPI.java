// Stand-in for com.fs.starfarer.api.ui.LabelAPI (the game or mod library provides the real one):
// a tooltip paragraph: its text, padding and highlighted parts with their colours, kept for the host to read.
package com.fs.starfarer.api.ui;

import java.awt.Color;

public class LabelAPI {
    private final String text;
    private final float pad;
    private String[] highlight = {};
    private Color[] highlightColors = {};

    public LabelAPI(String text, float pad) {
        this.text = text;
        this.pad = pad;
    }

    public void setHighlight(String... substrings) {
        this.highlight = substrings;
    }
    public void setHighlightColors(Color... colors) {
        this.highlightColors = colors;
    }

    // The host's part.
    public String getText() {
        return text;
    }
    public float getPad() {
        return pad;
    }
    public String[] getHighlight() {
        return highlight;
    }
    public Color[] getHighlightColors() {
        return highlightColors;
    }
}
