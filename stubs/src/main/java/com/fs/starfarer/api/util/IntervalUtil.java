// Stand-in for com.fs.starfarer.api.util.IntervalUtil (the game or mod library provides the real one):
// a timer whose interval is drawn between min and max; intervalElapsed() tells whether the last
// advance completed an interval (the next interval is then drawn).
package com.fs.starfarer.api.util;


public class IntervalUtil {
    private final float minInterval, maxInterval;
    private float interval, elapsed;
    private boolean intervalElapsed;

    public IntervalUtil(float minInterval, float maxInterval) {
        this.minInterval = minInterval;
        this.maxInterval = maxInterval;
        interval = nextInterval();
    }
    public void advance(float amount) {
        elapsed += amount;
        intervalElapsed = elapsed >= interval;
        if (intervalElapsed) {
            elapsed -= interval;
            interval = nextInterval();
        }
    }
    public boolean intervalElapsed() {
        return intervalElapsed;
    }
    private float nextInterval() {
        return minInterval + (float) Math.random() * (maxInterval - minInterval);
    }
}
