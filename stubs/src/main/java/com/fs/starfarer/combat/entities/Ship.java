// Stand-in for the game's ShipAPI object, as the stand-in combat host creates it
// (CombatEngineAPI.createShip: from a variant, with its hullmods applied). Its damage decals are only
// recorded (the points hit on armour and hull), not drawn. Its system comes from a registered spec
// (setSystem); the jitter and afterimages the mod asks for are recorded.
package com.fs.starfarer.combat.entities;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.ArmorGridAPI;
import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.BoundsAPI;
import com.fs.starfarer.api.combat.FighterWingAPI;
import com.fs.starfarer.api.combat.FluxTrackerAPI;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShieldAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipCommand;
import com.fs.starfarer.api.combat.ShipEngineControllerAPI;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;
import com.fs.starfarer.api.combat.ShipSystemAPI;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.graphics.SpriteAPI;
import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.lwjgl.util.vector.Vector2f;

/**
 * Returns stored fields for almost every ShipAPI call; many are set only by the host's methods, so
 * shield, armour grid and ship target stay null, and hitpoints stay 0 until setMaxHitpoints or
 * setHitpoints fills them.
 */
public class Ship extends BaseEntity implements ShipAPI {
    protected String id;
    protected String name;
    protected ShipAPI.HullSize hullSize;
    protected ShipHullSpecAPI hullSpec;
    protected ShipVariantAPI variant;
    protected MutableShipStatsAPI mutableStats;
    protected ShipSystemAPI system;
    protected ShieldAPI shield;
    protected FluxTrackerAPI fluxTracker;
    protected ShipEngineControllerAPI engineController;
    protected ArmorGridAPI armorGrid;
    protected BoundsAPI visualBounds;
    protected SpriteAPI spriteAPI;
    protected ShipAPI shipTarget;
    protected List<WeaponAPI> allWeapons = new ArrayList<>();
    protected List<FighterWingAPI> allWings = new ArrayList<>();
    protected List<ShipAPI> childModules = new ArrayList<>();
    protected float hitpoints;
    protected float maxHitpoints;
    protected boolean alive;
    protected boolean hulk;
    protected boolean fighter;
    protected boolean drone;
    protected boolean shuttlePod;
    protected boolean station;
    protected boolean stationModule;
    protected boolean phased;
    protected boolean shipSystemDisabled;
    protected float extraAlphaMult;
    protected float extraAlphaMult2;
    protected boolean applyExtraAlphaToEngines;
    protected Map<String,Object> customData = new HashMap<>();
    protected final List<Object> listeners = new ArrayList<>();
    protected final Map<String, BaseHullMod> hullModEffects = new LinkedHashMap<>();
    protected final List<Vector2f> damageDecals = new ArrayList<>();

    public Ship(String id, ShipVariantAPI variant, MutableShipStatsAPI stats, int owner) {
        this.id = id;
        // getName therefore gives the id passed in, unlike the game, where getName gives the
        // ship's name rather than an id.
        this.name = id;
        this.variant = variant;
        this.hullSpec = variant.getHullSpec();
        this.hullSize = hullSpec.getHullSize();
        this.mutableStats = stats;
        this.owner = owner;
        this.fluxTracker = new FluxTrackerAPI(stats.getFluxCapacity());
        this.engineController = new ShipEngineControllerAPI();
        this.alive = true;
        this.fighter = hullSize == ShipAPI.HullSize.FIGHTER;
        if (hullSpec.getSpriteName() != null) spriteAPI = Global.getSettings().getSprite(hullSpec.getSpriteName());
        stats.setEntity(this);
    }

