// Stand-in for com.fs.starfarer.api.combat.ShipSystemAPI (the game or mod library provides the real one):
// a ship's system as the stand-in host runs it from a spec the host registered (SettingsAPI.registerShipSystem).
// Activated (USE_SYSTEM) when idle, charged and usable by its stats script, it goes IN -> ACTIVE -> OUT ->
// COOLDOWN -> IDLE, one state change per frame at most; its stats script's apply runs each frame while it
// is on (and while idle when the spec says so), unapply once when it goes off; its AI runs each frame.
package com.fs.starfarer.api.combat;

import com.fs.starfarer.api.impl.combat.BaseShipSystemScript;
import com.fs.starfarer.api.plugins.ShipSystemStatsScript;
import java.util.ArrayList;
import java.util.List;

public class ShipSystemAPI {
    // The host's part: a system's data as the game reads it (ship_systems.csv and the .system file).
    // maxAmmo <= 0: no charges. The scripts are created per ship, as the game does.
    public record Spec(String id, float chargeUp, float active, float chargeDown, float cooldown, int maxAmmo,
                       boolean runScriptWhileIdle, Class<? extends BaseShipSystemScript> statsScript,
                       Class<? extends ShipSystemAIScript> aiScript) {}

    private final Spec spec;
    private final ShipAPI ship;
    private final BaseShipSystemScript script;
    private final ShipSystemAIScript ai;
    private boolean aiInitDone;
    private ShipSystemAPI.SystemState state = SystemState.IDLE;
    private float stateTime;
    private float effectLevel;
    private int ammo;

    public ShipSystemAPI(Spec spec, ShipAPI ship) {
        this.spec = spec;
        this.ship = ship;
        this.ammo = spec.maxAmmo();
        try {
            script = spec.statsScript().getDeclaredConstructor().newInstance();
            ai = spec.aiScript() == null ? null : spec.aiScript().getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("system scripts of " + spec.id(), e);
        }
    }

    public String getId() {
        return spec.id();
    }
    public ShipSystemAPI.SystemState getState() {
        return state;
    }
    public boolean isActive() {
        return state == SystemState.IN || state == SystemState.ACTIVE || state == SystemState.OUT;
    }
    public boolean isOutOfAmmo() {
        return spec.maxAmmo() > 0 && ammo <= 0;
    }
    public int getAmmo() {
        return ammo;
    }
    public int getMaxAmmo() {
        return spec.maxAmmo();
    }
    public float getChargeActiveDur() {
        return spec.active();
    }

    public enum SystemState {
        IDLE, IN, ACTIVE, OUT, COOLDOWN;
    }

    // ---- The host's part ----

    public float getEffectLevel() {
        return effectLevel;
    }
    public BaseShipSystemScript getScript() {
        return script;
    }
    public ShipSystemAIScript getAI() {
        return ai;
    }

    // What USE_SYSTEM does: starts the system when idle, charged, enabled and usable; spends a charge.
    public boolean activate() {
        if (state != SystemState.IDLE || isOutOfAmmo() || ship.isShipSystemDisabled() || !script.isUsable(this, ship)) return false;
        // Spent charges are never regained in this stub, unlike the game, where a system's charges
        // reload over time.
        if (spec.maxAmmo() > 0) ammo--;
        state = SystemState.IN;
        stateTime = 0f;
        return true;
    }

    // One frame (the engine calls it per ship): the AI (init once; its target is the ship's target, else the
    // nearest live enemy ship), then the stats script in the current state, then the state's timer.
    public void advance(float amount, CombatEngineAPI engine) {
        if (ai != null) {
            if (!aiInitDone) ai.init(ship, this, new ShipwideAIFlags(), engine);
            aiInitDone = true;
            ai.advance(amount, null, null, ship.getShipTarget() != null ? ship.getShipTarget() : nearestEnemy(engine));
        }
        if (state == SystemState.IDLE && !spec.runScriptWhileIdle()) return;
        stateTime += amount;
        float dur = switch (state) {
            case IN -> spec.chargeUp();
            case ACTIVE -> spec.active();
            case OUT -> spec.chargeDown();
            case COOLDOWN -> spec.cooldown();
            case IDLE -> Float.MAX_VALUE;
        };
        float t = dur > 0f ? Math.min(1f, stateTime / dur) : 1f;
        effectLevel = switch (state) {
            case IN -> t;
            case ACTIVE -> 1f;
            case OUT -> 1f - t;
            default -> 0f;
        };
        String id = statsId();
        if (isActive() || spec.runScriptWhileIdle()) {
            script.apply(ship.getMutableStats(), id, ShipSystemStatsScript.State.valueOf(state.name()), effectLevel);
        }
        if (stateTime < dur) return;
        stateTime = 0f;
        state = switch (state) {
            case IN -> SystemState.ACTIVE;
            case ACTIVE -> SystemState.OUT;
            case OUT -> SystemState.COOLDOWN;
            default -> SystemState.IDLE;
        };
        if (state == SystemState.COOLDOWN) {
            effectLevel = 0f;
            script.unapply(ship.getMutableStats(), id);
        }
    }

    // The id the stats script gets: one per ship and system.
    public String statsId() {
        return spec.id() + "_" + ship.getId();
    }

    // The UI's lines: the stats script's status data (index 0, 1, ... until null) while on, and its info text.
    public List<ShipSystemStatsScript.StatusData> getStatusData() {
        List<ShipSystemStatsScript.StatusData> result = new ArrayList<>();
        if (!isActive()) return result;
        ShipSystemStatsScript.State s = ShipSystemStatsScript.State.valueOf(state.name());
        for (ShipSystemStatsScript.StatusData d; (d = script.getStatusData(result.size(), s, effectLevel)) != null; ) result.add(d);
        return result;
    }
    public String getInfoText() {
        return script.getInfoText(this, ship);
    }

    private ShipAPI nearestEnemy(CombatEngineAPI engine) {
        ShipAPI best = null;
        float bestDistSq = Float.MAX_VALUE;
        for (ShipAPI s : engine.getShips()) {
            if (s.getOwner() == ship.getOwner() || !s.isAlive()) continue;
            float dx = s.getLocation().x - ship.getLocation().x, dy = s.getLocation().y - ship.getLocation().y;
            if (dx * dx + dy * dy < bestDistSq) {
                bestDistSq = dx * dx + dy * dy;
                best = s;
            }
        }
        return best;
    }
}
