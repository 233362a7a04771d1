// Stand-in for com.fs.starfarer.api.util.IntervalUtil (the game or mod library provides the real one).
package com.fs.starfarer.api.util;


public class IntervalUtil {
    public IntervalUtil(float minInterval, float maxInterval) {
    }
    public void advance(float amount) {
    }
    public boolean intervalElapsed() {
        return false;
    }
}
