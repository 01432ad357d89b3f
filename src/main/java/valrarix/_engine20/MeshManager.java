/*
 * Caches meshes by name after parsing the raw text resource of the same name.
 */
package valrarix._engine20;

import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

import android.content.Context;

/**
 * Meshes by name, read from the raw resource of that name.
 */
public class MeshManager {

    private final Context context;
    private final HashMap<String, Mesh> meshes = new HashMap<String, Mesh>();

    MeshManager(Context context) {
        this.context = context;
    }

    public Mesh createMeshFromFile(GL10 gl, String name) {
        Mesh mesh = new Mesh(new String(Utility.readRaw(context, name)));
        // A second load under the same name replaces the earlier mesh.
        meshes.put(name, mesh);
        return mesh;
    }

    public Mesh getMeshByName(GL10 gl, String name) {
        // Null until createMeshFromFile has run for this name; RenderManager.render draws nothing
        // for null.
        return meshes.get(name);
    }

    /**
     * Meshes live in client memory, so forgetting them frees them.
     */
    public void unload(GL10 gl) {
        meshes.clear();
    }
}
