// Stand-in for com.fs.starfarer.api.combat.ShipAPI (the game or mod library provides the real one).
package com.fs.starfarer.api.combat;

import com.fs.starfarer.api.graphics.SpriteAPI;
import java.awt.Color;
import java.util.List;
import java.util.Map;
import org.lwjgl.util.vector.Vector2f;

public interface ShipAPI extends CombatEntityAPI {
    String getId();
    String getName();
    ShipAPI.HullSize getHullSize();
    ShipHullSpecAPI getHullSpec();
    ShipVariantAPI getVariant();
    MutableShipStatsAPI getMutableStats();
    ShipSystemAPI getSystem();
    ShieldAPI getShield();
    FluxTrackerAPI getFluxTracker();
    ShipEngineControllerAPI getEngineController();
    ArmorGridAPI getArmorGrid();
    BoundsAPI getVisualBounds();
    SpriteAPI getSpriteAPI();
    ShipAPI getShipTarget();
    List<WeaponAPI> getAllWeapons();
    List<FighterWingAPI> getAllWings();
    List<ShipAPI> getChildModulesCopy();
    float getHitpoints();
    float getMaxHitpoints();
    void setHitpoints(float hitpoints);
    Vector2f getShieldCenterEvenIfNoShield();
    float getShieldRadiusEvenIfNoShield();
    boolean isAlive();
    boolean isHulk();
    boolean isFighter();
    boolean isDrone();
    boolean isShuttlePod();
    boolean isStation();
    boolean isStationModule();
    boolean isPhased();
    boolean isShipSystemDisabled();
    boolean isPointInBounds(Vector2f point);
    void setPhased(boolean phased);
    void setFacing(float facing);
    void setExtraAlphaMult(float mult);
    void setExtraAlphaMult2(float mult);
    void setApplyExtraAlphaToEngines(boolean apply);
    void setJitter(Object source, Color color, float intensity, int copies, float minRange, float range);
    void setJitterUnder(Object source, Color color, float intensity, int copies, float minRange, float range);
    void clearDamageDecals();
    void addAfterimage(Color color, float locX, float locY, float velX, float velY, float maxJitter, float in, float dur, float out, boolean additive, boolean combineWithSpriteColor, boolean aboveShip);
    void giveCommand(ShipCommand command, Object param, int groupNumber);
    Map<String,Object> getCustomData();
    void setCustomData(String key, Object data);
    void addListener(Object listener);
    void removeListener(Object listener);
    <T> List<T> getListeners(Class<T> c);

    /**
     * This enum has no DEFAULT value, unlike the game's HullSize, which lists DEFAULT before
     * FIGHTER, so ordinals and compareTo results here are one lower than in the game.
     */
    public enum HullSize {
        FIGHTER, FRIGATE, DESTROYER, CRUISER, CAPITAL_SHIP;
    }
}
