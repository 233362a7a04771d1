// Stand-in for com.fs.starfarer.api.util.IntervalUtil (the game or mod library provides the real one):
// an interval picked between min and max that elapses as time is advanced; then the next one is picked.
package com.fs.starfarer.api.util;

import java.util.Random;

public class IntervalUtil {
    private static final Random RANDOM = new Random();
    private final float minInterval;
    private final float maxInterval;
    protected float interval;
    protected float elapsed;
    private boolean intervalElapsed;

    public IntervalUtil(float minInterval, float maxInterval) {
        this.minInterval = minInterval;
        this.maxInterval = maxInterval;
        interval = pick();
    }
    public void advance(float amount) {
        elapsed += amount;
        intervalElapsed = elapsed >= interval;
        if (intervalElapsed) {
            elapsed = 0f;
            interval = pick();
        }
    }
    // Whether the last advance ended an interval.
    public boolean intervalElapsed() {
        return intervalElapsed;
    }

    private float pick() {
        return minInterval + RANDOM.nextFloat() * (maxInterval - minInterval);
    }
}
