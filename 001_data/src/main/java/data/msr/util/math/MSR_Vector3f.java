/*
 * Three public float coordinates, each read from an LWJGL Vector3f once, at construction.
 */
package data.msr.util.math;

import org.lwjgl.util.vector.Vector3f;

public class MSR_Vector3f {
    public float x;
    public float y;
    public float z;

    public MSR_Vector3f(Vector3f vector3f) {
        this.x = vector3f.x;
        this.y = vector3f.y;
        this.z = vector3f.z;
    }
}
