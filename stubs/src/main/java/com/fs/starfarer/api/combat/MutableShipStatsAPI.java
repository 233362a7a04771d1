// Stand-in for com.fs.starfarer.api.combat.MutableShipStatsAPI (the game or mod library provides the real one).
package com.fs.starfarer.api.combat;


public class MutableShipStatsAPI {
    private CombatEntityAPI entity;
    private MutableStat maxSpeed;
    private MutableStat acceleration;
    private MutableStat deceleration;
    private MutableStat maxTurnRate;
    private MutableStat turnAcceleration;
    private MutableStat fluxDissipation;
    private MutableStat fluxCapacity;
    private MutableStat timeMult;
    private MutableStat shieldDamageTakenMult;
    private MutableStat shieldUpkeepMult;
    private StatBonus armorBonus;
    private StatBonus sightRadiusMod;
    private StatBonus systemRangeBonus;
    private DynamicStatsAPI dynamic;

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
}
