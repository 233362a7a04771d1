// Stand-in for com.fs.starfarer.api.combat.MutableShipStatsAPI (the game or mod library provides the real one):
// a ship's stats; multipliers start at 1, the others at 0 until the host sets their base values.
package com.fs.starfarer.api.combat;


public class MutableShipStatsAPI {
    private CombatEntityAPI entity;
    private final MutableStat maxSpeed = new MutableStat(0f);
    private final MutableStat acceleration = new MutableStat(0f);
    private final MutableStat deceleration = new MutableStat(0f);
    private final MutableStat maxTurnRate = new MutableStat(0f);
    private final MutableStat turnAcceleration = new MutableStat(0f);
    private final MutableStat fluxDissipation = new MutableStat(0f);
    private final MutableStat fluxCapacity = new MutableStat(0f);
    private final MutableStat timeMult = new MutableStat(1f);
    private final MutableStat shieldDamageTakenMult = new MutableStat(1f);
    private final MutableStat shieldUpkeepMult = new MutableStat(1f);
    private final StatBonus armorBonus = new StatBonus();
    private final StatBonus sightRadiusMod = new StatBonus();
    private final StatBonus systemRangeBonus = new StatBonus();
    private final DynamicStatsAPI dynamic = new DynamicStatsAPI();

    /**
     * Gives null until the host calls setEntity, whereas in the game the stats of a ship in combat
     * already return that ship.
     */
    public CombatEntityAPI getEntity() {
        return entity;
    }
    public MutableStat getMaxSpeed() {
        return maxSpeed;
    }
    public MutableStat getAcceleration() {
        return acceleration;
    }
    public MutableStat getDeceleration() {
        return deceleration;
    }
    public MutableStat getMaxTurnRate() {
        return maxTurnRate;
    }
    public MutableStat getTurnAcceleration() {
        return turnAcceleration;
    }
    public MutableStat getFluxDissipation() {
        return fluxDissipation;
    }
    public MutableStat getFluxCapacity() {
        return fluxCapacity;
    }
    public MutableStat getTimeMult() {
        return timeMult;
    }
    public MutableStat getShieldDamageTakenMult() {
        return shieldDamageTakenMult;
    }
    public MutableStat getShieldUpkeepMult() {
        return shieldUpkeepMult;
    }
    public StatBonus getArmorBonus() {
        return armorBonus;
    }
    public StatBonus getSightRadiusMod() {
        return sightRadiusMod;
    }
    public StatBonus getSystemRangeBonus() {
        return systemRangeBonus;
    }
    public DynamicStatsAPI getDynamic() {
        return dynamic;
    }

    // The host's part: the ship these stats belong to, set once it exists.
    public void setEntity(CombatEntityAPI entity) {
        this.entity = entity;
    }
}
