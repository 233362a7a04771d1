/*
 * Checks that the timer ticks once the time fed to it reaches the interval, and that it carries
 * the extra time into the next count.
 */
package data.msr.util.func;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class MSR_TimerTest {

    @Test
    void ticksOnceWhenItsIntervalElapsesAndKeepsTheRemainder() {
        MSR_Timer timer = new MSR_Timer(0f, 1f);
        assertFalse(timer.isTick(0.6f));
        assertTrue(timer.isTick(0.6f));
        // The two steps add up to 0.6 + 0.6 = 1.2, which passes the interval of 1, so the tick
        // leaves 1.2 - 1 = 0.2 behind.
        assertEquals(0.2f, timer.count, 1e-5f);
        assertFalse(timer.isTick());
    }
}
