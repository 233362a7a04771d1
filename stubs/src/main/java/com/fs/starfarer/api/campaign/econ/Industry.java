// Stand-in for com.fs.starfarer.api.campaign.econ.Industry (the game or mod library provides the real one).
package com.fs.starfarer.api.campaign.econ;

import com.fs.starfarer.api.campaign.SpecialItemData;

public class Industry {
    private SpecialItemData specialItem;

    public void setSpecialItem(SpecialItemData item) {
        this.specialItem = item;
    }
}
