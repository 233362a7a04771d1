// Stand-in for com.fs.starfarer.api.campaign.SpecialItemData (the game or mod library provides the real one).
package com.fs.starfarer.api.campaign;


public class SpecialItemData {
    public SpecialItemData(String id, Object data) {
    }
}