    @Override
    public String getId() {
        return id;
    }
    @Override
    public String getName() {
        return name;
    }
    @Override
    public ShipAPI.HullSize getHullSize() {
        return hullSize;
    }
    @Override
    public ShipHullSpecAPI getHullSpec() {
        return hullSpec;
    }
    @Override
    public ShipVariantAPI getVariant() {
        return variant;
    }
    @Override
    public MutableShipStatsAPI getMutableStats() {
        return mutableStats;
    }
    @Override
    public ShipSystemAPI getSystem() {
        return system;
    }
    @Override
    public ShieldAPI getShield() {
        return shield;
    }
    @Override
    public FluxTrackerAPI getFluxTracker() {
        return fluxTracker;
    }
    @Override
    public ShipEngineControllerAPI getEngineController() {
        return engineController;
    }
    @Override
    public ArmorGridAPI getArmorGrid() {
        return armorGrid;
    }
    @Override
    public BoundsAPI getVisualBounds() {
        // Nothing in this class sets visualBounds, so this gives null, while the game gives the
        // hull's bounds.
        return visualBounds;
    }
    @Override
    public SpriteAPI getSpriteAPI() {
        return spriteAPI;
    }
    @Override
    public ShipAPI getShipTarget() {
        return shipTarget;
    }
    @Override
    public List<WeaponAPI> getAllWeapons() {
        return allWeapons;
    }
    @Override
    public List<FighterWingAPI> getAllWings() {
        return allWings;
    }
    @Override
    public List<ShipAPI> getChildModulesCopy() {
        return new ArrayList<>(childModules);
    }
    @Override
    public float getHitpoints() {
        return hitpoints;
    }
    @Override
    public float getMaxHitpoints() {
        return maxHitpoints;
    }
    @Override
    public void setHitpoints(float hitpoints) {
        this.hitpoints = hitpoints;
    }
    @Override
    public Vector2f getShieldCenterEvenIfNoShield() {
        return location;
    }
    @Override
    public float getShieldRadiusEvenIfNoShield() {
        return shield != null ? shield.getRadius() : collisionRadius;
    }
    @Override
    public boolean isAlive() {
        return alive;
    }
    @Override
    public boolean isHulk() {
        return hulk;
    }
    @Override
    public boolean isFighter() {
        return fighter;
    }
    /**
     * Nothing in this class sets the drone, shuttle pod, station, station module or
     * system-disabled flags, so these give false for every ship, while the game gives true for
     * such hulls.
     */
    @Override
    public boolean isDrone() {
        return drone;
    }
    @Override
    public boolean isShuttlePod() {
        return shuttlePod;
    }
    @Override
    public boolean isStation() {
        return station;
    }
    @Override
    public boolean isStationModule() {
        return stationModule;
    }
    @Override
    public boolean isPhased() {
        return phased;
    }
    @Override
    public boolean isShipSystemDisabled() {
        return shipSystemDisabled;
    }
    // The stand-in's bounds: the collision circle.
    @Override
    public boolean isPointInBounds(Vector2f point) {
        float dx = point.x - location.x, dy = point.y - location.y;
        return dx * dx + dy * dy <= collisionRadius * collisionRadius;
    }
    @Override
    public void setPhased(boolean phased) {
        this.phased = phased;
    }
    @Override
    public void setFacing(float facing) {
        this.facing = facing;
    }
    /**
     * The alpha multipliers and the engines flag are only stored; nothing here fades the sprite as
     * the game does.
     */
    @Override
    public void setExtraAlphaMult(float mult) {
        this.extraAlphaMult = mult;
    }
    @Override
    public void setExtraAlphaMult2(float mult) {
        this.extraAlphaMult2 = mult;
    }
    @Override
    public void setApplyExtraAlphaToEngines(boolean apply) {
        this.applyExtraAlphaToEngines = apply;
    }
    @Override
    public void setJitter(Object source, Color color, float intensity, int copies, float minRange, float range) {
        jitters.add(new Jitter(source, color, intensity, copies, minRange, range, false));
    }
    @Override
    public void setJitterUnder(Object source, Color color, float intensity, int copies, float minRange, float range) {
        jitters.add(new Jitter(source, color, intensity, copies, minRange, range, true));
    }
    @Override
    public void clearDamageDecals() {
        damageDecals.clear();
    }
    @Override
    public void addAfterimage(Color color, float locX, float locY, float velX, float velY, float maxJitter, float in, float dur, float out, boolean additive, boolean combineWithSpriteColor, boolean aboveShip) {
        afterimages.add(new Afterimage(color, locX, locY, velX, velY, maxJitter, in, dur, out, additive, combineWithSpriteColor, aboveShip));
    }
    /**
     * Only USE_SYSTEM does anything in this stub, and it activates the system at once; other
     * commands, param and groupNumber are ignored, while the game acts on commands such as
     * ACCELERATE or FIRE.
     */
    @Override
    public void giveCommand(ShipCommand command, Object param, int groupNumber) {
        if (command == ShipCommand.USE_SYSTEM && system != null) system.activate();
    }
    @Override
    public Map<String,Object> getCustomData() {
        return customData;
    }
    @Override
    public void setCustomData(String key, Object data) {
        customData.put(key, data);
    }
    @Override
    public void addListener(Object listener) {
        listeners.add(listener);
    }
    @Override
    public void removeListener(Object listener) {
        listeners.remove(listener);
    }
    @Override
    public <T> List<T> getListeners(Class<T> c) {
        List<T> result = new ArrayList<>();
        for (Object l : listeners) if (c.isInstance(l)) result.add(c.cast(l));
        return result;
    }

    // The host's part.
    public Map<String, BaseHullMod> getHullModEffects() {
        return hullModEffects;
    }
    public void setShield(ShieldAPI shield) {
        this.shield = shield;
    }
    public void setMaxHitpoints(float maxHitpoints) {
        this.maxHitpoints = maxHitpoints;
        this.hitpoints = maxHitpoints;
    }
    public void setHulk(boolean hulk) {
        this.hulk = hulk;
        this.alive = !hulk;
    }
    public void setShipTarget(ShipAPI shipTarget) {
        this.shipTarget = shipTarget;
    }
    public void setArmorGrid(ArmorGridAPI armorGrid) {
        this.armorGrid = armorGrid;
    }
    public List<Vector2f> getDamageDecals() {
        return damageDecals;
    }
    public void addChildModule(ShipAPI module) {
        childModules.add(module);
    }

    // The ship system: from the spec the host registered (SettingsAPI.registerShipSystem).
    public void setSystem(String systemId) {
        ShipSystemAPI.Spec spec = Global.getSettings().getShipSystemSpec(systemId);
        if (spec == null) throw new IllegalArgumentException("ship system not registered: " + systemId);
        this.system = new ShipSystemAPI(spec, this);
    }
    // Jitter and afterimages the mod asked for, recorded (the host's drawing is not rebuilt).
    public record Jitter(Object source, Color color, float intensity, int copies, float minRange, float range, boolean under) {}
    public record Afterimage(Color color, float locX, float locY, float velX, float velY, float maxJitter, float in, float dur,
                             float out, boolean additive, boolean combineWithSpriteColor, boolean aboveShip) {}
    protected final List<Jitter> jitters = new ArrayList<>();
    protected final List<Afterimage> afterimages = new ArrayList<>();
    public List<Jitter> getJitters() {
        return jitters;
    }
    public List<Afterimage> getAfterimages() {
        return afterimages;
    }
}
