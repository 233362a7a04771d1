// Stand-in for com.fs.starfarer.api.combat.listeners.DamageListener (the game or mod library provides the real one).
package com.fs.starfarer.api.combat.listeners;

import com.fs.starfarer.api.combat.CombatEntityAPI;

public interface DamageListener {
    void reportDamageApplied(Object source, CombatEntityAPI target, ApplyDamageResultAPI result);
}
