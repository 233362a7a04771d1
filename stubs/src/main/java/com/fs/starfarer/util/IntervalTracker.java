// Stand-in for com.fs.starfarer.util.IntervalTracker (the game or mod library provides the real one):
// an interval as IntervalUtil's, which can also be forced to end at the next advance.
package com.fs.starfarer.util;

import com.fs.starfarer.api.util.IntervalUtil;

public class IntervalTracker extends IntervalUtil {
    public IntervalTracker(int minInterval, int maxInterval) {
        super(minInterval, maxInterval);
    }
    public void forceIntervalElapsed() {
        elapsed = interval;
    }
}
