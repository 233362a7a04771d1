// Stand-in for com.fs.starfarer.api.combat.CombatEngineAPI (the game or mod library provides the real one).
package com.fs.starfarer.api.combat;

import com.fs.starfarer.api.loading.DamagingExplosionSpec;
import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.lwjgl.util.vector.Vector2f;

public class CombatEngineAPI {
    private boolean paused;
    private float elapsedInLastFrame;
    private boolean uIAutopilotOn;
    private ShipAPI playerShip;
    private List<ShipAPI> ships = new ArrayList<>();
    private List<MissileAPI> missiles = new ArrayList<>();
    private List<DamagingProjectileAPI> projectiles = new ArrayList<>();
    private List<BeamAPI> beams = new ArrayList<>();
    private Map<String,Object> customData = new HashMap<>();
    private ViewportAPI viewport;
    private MutableStat timeMult;
    private CombatUIAPI combatUI;
    private CollisionGridAPI allObjectGrid;

    public boolean isPaused() {
        return paused;
    }
    public float getElapsedInLastFrame() {
        return elapsedInLastFrame;
    }
    public boolean isUIAutopilotOn() {
        return uIAutopilotOn;
    }
    public boolean isEntityInPlay(ShipAPI entity) {
        return false;
    }
    public ShipAPI getPlayerShip() {
        return playerShip;
    }
    public List<ShipAPI> getShips() {
        return ships;
    }
    public List<MissileAPI> getMissiles() {
        return missiles;
    }
    public List<DamagingProjectileAPI> getProjectiles() {
        return projectiles;
    }
    public List<BeamAPI> getBeams() {
        return beams;
    }
    public Map<String,Object> getCustomData() {
        return customData;
    }
    public ViewportAPI getViewport() {
        return viewport;
    }
    public MutableStat getTimeMult() {
        return timeMult;
    }
    public CombatUIAPI getCombatUI() {
        return combatUI;
    }
    public CollisionGridAPI getAllObjectGrid() {
        return allObjectGrid;
    }
    public FogOfWarAPI getFogOfWar(int owner) {
        return null;
    }
    public void addLayeredRenderingPlugin(BaseCombatLayeredRenderingPlugin plugin) {
    }
    public void removeEntity(DamagingProjectileAPI entity) {
    }
    public void addHitParticle(Vector2f loc, Vector2f vel, float size, float brightness, float duration, Color color) {
    }
    public void addSmoothParticle(Vector2f loc, Vector2f vel, int size, float brightness, float duration, Color color) {
    }
    public void addNebulaSmokeParticle(Vector2f loc, Vector2f vel, float size, float endSizeMult, float rampUpFraction, float fullBrightnessFraction, float totalDuration, Color color) {
    }
    public void addFloatingText(Vector2f loc, String text, float size, Color color, ShipAPI attachedTo, float flashMult, float flashDur) {
    }
    public void applyDamage(ShipAPI target, Vector2f point, float damageAmount, DamageType damageType, float empAmount, boolean bypassShields, boolean dealsSoftFlux, Object source) {
    }
    public CombatEntityAPI spawnProjectile(ShipAPI ship, WeaponAPI weapon, String weaponId, Vector2f point, float angle, Vector2f shipVelocity) {
        return null;
    }
    public DamagingProjectileAPI spawnDamagingExplosion(DamagingExplosionSpec spec, ShipAPI source, Vector2f location, boolean canDamageSource) {
        return null;
    }
    public DamagingProjectileAPI spawnDamagingExplosion(DamagingExplosionSpec spec, ShipAPI source, Vector2f location) {
        return null;
    }
    public EmpArcEntityAPI spawnEmpArcVisual(Vector2f from, ShipAPI fromAnchor, Vector2f to, ShipAPI toAnchor, float thickness, Color fringe, Color core) {
        return null;
    }
    public EmpArcEntityAPI spawnEmpArcVisual(Vector2f from, ShipAPI fromAnchor, Vector2f to, ShipAPI toAnchor, float thickness, Color fringe, Color core, EmpArcEntityAPI.EmpArcParams params) {
        return null;
    }
    public EmpArcEntityAPI spawnEmpArc(ShipAPI damageSource, Vector2f point, DamagingProjectileAPI pointAnchor, CombatEntityAPI empTargetEntity, DamageType damageType, float damAmount, float empDamAmount, float maxRange, String impactSoundId, float thickness, Color fringe, Color core) {
        return null;
    }
    public EmpArcEntityAPI spawnEmpArcPierceShields(ShipAPI damageSource, Vector2f point, DamagingProjectileAPI pointAnchor, CombatEntityAPI empTargetEntity, DamageType damageType, float damAmount, float empDamAmount, float maxRange, String impactSoundId, float thickness, Color fringe, Color core) {
        return null;
    }
}
