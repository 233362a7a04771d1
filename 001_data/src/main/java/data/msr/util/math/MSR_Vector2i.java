/*
 * Mutable pair of public int coordinates, both set by the constructor.
 */
package data.msr.util.math;

public class MSR_Vector2i {
    public int x;
    public int y;

    public MSR_Vector2i(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
