/*
 * Holds the GL, the managers and the three matrices a renderer draws with. bind() selects the
 * program, and render() combines projection, camera and model into one MVP uniform before drawing
 * a mesh.
 */
package valrarix._engine20;

import javax.microedition.khronos.opengles.GL10;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

/**
 * What a renderer draws with: the GL of the current context, the shader, texture and mesh
 * managers, and the model, projection and camera matrices.
 */
public class RenderManager {

    /**
     * Set by BaseRenderer.onSurfaceCreated for each new context.
     */
    public GL10 gl;
    public final ShaderManager shaderManager;
    public final TextureManager texManager;
    public final MeshManager meshManager;
    public final Matrix4 matModel = new Matrix4();
    public final Matrix4 matProject = new Matrix4();
    public final Matrix4 matCamera = new Matrix4();

    /**
     * The program from the last bind(), whose u_mvp render() sets, so bind() must come before
     * render().
     */
    private ShaderProgram shader;
    private final float[] modelView = new float[16];
    private final float[] modelViewProjection = new float[16];

    RenderManager(Context context) {
        shaderManager = new ShaderManager(context);
        texManager = new TextureManager(context);
        meshManager = new MeshManager(context);
    }

    public void bind(ShaderProgram shader) {
        this.shader = shader;
        GLES20.glUseProgram(shader.id);
    }

    /**
     * Draws the mesh with the bound shader, the bound texture and the current matrices. A mesh
     * not loaded yet (as after a theme switch, until the next frame) draws nothing.
     */
    public void render(Mesh mesh) {
        if (mesh == null)
            return;
        // MVP = projection × camera × model, so the model transform applies to vertices first.
        Matrix.multiplyMM(modelView, 0, matCamera.m, 0, matModel.m, 0);
        Matrix.multiplyMM(modelViewProjection, 0, matProject.m, 0, modelView, 0);
        shader.setUniform(gl, ShaderProgram.MVP, modelViewProjection);
        mesh.draw();
    }
}
