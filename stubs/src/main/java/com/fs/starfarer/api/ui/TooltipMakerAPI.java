// Stand-in for com.fs.starfarer.api.ui.TooltipMakerAPI (the game or mod library provides the real one).
package com.fs.starfarer.api.ui;

import java.awt.Color;

public class TooltipMakerAPI {
    public LabelAPI addPara(String text, float pad) {
        return null;
    }
    public LabelAPI addPara(String format, float pad, Color hl, String... highlights) {
        return null;
    }
    public void addSectionHeading(String text, Alignment align, float pad) {
    }
}
