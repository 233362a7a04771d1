// Stand-in for com.fs.starfarer.api.campaign.econ.Industry (the game or mod library provides the real one).
// An industry of a market: keeps its id and special item.
package com.fs.starfarer.api.campaign.econ;

import com.fs.starfarer.api.campaign.SpecialItemData;

public class Industry {
    private final String id;
    private SpecialItemData specialItem;

    public Industry(String id) {
        this.id = id;
    }
    public void setSpecialItem(SpecialItemData item) {
        this.specialItem = item;
    }
    public String getId() {
        return id;
    }
    public SpecialItemData getSpecialItem() {
        return specialItem;
    }
}
