/*
 * Interval from in to out, as read by MSR_GeomKit.getOverlap.
 */
package data.msr.util.geom;

public class MSR_Segment {
    public float in;
    public float out;

    public MSR_Segment(float in, float out) {
        this.in = in;
        this.out = out;
    }
}
