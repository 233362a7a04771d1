// Stand-in for com.fs.starfarer.api.plugins.ShipSystemStatsScript (the game or mod library provides the real one).
package com.fs.starfarer.api.plugins;


public interface ShipSystemStatsScript {

    public enum State {
        IN, ACTIVE, OUT, COOLDOWN, IDLE;
    }

    // A status line as the host's UI shows it.
    public static class StatusData {
        public final String text;
        public final boolean isDebuff;
        public StatusData(String text, boolean isDebuff) {
            this.text = text;
            this.isDebuff = isDebuff;
        }
    }
}
