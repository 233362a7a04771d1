// Stand-in for com.fs.starfarer.api.loading.HullModSpecAPI (the game or mod library provides the real one).
package com.fs.starfarer.api.loading;


public class HullModSpecAPI {
    private String id;

    public String getId() {
        return id;
    }
    public boolean hasTag(String tag) {
        return false;
    }
}
