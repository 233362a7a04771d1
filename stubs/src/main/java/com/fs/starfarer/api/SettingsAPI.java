// Stand-in for com.fs.starfarer.api.SettingsAPI (the game or mod library provides the real one):
// the hullmod, hullmod spec, weapon spec and ship system registries and sprite sizes the host fills (the game
// reads them from its data files), placeholder sprites whose drawing is recorded, the screen size, and hullmod
// tooltips built as the refit screen asks for them.
package com.fs.starfarer.api;

import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipSystemAPI;
import com.fs.starfarer.api.graphics.SpriteAPI;
import com.fs.starfarer.api.loading.HullModSpecAPI;
import com.fs.starfarer.api.loading.WeaponSpecAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.lwjgl.opengl.Display;

public class SettingsAPI {
    // Screen size when no LWJGL Display is created.
    public static final int DEFAULT_SCREEN_WIDTH = 1920;
    public static final int DEFAULT_SCREEN_HEIGHT = 1080;

    private ModManagerAPI modManager = new ModManagerAPI();
    private final Map<String, BaseHullMod> hullModEffects = new HashMap<>();
    private final Map<String, HullModSpecAPI> hullModSpecs = new HashMap<>();
    private final Map<String, WeaponSpecAPI> weaponSpecs = new HashMap<>();
    private final Map<String, float[]> spriteSizes = new HashMap<>();
    private final List<SpriteAPI.Drawn> drawnSprites = new ArrayList<>();
    private final Map<String, ShipSystemAPI.Spec> shipSystems = new HashMap<>();

    public SpriteAPI getSprite(String category, String key) {
        return getSprite(category + "/" + key);
    }
    public SpriteAPI getSprite(String filename) {
        float[] size = spriteSizes.getOrDefault(filename, new float[2]);
        return new SpriteAPI(filename, size[0], size[1], drawnSprites);
    }
    public HullModSpecAPI getHullModSpec(String modId) {
        return hullModSpecs.get(modId);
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
    public void registerWeaponSpec(WeaponSpecAPI spec) {
        weaponSpecs.put(spec.getWeaponId(), spec);
    }
    // A sprite's size as its image would give it; name is "category/key" or the file name.
    public void registerSprite(String name, float width, float height) {
        spriteSizes.put(name, new float[] {width, height});
    }
    public List<SpriteAPI.Drawn> getDrawnSprites() {
        return drawnSprites;
    }
    // A hullmod's tooltip for a ship: its description (the game's hull_mods.csv text, given by the host) with
    // each %s filled by getDescriptionParam(0, 1, ...) if shouldAddDescriptionToTooltip, then its
    // post-description section, then the reason if it is not applicable to the ship.
    public TooltipMakerAPI getHullModTooltip(String id, String description, ShipAPI ship, float width, boolean isForModSpec) {
        BaseHullMod mod = getHullModEffect(id);
        ShipAPI.HullSize size = ship.getHullSize();
        TooltipMakerAPI tooltip = new TooltipMakerAPI();
        if (mod.shouldAddDescriptionToTooltip(size, ship, isForModSpec)) {
            String[] params = new String[description.split("%s", -1).length - 1];
            for (int i = 0; i < params.length; i++) params[i] = mod.getDescriptionParam(i, size);
            tooltip.addPara(description, 10f, Misc.getHighlightColor(), params);
        }
        mod.addPostDescriptionSection(tooltip, size, ship, width, isForModSpec);
        if (!mod.isApplicableToShip(ship)) tooltip.addPara(mod.getUnapplicableReason(ship), 10f);
        return tooltip;
    }
    public void registerHullModSpec(HullModSpecAPI spec) {
        hullModSpecs.put(spec.getId(), spec);
    }
    // Ship systems as the game reads them from its data files.
    public void registerShipSystem(ShipSystemAPI.Spec spec) {
        shipSystems.put(spec.id(), spec);
    }
    public ShipSystemAPI.Spec getShipSystemSpec(String id) {
        return shipSystems.get(id);
    }
}
