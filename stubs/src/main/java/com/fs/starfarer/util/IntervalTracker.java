// Stand-in for com.fs.starfarer.util.IntervalTracker (the game or mod library provides the real one).
package com.fs.starfarer.util;


public class IntervalTracker {
    public IntervalTracker(int minInterval, int maxInterval) {
    }
    public void advance(float amount) {
    }
    public boolean intervalElapsed() {
        return false;
    }
    public void forceIntervalElapsed() {
    }
}
