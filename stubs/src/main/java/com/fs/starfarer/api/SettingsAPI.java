// Stand-in for com.fs.starfarer.api.SettingsAPI (the game or mod library provides the real one):
// the hullmod registry, weapon specs, ship system specs and sprite sizes the host fills (the game reads
// them from its data files),
// placeholder sprites whose drawing is recorded, and the screen size.
package com.fs.starfarer.api;

import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.ShipSystemAPI;
import com.fs.starfarer.api.graphics.SpriteAPI;
import com.fs.starfarer.api.loading.HullModSpecAPI;
import com.fs.starfarer.api.loading.WeaponSpecAPI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.lwjgl.opengl.Display;

public class SettingsAPI {
    // Screen size when no LWJGL Display is created.
    public static final int DEFAULT_SCREEN_WIDTH = 1920;
    public static final int DEFAULT_SCREEN_HEIGHT = 1080;

    private ModManagerAPI modManager;
    private final Map<String, BaseHullMod> hullModEffects = new HashMap<>();
    private final Map<String, float[]> spriteSizes = new HashMap<>();
    private final List<SpriteAPI.Drawn> drawnSprites = new ArrayList<>();
    private final Map<String, WeaponSpecAPI> weaponSpecs = new HashMap<>();
    private final Map<String, ShipSystemAPI.Spec> shipSystems = new HashMap<>();

    public SpriteAPI getSprite(String category, String key) {
        return getSprite(category + "/" + key);
    }
    public SpriteAPI getSprite(String filename) {
        float[] size = spriteSizes.getOrDefault(filename, new float[2]);
        return new SpriteAPI(filename, size[0], size[1], drawnSprites);
    }
    public HullModSpecAPI getHullModSpec(String modId) {
        return null;
    }
    public WeaponSpecAPI getWeaponSpec(String weaponId) {
        return weaponSpecs.get(weaponId);
    }
    public int getScreenWidthPixels() {
        try {
            if (Display.isCreated()) return Display.getWidth();
        } catch (Throwable noNatives) {
        }
        return DEFAULT_SCREEN_WIDTH;
    }
    public int getScreenHeightPixels() {
        try {
            if (Display.isCreated()) return Display.getHeight();
        } catch (Throwable noNatives) {
        }
        return DEFAULT_SCREEN_HEIGHT;
    }
    public ModManagerAPI getModManager() {
        return modManager;
    }

    // The host's part.
    public void registerHullMod(String id, BaseHullMod effect) {
        hullModEffects.put(id, effect);
    }
    public BaseHullMod getHullModEffect(String id) {
        return hullModEffects.get(id);
    }
    // A sprite's size as its image would give it; name is "category/key" or the file name.
    public void registerSprite(String name, float width, float height) {
        spriteSizes.put(name, new float[] {width, height});
    }
    public List<SpriteAPI.Drawn> getDrawnSprites() {
        return drawnSprites;
    }
    // Weapon specs and ship systems as the game reads them from its data files.
    public void registerWeaponSpec(WeaponSpecAPI spec) {
        weaponSpecs.put(spec.getWeaponId(), spec);
    }
    public void registerShipSystem(ShipSystemAPI.Spec spec) {
        shipSystems.put(spec.id(), spec);
    }
    public ShipSystemAPI.Spec getShipSystemSpec(String id) {
        return shipSystems.get(id);
    }
}
