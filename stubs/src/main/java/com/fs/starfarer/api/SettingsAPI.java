// Stand-in for com.fs.starfarer.api.SettingsAPI (the game or mod library provides the real one).
package com.fs.starfarer.api;

import com.fs.starfarer.api.graphics.SpriteAPI;
import com.fs.starfarer.api.loading.HullModSpecAPI;
import com.fs.starfarer.api.loading.WeaponSpecAPI;

public class SettingsAPI {
    private int screenWidthPixels;
    private int screenHeightPixels;
    private ModManagerAPI modManager;

    public SpriteAPI getSprite(String category, String key) {
        return null;
    }
    public SpriteAPI getSprite(String filename) {
        return null;
    }
    public HullModSpecAPI getHullModSpec(String modId) {
        return null;
    }
    public WeaponSpecAPI getWeaponSpec(String weaponId) {
        return null;
    }
    public int getScreenWidthPixels() {
        return screenWidthPixels;
    }
    public int getScreenHeightPixels() {
        return screenHeightPixels;
    }
    public ModManagerAPI getModManager() {
        return modManager;
    }
}
