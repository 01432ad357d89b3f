/*
 * Mutable 3D float vector used for positions, scales and spawn points.
 */
package valrarix._engine20;

public class Vector3 {

    public float x, y, z;

    public Vector3() {
    }

    public Vector3(float x, float y, float z) {
        set(x, y, z);
    }

    public void set(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void set(Vector3 v) {
        set(v.x, v.y, v.z);
    }

    /**
     * Sets all three components to the same value.
     */
    public void set(float value) {
        set(value, value, value);
    }

    public float magnitude() {
        return (float) Math.sqrt(x * x + y * y + z * z);
    }

    /**
     * Turns the point by the given degrees around the Y axis.
     */
    public void rotateAroundY(float degrees) {
        double radians = Math.toRadians(degrees);
        float cos = (float) Math.cos(radians);
        float sin = (float) Math.sin(radians);
        // The new x goes into a temporary so z is computed from the old x: 90° takes (1,0,0) to
        // about (0,0,-1).
        float newX = x * cos + z * sin;
        z = z * cos - x * sin;
        x = newX;
    }
}
