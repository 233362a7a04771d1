// Stand-in for com.fs.starfarer.api.SettingsAPI (the game or mod library provides the real one):
// the hullmod, hullmod spec, weapon spec, ship system, hull and variant registries and sprite sizes, filled
// from a mod's data/ folder (loadModData, as the game loads a mod) or by the host, placeholder sprites whose
// drawing is recorded, the screen size, and hullmod tooltips built as the refit screen asks for them.
package com.fs.starfarer.api;

import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;
import com.fs.starfarer.api.combat.ShipSystemAPI;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.graphics.SpriteAPI;
import com.fs.starfarer.api.loading.HullModSpecAPI;
import com.fs.starfarer.api.loading.ProjectileSpecAPI;
import com.fs.starfarer.api.loading.WeaponSlotAPI;
import com.fs.starfarer.api.loading.WeaponSpecAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;
import java.awt.Color;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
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
    private final Map<String, ShipHullSpecAPI> hullSpecs = new HashMap<>();
    private final Map<String, ShipVariantAPI> variants = new HashMap<>();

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
    public ShipHullSpecAPI getHullSpec(String hullId) {
        return found(hullSpecs, hullId, "hull");
    }
    public ShipVariantAPI getVariant(String variantId) {
        return found(variants, variantId, "variant");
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
    public void registerVariant(String variantId, ShipVariantAPI variant) {
        variants.put(variantId, variant);
    }

    // The game works out a hull's armour cells from its sprite; the placeholder sprites have no size.
    public static final int HULL_ARMOR_CELLS = 5;

    // Reads a mod's data/ folder as the game does when it loads the mod: hullmods, ship systems, weapons,
    // hulls and variants from plain CSV files under the game's file names, classes created by name. Lists in
    // a cell are separated by spaces; a weapon slot is id:TYPE:SIZE (a fourth part "decorative" marks a
    // decorative one), a fitted weapon slotId:weaponId, a colour "r g b".
    public void loadModData(Path modFolder) throws IOException {
        Path data = modFolder.resolve("data");
        for (Map<String, String> r : readCsv(data.resolve("hullmods/hull_mods.csv")))
            registerHullMod(r.get("id"), create(r.get("script")));
        for (Map<String, String> r : readCsv(data.resolve("shipsystems/ship_systems.csv")))
            registerShipSystem(new ShipSystemAPI.Spec(r.get("id"), num(r, "charge up"), num(r, "active"), num(r, "down"), num(r, "cooldown"),
                    (int) num(r, "max uses"), Boolean.parseBoolean(r.get("runScriptWhileIdle")), type(r.get("statsScript")), type(r.get("aiScript"))));
        for (Map<String, String> r : readCsv(data.resolve("weapons/weapon_data.csv"))) {
            WeaponSpecAPI spec = new WeaponSpecAPI(r.get("id"), constant(WeaponAPI.WeaponType.class, r.get("type")),
                    constant(WeaponAPI.WeaponType.class, r.get("mount type")), constant(WeaponAPI.WeaponSize.class, r.get("size")), num(r, "range"))
                    .setDamage(num(r, "damage/shot"), constant(DamageType.class, r.get("damage type"))).setEmp(num(r, "emp"))
                    .setMaxAmmo((int) num(r, "ammo")).setProjectileSpeed(num(r, "proj speed"))
                    .setBeams((int) num(r, "beams"), num(r, "beam time"), num(r, "beam width"))
                    .setProximityFuse(num(r, "proximity range"), create(r.get("onExplosionEffect")))
                    .setOnFireEffect(create(r.get("onFireEffect"))).setOnHitEffect(create(r.get("onHitEffect")))
                    .setEveryFrameEffect(maker(r.get("everyFrameEffect"))).setBeamEffect(maker(r.get("beamEffect")));
            String[] rgb = words(r.get("fringeColor"));
            if (rgb.length == 3) spec.setProjectileSpec(new ProjectileSpecAPI(new Color(Integer.parseInt(rgb[0]), Integer.parseInt(rgb[1]), Integer.parseInt(rgb[2]))));
            registerWeaponSpec(spec);
        }
        for (Map<String, String> r : readCsv(data.resolve("hulls/ship_data.csv"))) {
            ShipHullSpecAPI hull = new ShipHullSpecAPI(r.get("id"), ShipAPI.HullSize.valueOf(r.get("hullSize")));
            hull.setArmor(num(r, "armor rating"), HULL_ARMOR_CELLS);
            hull.setHitpoints(num(r, "hitpoints"));
            hull.setShipSystemId(r.get("system id").isEmpty() ? null : r.get("system id"));
            for (String slot : words(r.get("weaponSlots"))) {
                String[] p = slot.split(":");
                hull.addWeaponSlot(new WeaponSlotAPI(p[0], WeaponAPI.WeaponType.valueOf(p[1]), WeaponAPI.WeaponSize.valueOf(p[2]), p.length > 3 && p[3].equals("decorative")));
            }
            hullSpecs.put(hull.getHullId(), hull);
        }
        for (Map<String, String> r : readCsv(data.resolve("variants/variants.csv"))) {
            ShipVariantAPI variant = new ShipVariantAPI(getHullSpec(r.get("hullId")), words(r.get("hullMods")));
            for (String fitted : words(r.get("weapons"))) {
                String[] p = fitted.split(":");
                variant.addWeapon(p[0], found(weaponSpecs, p[1], "weapon"));
            }
            variant.getModules().addAll(Arrays.asList(words(r.get("modules"))));
            registerVariant(r.get("variantId"), variant);
        }
    }
    // A CSV file's rows, each by its header's column names.
    static List<Map<String, String>> readCsv(Path file) throws IOException {
        List<String> lines = Files.readAllLines(file);
        String[] header = lines.get(0).split(",");
        List<Map<String, String>> rows = new ArrayList<>();
        for (String line : lines.subList(1, lines.size())) {
            if (line.isBlank()) continue;
            // Every comma splits a cell and quotes stay part of the text, unlike the game's own
            // CSV reading, which allows quoted cells that contain commas.
            String[] cells = line.split(",", -1);
            Map<String, String> row = new HashMap<>();
            for (int i = 0; i < header.length; i++) row.put(header[i], i < cells.length ? cells[i].trim() : "");
            rows.add(row);
        }
        return rows;
    }
    static float num(Map<String, String> row, String column) {
        return row.get(column).isEmpty() ? 0f : Float.parseFloat(row.get(column));
    }
    static String[] words(String cell) {
        return cell.isBlank() ? new String[0] : cell.trim().split(" +");
    }
    static <E extends Enum<E>> E constant(Class<E> type, String name) {
        return name.isEmpty() ? null : Enum.valueOf(type, name);
    }
    static <T> T found(Map<String, T> registry, String id, String what) {
        T t = registry.get(id);
        if (t == null) throw new IllegalArgumentException("unknown " + what + ": " + id);
        return t;
    }
    @SuppressWarnings("unchecked")
    static <T> Class<T> type(String className) {
        try {
            return className.isEmpty() ? null : (Class<T>) Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("unknown class: " + className, e);
        }
    }
    static <T> T create(String className) {
        return className.isEmpty() ? null : make(type(className));
    }
    static <T> Supplier<T> maker(String className) {
        Class<T> type = type(className);
        return type == null ? null : () -> make(type);
    }
    static <T> T make(Class<T> type) {
        try {
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot create " + type.getName(), e);
        }
    }
}
