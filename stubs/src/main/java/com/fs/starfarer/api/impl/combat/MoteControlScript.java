// Stand-in for com.fs.starfarer.api.impl.combat.MoteControlScript (the game or mod library provides the real one).
package com.fs.starfarer.api.impl.combat;

import com.fs.starfarer.api.combat.ShipAPI;
import org.lwjgl.util.vector.Vector2f;

public class MoteControlScript {
    public static MoteControlScript.SharedMoteAIData getSharedData(ShipAPI source) {
        return null;
    }

    public static class SharedMoteAIData {
        public ShipAPI attractorLock;
        public Vector2f attractorTarget;
        public SharedMoteAIData() {
        }
    }
}
