// Stand-in for com.fs.starfarer.api.combat.CombatEngineAPI (the game or mod library provides the real one):
// the stand-in combat host. The host (example, tests) creates it, sets it with Global.setCombatEngine,
// creates and adds ships, adds combat plugins, and calls advance(amount) and render(viewport) each frame.
// Weapons: the host fires them (WeaponAPI.fire); the engine moves their shots and has them hit, and
// advances the weapons' beams and every-frame effects. Particles and arcs are only recorded.
// Floating texts, damaging explosions and rifts the mod asks for are recorded in lists too.
// Missiles (shots of missile weapon specs) are in both the projectiles and the missiles; their AI flies them.
package com.fs.starfarer.api.combat;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.AsteroidAPI;
import com.fs.starfarer.api.combat.listeners.AdvanceableListener;
import com.fs.starfarer.api.combat.listeners.ApplyDamageResultAPI;
import com.fs.starfarer.api.combat.listeners.DamageDealtModifier;
import com.fs.starfarer.api.impl.combat.RiftCascadeMineExplosion;
import com.fs.starfarer.api.input.InputEventAPI;
import com.fs.starfarer.api.loading.DamagingExplosionSpec;
import com.fs.starfarer.api.loading.WeaponSlotAPI;
import com.fs.starfarer.api.loading.WeaponSpecAPI;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.combat.entities.Missile;
import com.fs.starfarer.combat.entities.Projectile;
import com.fs.starfarer.combat.entities.Ship;
import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map.Entry;
import java.util.List;
import java.util.Map;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GLContext;
import org.lwjgl.util.vector.Vector2f;

public class CombatEngineAPI {
    private boolean paused;
    private float elapsedInLastFrame;
    private boolean uiAutopilotOn;
    private ShipAPI playerShip;
    private List<ShipAPI> ships = new ArrayList<>();
    private List<MissileAPI> missiles = new ArrayList<>();
    private List<DamagingProjectileAPI> projectiles = new ArrayList<>();
    private List<BeamAPI> beams = new ArrayList<>();
    private Map<String,Object> customData = new HashMap<>();
    private ViewportAPI viewport = new ViewportAPI(0f, 0f, Global.getSettings().getScreenWidthPixels(), Global.getSettings().getScreenHeightPixels());
    private MutableStat timeMult = new MutableStat(1f);
    private final List<BaseEveryFrameCombatPlugin> plugins = new ArrayList<>();
    private final List<BaseCombatLayeredRenderingPlugin> layeredPlugins = new ArrayList<>();
    private final CombatUIAPI combatUI = new CombatUIAPI();
    private CollisionGridAPI allObjectGrid = new CollisionGridAPI(this);
    private final List<AsteroidAPI> asteroids = new ArrayList<>();
    private final List<Particle> particles = new ArrayList<>();
    private final List<EmpArcEntityAPI> arcs = new ArrayList<>();
    private final List<DamagingProjectileAPI> explosions = new ArrayList<>();
    private final FogOfWarAPI fogOfWar = new FogOfWarAPI();

    // One recorded particle: its kind (the add...Particle method), place, velocity, size, duration, colour.
    public record Particle(String kind, Vector2f loc, Vector2f vel, float size, float duration, Color color) {}

