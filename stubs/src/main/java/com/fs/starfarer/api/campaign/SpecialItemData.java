// Stand-in for com.fs.starfarer.api.campaign.SpecialItemData (the game or mod library provides the real one).
// Keeps the item id and data it was made with.
package com.fs.starfarer.api.campaign;


public class SpecialItemData {
    private final String id;
    private final Object data;

    public SpecialItemData(String id, Object data) {
        this.id = id;
        this.data = data;
    }
    public String getId() {
        return id;
    }
    public Object getData() {
        return data;
    }
}
