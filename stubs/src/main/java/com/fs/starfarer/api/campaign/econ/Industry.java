// Stand-in for com.fs.starfarer.api.campaign.econ.Industry (the game or mod library provides the real one).
// An industry of a market: keeps its id, the parameters it was added with, and its special item.
package com.fs.starfarer.api.campaign.econ;

import com.fs.starfarer.api.campaign.SpecialItemData;
import java.util.List;

public class Industry {
    private final String id;
    private final List<String> params;
    private SpecialItemData specialItem;

    public Industry(String id, List<String> params) {
        this.id = id;
        this.params = params;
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
    public List<String> getParams() {
        return params;
    }
}
