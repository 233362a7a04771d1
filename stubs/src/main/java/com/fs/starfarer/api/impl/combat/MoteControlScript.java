// Stand-in for com.fs.starfarer.api.impl.combat.MoteControlScript (the game or mod library provides the real one):
// the motes' data shared by a ship, kept in the combat engine's custom data under the ship's key.
package com.fs.starfarer.api.impl.combat;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.ShipAPI;
import org.lwjgl.util.vector.Vector2f;

public class MoteControlScript {
    public static MoteControlScript.SharedMoteAIData getSharedData(ShipAPI source) {
        return (SharedMoteAIData) Global.getCombatEngine().getCustomData()
                .computeIfAbsent(source + "_mote_AI_shared", k -> new SharedMoteAIData());
    }

    public static class SharedMoteAIData {
        public ShipAPI attractorLock;
        public Vector2f attractorTarget;
        public SharedMoteAIData() {
        }
    }
}
