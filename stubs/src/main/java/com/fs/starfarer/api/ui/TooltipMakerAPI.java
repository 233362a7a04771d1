// Stand-in for com.fs.starfarer.api.ui.TooltipMakerAPI (the game or mod library provides the real one):
// a tooltip that keeps its paragraphs (LabelAPI) and section headings in order for the host to read;
// a format's %s are filled with the highlights, which are shown in the highlight colour.
package com.fs.starfarer.api.ui;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TooltipMakerAPI {
    public record Heading(String text, Alignment align, float pad) {}

    private final List<Object> items = new ArrayList<>();

    public LabelAPI addPara(String text, float pad) {
        LabelAPI label = new LabelAPI(text, pad);
        items.add(label);
        return label;
    }
    public LabelAPI addPara(String format, float pad, Color hl, String... highlights) {
        LabelAPI label = addPara(String.format(format, (Object[]) highlights), pad);
        Color[] colors = new Color[highlights.length];
        Arrays.fill(colors, hl);
        label.setHighlight(highlights);
        label.setHighlightColors(colors);
        return label;
    }
    public void addSectionHeading(String text, Alignment align, float pad) {
        items.add(new Heading(text, align, pad));
    }

    // The host's part: the paragraphs (LabelAPI) and headings (Heading), in order.
    public List<Object> getItems() {
        return items;
    }
}
