// Stand-in for com.fs.starfarer.api.combat.WeaponAPI (the game or mod library provides the real one):
// a ship's weapon of a registered spec in a slot, made by the host; its range is the spec's range with the
// ship's base-range modifiers; its ammo is held by its ammo tracker; disabled until repaired. The host fires
// it, the engine advances it each frame.
package com.fs.starfarer.api.combat;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.listeners.WeaponBaseRangeModifier;
import com.fs.starfarer.api.loading.WeaponSlotAPI;
import com.fs.starfarer.api.loading.WeaponSpecAPI;
import com.fs.starfarer.api.util.Misc;
import java.util.ArrayList;
import java.util.List;
import org.lwjgl.util.vector.Vector2f;

public class WeaponAPI {
    private String id;
    private ShipAPI ship;
    private WeaponSlotAPI slot;
    private WeaponSpecAPI spec;
    private WeaponAPI.WeaponSize size;
    private Vector2f location = new Vector2f();
    private float currAngle;
    private float chargeLevel;
    private boolean firing;
    private boolean disabled;
    private boolean decorative;
    private List<BeamAPI> beams = new ArrayList<>();
    private int maxAmmo;
    private final AmmoTrackerAPI ammoTracker = new AmmoTrackerAPI();
    private boolean forceFireOneFrame;
    private boolean forceNoFireOneFrame;
    private EveryFrameWeaponEffectPlugin everyFrameEffect;
    private float beamTimeLeft;

    public WeaponAPI(WeaponSpecAPI spec, ShipAPI ship, WeaponSlotAPI slot) {
        this.spec = spec;
        this.id = spec.getWeaponId();
        this.ship = ship;
        this.slot = slot;
        this.size = spec.getSize();
        this.maxAmmo = spec.getMaxAmmo();
        ammoTracker.setAmmo(maxAmmo);
        if (spec.getEveryFrameEffect() != null) everyFrameEffect = spec.getEveryFrameEffect().get();
        follow();
    }

    public String getId() {
        return id;
    }
    public ShipAPI getShip() {
        return ship;
    }
    public WeaponSlotAPI getSlot() {
        return slot;
    }
    public WeaponSpecAPI getSpec() {
        return spec;
    }
    public WeaponAPI.WeaponSize getSize() {
        return size;
    }
    public boolean hasAIHint(WeaponAPI.AIHints hint) {
        return spec.getAIHints().contains(hint);
    }
    public Vector2f getLocation() {
        return location;
    }
    public float getCurrAngle() {
        return currAngle;
    }
    public float getChargeLevel() {
        return chargeLevel;
    }
    public boolean isFiring() {
        return firing;
    }
    public boolean isDisabled() {
        return disabled;
    }
    public boolean isDecorative() {
        // Nothing here sets it, so it stays false; in the game a decorative weapon answers true.
        return decorative;
    }
    public void repair() {
        disabled = false;
    }
    public List<BeamAPI> getBeams() {
        return beams;
    }
    public int getAmmo() {
        return ammoTracker.getAmmo();
    }
    public int getMaxAmmo() {
        return maxAmmo;
    }
    public void setAmmo(int ammo) {
        ammoTracker.setAmmo(ammo);
    }
    public void resetAmmo() {
        ammoTracker.setAmmo(maxAmmo);
    }
    public AmmoTrackerAPI getAmmoTracker() {
        return ammoTracker;
    }
    public void setForceFireOneFrame(boolean force) {
        this.forceFireOneFrame = force;
    }
    public void setForceNoFireOneFrame(boolean force) {
        this.forceNoFireOneFrame = force;
    }

