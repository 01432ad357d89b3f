/*
 * Mutable four-float holder, set all at once.
 */
package valrarix._engine20;

/**
 * Four floats; as a colour x, y, z and w are red, green, blue and alpha.
 */
public class Vector4 {

    public float x, y, z, w;

    public Vector4(float x, float y, float z, float w) {
        set(x, y, z, w);
    }

    public void set(float x, float y, float z, float w) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.w = w;
    }
}
