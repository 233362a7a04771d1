/*
 * A repeating timer: advance adds elapsed time and raises a one-shot tick flag when count reaches
 * overFlow, and isTick returns that flag and clears it.
 */
package data.msr.util.func;

public class MSR_Timer {
    public float count = 0;
    public float overFlow = 0f;
    private boolean isTick = false;

    public MSR_Timer() {
    }

    public MSR_Timer(float count, float overFlow) {
        this.count = count;
        this.overFlow = overFlow;
    }


    public void advance(float amount) {
        count += amount;
        // Only one period is subtracted per call; e.g. overFlow 1 and advance(1.3) leave count at
        // 0.3 with a tick.
        if (count >= overFlow) {
            count -= overFlow;
            isTick = true;
        }
    }

    public boolean isTick() {
        if (isTick) {
            isTick = false;
            return true;
        } else {
            return false;
        }
    }

    public boolean isTick(float amount) {
        advance(amount);
        return isTick();
    }
}
