// Stand-in for com.fs.starfarer.api.plugins.ShipSystemStatsScript (the game or mod library provides the real one).
package com.fs.starfarer.api.plugins;


public interface ShipSystemStatsScript {

    public enum State {
        IN, ACTIVE, OUT, COOLDOWN, IDLE;
    }

    public static class StatusData {
        public StatusData(String text, boolean isDebuff) {
        }
    }
}