    public boolean isPaused() {
        return paused;
    }
    public float getElapsedInLastFrame() {
        return elapsedInLastFrame;
    }
    public boolean isUIAutopilotOn() {
        return uiAutopilotOn;
    }
    /**
     * Only ships count as in play here, while the game also counts its other combat entities.
     */
    public boolean isEntityInPlay(ShipAPI entity) {
        return ships.contains(entity);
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
    /**
     * The owner is ignored and every side shares one fog, while the game keeps a fog of war per
     * owner.
     */
    public FogOfWarAPI getFogOfWar(int owner) {
        return fogOfWar;
    }
    public void addLayeredRenderingPlugin(BaseCombatLayeredRenderingPlugin plugin) {
        layeredPlugins.add(plugin);
    }
    public void removeEntity(DamagingProjectileAPI entity) {
        projectiles.remove(entity);
        missiles.remove(entity);
        if (entity instanceof Projectile p) p.expire();
    }
    /**
     * The brightness is not kept in these records, nor the end size or fade fractions of nebula
     * smoke, though the game draws particles by them.
     */
    public void addHitParticle(Vector2f loc, Vector2f vel, float size, float brightness, float duration, Color color) {
        particles.add(new Particle("hit", new Vector2f(loc), new Vector2f(vel), size, duration, color));
    }
    public void addSmoothParticle(Vector2f loc, Vector2f vel, int size, float brightness, float duration, Color color) {
        particles.add(new Particle("smooth", new Vector2f(loc), new Vector2f(vel), size, duration, color));
    }
    public void addNebulaSmokeParticle(Vector2f loc, Vector2f vel, float size, float endSizeMult, float rampUpFraction, float fullBrightnessFraction, float totalDuration, Color color) {
        particles.add(new Particle("nebulaSmoke", new Vector2f(loc), new Vector2f(vel), size, totalDuration, color));
    }
    /**
     * The flash settings are dropped, while the game flashes the text by them.
     */
    public void addFloatingText(Vector2f loc, String text, float size, Color color, ShipAPI attachedTo, float flashMult, float flashDur) {
        floatingTexts.add(new FloatingText(new Vector2f(loc), text, size, color, attachedTo));
    }
    // Also recorded, with its EMP (EMP is not modelled).
    public void applyDamage(ShipAPI target, Vector2f point, float damageAmount, DamageType damageType, float empAmount, boolean bypassShields, boolean dealsSoftFlux, Object source) {
        DamageAPI damage = new DamageAPI(damageAmount, damageType);
        directDamage.add(new DirectDamage(target, damage, empAmount, source));
        applyDamage(source, target, point, damage, bypassShields);
    }
    // A shot of the registered weapon spec weaponId, from the point at the angle with the spec's speed
    // added to the ship's velocity, dealing the spec's damage; registered with the engine's projectiles.
    // A missile weapon's shot is a missile with the spec's max flight time, also in the engine's missiles.
    public CombatEntityAPI spawnProjectile(ShipAPI ship, WeaponAPI weapon, String weaponId, Vector2f point, float angle, Vector2f shipVelocity) {
        WeaponSpecAPI spec = Global.getSettings().getWeaponSpec(weaponId);
        if (spec == null) throw new IllegalArgumentException("weapon spec not registered: " + weaponId);
        DamageAPI damage = new DamageAPI(spec.getDamage(), spec.getDamageType());
        Projectile p = spec.isMissile() ? new Missile(ship, weapon, weaponId, damage, spec.getEmp(), point, angle)
                : new Projectile(ship, weapon, weaponId, damage, spec.getEmp(), point, angle);
        double a = Math.toRadians(angle);
        p.getVelocity().set(shipVelocity.x + spec.getProjectileSpeed() * (float) Math.cos(a),
                shipVelocity.y + spec.getProjectileSpeed() * (float) Math.sin(a));
        projectiles.add(p);
        if (p instanceof Missile m) {
            m.setMaxFlightTime(spec.getMaxFlightTime());
            missiles.add(m);
        }
        return p;
    }
    public DamagingProjectileAPI spawnDamagingExplosion(DamagingExplosionSpec spec, ShipAPI source, Vector2f location, boolean canDamageSource) {
        return explodePlainly(spec, source, location, canDamageSource);
    }
    public DamagingProjectileAPI spawnDamagingExplosion(DamagingExplosionSpec spec, ShipAPI source, Vector2f location) {
        return explodePlainly(spec, source, location, false);
    }
    public EmpArcEntityAPI spawnEmpArcVisual(Vector2f from, ShipAPI fromAnchor, Vector2f to, ShipAPI toAnchor, float thickness, Color fringe, Color core) {
        return spawnEmpArcVisual(from, fromAnchor, to, toAnchor, thickness, fringe, core, null);
    }
    /**
     * The anchors, colours and params are dropped, while the game draws the arc with them and
     * keeps its ends on the anchors.
     */
    public EmpArcEntityAPI spawnEmpArcVisual(Vector2f from, ShipAPI fromAnchor, Vector2f to, ShipAPI toAnchor, float thickness, Color fringe, Color core, EmpArcEntityAPI.EmpArcParams params) {
        EmpArcEntityAPI arc = new EmpArcEntityAPI(from, to, null, 0f, thickness);
        arcs.add(arc);
        return arc;
    }
    // Recorded; a ship target takes the arc's damage plainly where the arc meets its collision circle.
    public EmpArcEntityAPI spawnEmpArc(ShipAPI damageSource, Vector2f point, DamagingProjectileAPI pointAnchor, CombatEntityAPI empTargetEntity, DamageType damageType, float damAmount, float empDamAmount, float maxRange, String impactSoundId, float thickness, Color fringe, Color core) {
        // The point anchor, max range and impact sound are ignored, while the game plays that
        // sound where the arc lands.
        return arc(damageSource, point, empTargetEntity, damageType, damAmount, empDamAmount, thickness, false);
    }
    // The same, past the target's shield.
    public EmpArcEntityAPI spawnEmpArcPierceShields(ShipAPI damageSource, Vector2f point, DamagingProjectileAPI pointAnchor, CombatEntityAPI empTargetEntity, DamageType damageType, float damAmount, float empDamAmount, float maxRange, String impactSoundId, float thickness, Color fringe, Color core) {
        return arc(damageSource, point, empTargetEntity, damageType, damAmount, empDamAmount, thickness, true);
    }
    private EmpArcEntityAPI arc(ShipAPI damageSource, Vector2f point, CombatEntityAPI empTargetEntity, DamageType damageType, float damAmount, float empDamAmount, float thickness, boolean bypassShields) {
        EmpArcEntityAPI arc = new EmpArcEntityAPI(point, empTargetEntity.getLocation(), empTargetEntity, damAmount, thickness);
        arcs.add(arc);
        if (empTargetEntity instanceof ShipAPI ship) {
            applyDamage(ship, edgeToward(ship, point), damAmount, damageType, empDamAmount, bypassShields, false, damageSource);
        }
        return arc;
    }

    // ---- The host's part ----

    public void setPaused(boolean paused) {
        this.paused = paused;
    }
    public void setPlayerShip(ShipAPI ship) {
        this.playerShip = ship;
    }
    public void setViewport(ViewportAPI viewport) {
        this.viewport = viewport;
    }
    public void addShip(ShipAPI ship) {
        ships.add(ship);
    }
    // A combat plugin, as the game adds them at combat start: init(engine) once, here.
    public void addPlugin(BaseEveryFrameCombatPlugin plugin) {
        plugins.add(plugin);
        plugin.init(this);
    }
    public List<BaseEveryFrameCombatPlugin> getPlugins() {
        return plugins;
    }
    public List<BaseCombatLayeredRenderingPlugin> getLayeredPlugins() {
        return layeredPlugins;
    }

    // A ship from a variant: the variant's hullmods and its hull's built-in mods, each through its effect
    // registered in the settings (Global.getSettings().registerHullMod): applyEffectsBeforeShipCreation on
    // the new stats, then its armour grid (the hull's armour rating with the armour bonus in every cell), the
    // hull's hitpoints and system, the variant's weapons in the hull's slots and its modules (ships made from
    // their variants in the settings), then applyEffectsAfterShipCreation on the ship. The ship is not added
    // to the combat.
    public Ship createShip(String id, ShipVariantAPI variant, int owner) {
        ShipHullSpecAPI spec = variant.getHullSpec();
        LinkedHashSet<String> modIds = new LinkedHashSet<>(spec.getBuiltInMods());
        modIds.addAll(variant.getHullMods());
        MutableShipStatsAPI stats = new MutableShipStatsAPI();
        Ship ship = new Ship(id, variant, stats, owner);
        for (String modId : modIds) {
            BaseHullMod effect = Global.getSettings().getHullModEffect(modId);
            if (effect == null) throw new IllegalArgumentException("hullmod not registered: " + modId);
            ship.getHullModEffects().put(modId, effect);
        }
        for (Entry<String, BaseHullMod> e : ship.getHullModEffects().entrySet()) {
            e.getValue().applyEffectsBeforeShipCreation(spec.getHullSize(), stats, e.getKey());
        }
        ship.setArmorGrid(new ArmorGridAPI(spec.getArmorCells(), spec.getArmorCells(), stats.getArmorBonus().computeEffective(spec.getArmorRating())));
        ship.setMaxHitpoints(spec.getHitpoints());
        if (spec.getShipSystemId() != null) ship.setSystem(spec.getShipSystemId());
        for (WeaponSlotAPI slot : spec.getAllWeaponSlotsCopy())
            if (variant.getWeaponSpec(slot.getId()) != null) ship.getAllWeapons().add(new WeaponAPI(variant.getWeaponSpec(slot.getId()), ship, slot));
        for (String module : variant.getModules())
            ship.addChildModule(createShip(id + "/module" + ship.getChildModulesCopy().size(), Global.getSettings().getVariant(module), owner));
        for (Entry<String, BaseHullMod> e : ship.getHullModEffects().entrySet()) {
            e.getValue().applyEffectsAfterShipCreation(ship, e.getKey());
        }
        return ship;
    }

    // One frame of the combat, its time scaled by the engine's time mult (the mod's systems change it);
    // nothing moves while paused.
    public void advance(float amount) {
        amount *= timeMult.getModifiedValue();
        elapsedInLastFrame = paused ? 0f : amount;
        if (paused) return;
        advancePlugins(amount);
        advanceShips(amount);
        advanceShipSystems(amount);
        advanceMissileAI(amount);
        moveProjectiles(amount);
        hitProjectiles();
        advanceWeapons(amount);
        advanceLayeredPlugins(amount);
    }

    private void advancePlugins(float amount) {
        List<InputEventAPI> events = new ArrayList<>();
        for (BaseEveryFrameCombatPlugin p : new ArrayList<>(plugins)) p.advance(amount, events);
    }

    // Each ship: its shield (follows the ship, active arc opening), hullmods, advanceable listeners.
    private void advanceShips(float amount) {
        for (ShipAPI ship : new ArrayList<>(ships)) {
            if (ship.getShield() != null) ship.getShield().advance(amount, ship.getLocation());
            if (ship instanceof Ship s) {
                for (BaseHullMod mod : s.getHullModEffects().values()) mod.advanceInCombat(ship, amount);
            }
            for (AdvanceableListener l : ship.getListeners(AdvanceableListener.class)) l.advance(amount);
        }
    }

    // Each ship's system: its AI, then its state and stats script (ShipSystemAPI.advance).
    private void advanceShipSystems(float amount) {
        for (ShipAPI ship : new ArrayList<>(ships)) {
            if (ship.getSystem() != null) ship.getSystem().advance(amount, this);
        }
    }

    // Each missile flies a frame: removed once its max flight time is over, else its AI advances.
    private void advanceMissileAI(float amount) {
        for (MissileAPI m : new ArrayList<>(missiles)) {
            if (!(m instanceof Missile missile)) continue;
            if (missile.fly(amount)) removeEntity(missile);
            else if (missile.getMissileAI() != null) missile.getMissileAI().advance(amount);
        }
    }

    // Projectiles and missiles (each once, even if in both lists) move by their velocity.
    private void moveProjectiles(float amount) {
        LinkedHashSet<DamagingProjectileAPI> moving = new LinkedHashSet<>(projectiles);
        moving.addAll(missiles);
        for (DamagingProjectileAPI p : moving) {
            p.getLocation().translate(p.getVelocity().x * amount, p.getVelocity().y * amount);
        }
    }

    // Shots that hit last frame are gone. A proximity-fused shot within its range of an enemy ship's
    // collision radius explodes; a shot inside an enemy ship's collision radius hits it.
    private void hitProjectiles() {
        for (DamagingProjectileAPI p : new ArrayList<>(projectiles)) {
            if (!(p instanceof Projectile shot)) continue;
            if (shot.didDamage()) {
                removeEntity(shot);
                continue;
            }
            WeaponSpecAPI spec = Global.getSettings().getWeaponSpec(shot.getProjectileSpecId());
            // Shots meet only ships, each at its plain collision circle, while the game also tests
            // hull bounds, shield arcs and asteroids.
            for (ShipAPI ship : new ArrayList<>(ships)) {
                if (!ship.isAlive() || ship.isPhased() || ship.getOwner() == shot.getOwner()) continue;
                float dist = Misc.getDistance(shot.getLocation(), ship.getLocation()) - ship.getCollisionRadius();
                if (spec != null && spec.getExplosionEffect() != null && dist <= spec.getProximityRange()) {
                    explode(shot, spec.getExplosionEffect());
                    break;
                }
                if (dist <= 0f) {
                    hit(shot, ship, spec);
                    break;
                }
            }
        }
    }

    // The shot is removed; an explosion in its place (recorded) goes to the effect's onExplosion.
    private void explode(Projectile shot, ProximityExplosionEffect effect) {
        removeEntity(shot);
        Projectile explosion = new Projectile(shot.getSource(), shot.getWeapon(), shot.getProjectileSpecId(),
                shot.getDamage(), shot.getEmpAmount(), shot.getLocation(), shot.getFacing());
        explosions.add(explosion);
        effect.onExplosion(explosion, shot);
    }

    // The shot's spec's on-hit effect (whether the shield took it), then its damage through applyDamage.
    private void hit(Projectile shot, ShipAPI ship, WeaponSpecAPI spec) {
        shot.hit(ship);
        Vector2f point = new Vector2f(shot.getLocation());
        if (spec != null && spec.getOnHitEffect() != null) {
            spec.getOnHitEffect().onHit(shot, ship, point, shieldTakes(ship, point), new ApplyDamageResultAPI(), this);
        }
        applyDamage(shot, ship, point, shot.getDamage(), false);
    }

    // Every ship's weapons: beams and every-frame effects.
    private void advanceWeapons(float amount) {
        for (ShipAPI ship : new ArrayList<>(ships)) {
            for (WeaponAPI w : new ArrayList<>(ship.getAllWeapons())) w.advance(amount);
        }
    }

    // Whether the ship's raised (non-phase) shield takes a hit at the point: within its active arc.
    private static boolean shieldTakes(ShipAPI ship, Vector2f point) {
        ShieldAPI shield = ship.getShield();
        if (shield == null || !shield.isOn() || shield.getType() == ShieldAPI.ShieldType.PHASE) return false;
        return Misc.isInArc(shield.getFacing(), shield.getActiveArc(), ship.getLocation(), point);
    }

    // The point of the entity's collision circle facing `from`.
    private static Vector2f edgeToward(CombatEntityAPI e, Vector2f from) {
        float d = Misc.getDistance(e.getLocation(), from);
        float f = d == 0f ? 0f : e.getCollisionRadius() / d;
        return new Vector2f(e.getLocation().x + (from.x - e.getLocation().x) * f, e.getLocation().y + (from.y - e.getLocation().y) * f);
    }

    // Layered plugins advance; the expired ones are removed and cleaned up.
    private void advanceLayeredPlugins(float amount) {
        for (BaseCombatLayeredRenderingPlugin p : new ArrayList<>(layeredPlugins)) p.advance(amount);
        for (BaseCombatLayeredRenderingPlugin p : new ArrayList<>(layeredPlugins)) {
            if (p.isExpired()) {
                layeredPlugins.remove(p);
                p.cleanup();
            }
        }
    }

    // Draws a frame: the world projection from the viewport (when a GL context exists), the layered
    // plugins layer by layer in CombatEngineLayers order, then the combat plugins' world drawing.
    public void render(ViewportAPI viewport) {
        this.viewport = viewport;
        if (hasGLContext()) {
            GL11.glMatrixMode(GL11.GL_PROJECTION);
            GL11.glLoadIdentity();
            GL11.glOrtho(viewport.getLLX(), viewport.getLLX() + viewport.getVisibleWidth(),
                    viewport.getLLY(), viewport.getLLY() + viewport.getVisibleHeight(), -1, 1);
            GL11.glMatrixMode(GL11.GL_MODELVIEW);
            GL11.glLoadIdentity();
        }
        for (CombatEngineLayers layer : CombatEngineLayers.values()) {
            for (BaseCombatLayeredRenderingPlugin p : new ArrayList<>(layeredPlugins)) {
                if (p.getActiveLayers().contains(layer)) p.render(layer, viewport);
            }
        }
        for (BaseEveryFrameCombatPlugin p : new ArrayList<>(plugins)) p.renderInWorldCoords(viewport);
    }

    private static boolean hasGLContext() {
        try {
            return GLContext.getCapabilities() != null;
        } catch (Throwable noContext) {
            return false;
        }
    }

    // The end of combat: every layered plugin still there is removed and cleaned up.
    public void endCombat() {
        for (BaseCombatLayeredRenderingPlugin p : new ArrayList<>(layeredPlugins)) {
            layeredPlugins.remove(p);
            p.cleanup();
        }
    }

    // The damage step (engine.applyDamage, and for the host's hits). param is what deals the damage: a ship,
    // or a projectile or beam whose source ship is the attacker. The attacker's DamageDealtModifier listeners
    // see the damage first; what they set on it counts. Then it goes to the target's shield as flux (times its
    // shield damage taken stat) if the shield is on and its active arc faces the point (unless bypassShields),
    // else to the armour cell under the point, and what that cell cannot hold to the hull; the point is kept
    // as a damage decal. The damage type, EMP and soft flux are not modelled. Returns whether the shield took it.
    public boolean applyDamage(Object param, ShipAPI target, Vector2f point, DamageAPI damage, boolean bypassShields) {
        ShipAPI attacker = param instanceof ShipAPI s ? s : param instanceof DamagingProjectileAPI p ? p.getSource()
                : param instanceof BeamAPI b ? b.getSource() : null;
        boolean shieldHit = !bypassShields && shieldTakes(target, point);
        if (attacker != null) {
            for (DamageDealtModifier m : attacker.getListeners(DamageDealtModifier.class)) m.modifyDamageDealt(param, target, damage, point, shieldHit);
        }
        float amount = damage.getDamage();
        if (shieldHit) {
            FluxTrackerAPI flux = target.getFluxTracker();
            // Only the shield damage taken stat scales the flux here, while the game also
            // multiplies in the hull's shield efficiency.
            flux.setCurrFlux(flux.getCurrFlux() + amount * target.getMutableStats().getShieldDamageTakenMult().getModifiedValue());
            return true;
        }
        ArmorGridAPI grid = target.getArmorGrid();
        int n = grid.getGrid().length;
        float r = target.getCollisionRadius(), a = (float) Math.toRadians(-target.getFacing());
        float dx = point.x - target.getLocation().x, dy = point.y - target.getLocation().y;
        int x = Math.min(n - 1, Math.max(0, (int) Math.floor(((dx * Math.cos(a) - dy * Math.sin(a)) + r) / (2f * r) * n)));
        int y = Math.min(n - 1, Math.max(0, (int) Math.floor(((dx * Math.sin(a) + dy * Math.cos(a)) + r) / (2f * r) * n)));
        // The whole hit lands on the one cell under the point, point for point, while the game
        // spreads it over the nearby cells and lowers hull damage by the armour there.
        float toArmor = Math.min(grid.getArmorValue(x, y), amount);
        grid.setArmorValue(x, y, grid.getArmorValue(x, y) - toArmor);
        target.setHitpoints(Math.max(0f, target.getHitpoints() - (amount - toArmor)));
        if (target instanceof Ship s) {
            s.getDamageDecals().add(new Vector2f(point));
            if (s.getHitpoints() <= 0f) s.setHulk(true);
        }
        return false;
    }
    // Recorded host drawing and the engine's other objects.
    public List<AsteroidAPI> getAsteroids() {
        return asteroids;
    }
    public List<Particle> getParticles() {
        return particles;
    }
    public List<EmpArcEntityAPI> getArcs() {
        return arcs;
    }

    public record FloatingText(Vector2f loc, String text, float size, Color color, ShipAPI attachedTo) {}
    private final List<FloatingText> floatingTexts = new ArrayList<>();
    private final List<RiftCascadeMineExplosion.Rift> rifts = new ArrayList<>();

    public List<FloatingText> getFloatingTexts() {
        return floatingTexts;
    }
    public List<DamagingProjectileAPI> getExplosions() {
        return explosions;
    }
    public List<RiftCascadeMineExplosion.Rift> getRifts() {
        return rifts;
    }

    public record DirectDamage(ShipAPI target, DamageAPI damage, float emp, Object source) {}
    private final List<DirectDamage> directDamage = new ArrayList<>();

    // Damage dealt through applyDamage(target ship, ...): by the mod, damaging arcs and explosions.
    public List<DirectDamage> getDirectDamage() {
        return directDamage;
    }

    // A damaging explosion, recorded: each live ship it reaches (its collision circle within the radius; the
    // source only if it may be damaged) takes the spec's max damage inside the core radius, else its min damage.
    private DamagingProjectileAPI explodePlainly(DamagingExplosionSpec spec, ShipAPI source, Vector2f location, boolean canDamageSource) {
        Projectile explosion = new Projectile(source, null, null, new DamageAPI(spec.getMaxDamage(), spec.getDamageType()), 0f, location, 0f);
        explosion.setExplosionSpec(spec);
        explosions.add(explosion);
        for (ShipAPI ship : new ArrayList<>(ships)) {
            if (ship == source && !canDamageSource || !ship.isAlive()) continue;
            float reach = Misc.getDistance(location, ship.getLocation()) - ship.getCollisionRadius();
            if (reach > spec.getRadius()) continue;
            float damage = reach <= spec.getCoreRadius() ? spec.getMaxDamage() : spec.getMinDamage();
            applyDamage(ship, new Vector2f(location), damage, spec.getDamageType(), 0f, false, false, explosion);
        }
        return explosion;
    }
}
