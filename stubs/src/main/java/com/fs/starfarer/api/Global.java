// Stand-in for com.fs.starfarer.api.Global: the game's static access point. The host (the example,
// a test) installs what the game would hold: sector, settings, factory, combat engine, state.
package com.fs.starfarer.api;

import com.fs.starfarer.api.campaign.SectorAPI;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import org.apache.log4j.Logger;

public class Global {
    private static CombatEngineAPI combatEngine;
    private static SectorAPI sector;
    private static SettingsAPI settings = new SettingsAPI();
    private static SoundPlayerAPI soundPlayer = new SoundPlayerAPI();
    private static FactoryAPI factory = new FactoryAPI();
    private static GameState currentState = GameState.CAMPAIGN;

    public static CombatEngineAPI getCombatEngine() {
        return combatEngine;
    }
    public static SectorAPI getSector() {
        return sector;
    }
    public static SettingsAPI getSettings() {
        return settings;
    }
    public static SoundPlayerAPI getSoundPlayer() {
        return soundPlayer;
    }
    public static FactoryAPI getFactory() {
        return factory;
    }
    public static GameState getCurrentState() {
        return currentState;
    }
    public static Logger getLogger(Class<?> c) {
        return Logger.getLogger(c);
    }

    // The host's part: what the game sets up before it calls the mod.
    public static void setCombatEngine(CombatEngineAPI engine) {
        combatEngine = engine;
    }
    public static void setSector(SectorAPI s) {
        sector = s;
    }
    public static void setSettings(SettingsAPI s) {
        settings = s;
    }
    public static void setCurrentState(GameState state) {
        currentState = state;
    }
}