    // The host's part: the range, from the spec's range and the ship's WeaponBaseRangeModifier listeners:
    // (spec range + sum of flat) * (1 + sum of percent / 100) * product of mults.
    public float getRange() {
        float flat = 0f, percent = 0f, mult = 1f;
        for (WeaponBaseRangeModifier m : ship.getListeners(WeaponBaseRangeModifier.class)) {
            flat += m.getWeaponBaseRangeFlatMod(ship, this);
            percent += m.getWeaponBaseRangePercentMod(ship, this);
            mult *= m.getWeaponBaseRangeMultMod(ship, this);
        }
        // Only the ship's base-range listeners count here; in the game the weapon's range also
        // takes the ship's weapon range stat bonuses.
        return (spec.getMaxRange() + flat) * (1f + percent / 100f) * mult;
    }
    // The host's part.
    public void setSlot(WeaponSlotAPI slot) {
        this.slot = slot;
    }
    public boolean isForceFireOneFrame() {
        return forceFireOneFrame;
    }
    public boolean isForceNoFireOneFrame() {
        return forceNoFireOneFrame;
    }
    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }
    public void setMaxAmmo(int maxAmmo) {
        this.maxAmmo = maxAmmo;
    }
    // The host's part.
    // Fires once at the target, spending one ammo if the spec has ammo (none left: no shot). A shot of
    // the spec's id is spawned at the slot with the ship's velocity, then the spec's on-fire effect runs;
    // a beam weapon instead has its beams on the target for the spec's beam time.
    public void fire(CombatEntityAPI target) {
        if (maxAmmo > 0) {
            if (getAmmo() <= 0) return;
            setAmmo(getAmmo() - 1);
        }
        CombatEngineAPI engine = Global.getCombatEngine();
        follow();
        aim(target.getLocation());
        if (spec.isBeam()) {
            firing = true;
            chargeLevel = 1f;
            beamTimeLeft = spec.getBeamTime();
            for (int i = beams.size(); i < spec.getBeams(); i++) beams.add(new BeamAPI(this, target));
            for (BeamAPI b : beams) if (!engine.getBeams().contains(b)) engine.getBeams().add(b);
            return;
        }
        CombatEntityAPI shot = engine.spawnProjectile(ship, this, id, location, currAngle, ship.getVelocity());
        if (spec.getOnFireEffect() != null) spec.getOnFireEffect().onFire((DamagingProjectileAPI) shot, this, engine);
    }
    // One frame: the weapon follows its ship; its beams follow it and the target, their effects advance
    // and each deals its damage per second for the frame to a live, unphased target ship (applyDamage),
    // until the beam time is over; then its every-frame effect advances.
    public void advance(float amount) {
        CombatEngineAPI engine = Global.getCombatEngine();
        follow();
        for (BeamAPI b : beams) {
            b.follow();
            aim(b.getTo());
            if (b.getEffect() != null) b.getEffect().advance(amount, engine, b);
            if (b.getDamageTarget() instanceof ShipAPI t && t.isAlive() && !t.isPhased())
                engine.applyDamage(b, t, new Vector2f(b.getTo()), new DamageAPI(b.getDamage().getDamage() * amount, b.getDamage().getType()), false);
        }
        beamTimeLeft -= amount;
        if (!beams.isEmpty() && beamTimeLeft <= 0f) {
            engine.getBeams().removeAll(beams);
            beams.clear();
            firing = false;
            chargeLevel = 0f;
        }
        if (everyFrameEffect != null) everyFrameEffect.advance(amount, engine, this);
    }
    // The slot's place turned with the ship.
    private void follow() {
        Vector2f off = slot.getLocation();
        double a = Math.toRadians(ship.getFacing());
        location.set(ship.getLocation().x + (float) (off.x * Math.cos(a) - off.y * Math.sin(a)),
                ship.getLocation().y + (float) (off.x * Math.sin(a) + off.y * Math.cos(a)));
    }
    private void aim(Vector2f at) {
        currAngle = Misc.getAngleInDegrees(location, at);
    }

    public enum WeaponType {
        /**
         * The game's enum has more types than these, such as BUILT_IN, DECORATIVE and SYSTEM.
         */
        BALLISTIC, ENERGY, MISSILE, COMPOSITE, HYBRID, SYNERGY, UNIVERSAL;
    }

    public enum WeaponSize {
        SMALL, MEDIUM, LARGE;
    }

    public enum AIHints {
        /**
         * Only PD here; the game's enum has many more hints.
         */
        PD;
    }
}
