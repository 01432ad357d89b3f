/*
 * Compiles vertex and fragment sources from raw resources, links them with fixed attribute
 * locations, and caches the result by name. Any compile or link failure throws with GL's info log,
 * so a bad shader stops loading instead of drawing nothing.
 */
package valrarix._engine20;

import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

import android.content.Context;
import android.opengl.GLES20;

/**
 * Programs by name, built from the GLSL sources in raw resources.
 */
public class ShaderManager {

    private final Context context;
    private final HashMap<String, ShaderProgram> programs = new HashMap<String, ShaderProgram>();

    ShaderManager(Context context) {
        this.context = context;
    }

    public ShaderProgram createProgram(GL10 gl, String name, String vsRaw, String psRaw) {
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, compile(GLES20.GL_VERTEX_SHADER, vsRaw));
        GLES20.glAttachShader(program, compile(GLES20.GL_FRAGMENT_SHADER, psRaw));
        // Bound before linking, which is when GL applies them; this ties a_position and a_texcoord
        // to the slots Mesh.draw() feeds.
        GLES20.glBindAttribLocation(program, Mesh.POSITION, "a_position");
        GLES20.glBindAttribLocation(program, Mesh.TEXCOORD, "a_texcoord");
        GLES20.glLinkProgram(program);
        int[] linked = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linked, 0);
        // The message starts with the program name so the failing pair can be found.
        if (linked[0] == 0)
            throw new RuntimeException(name + ": " + GLES20.glGetProgramInfoLog(program));

        ShaderProgram shader = new ShaderProgram(program);
        // Creating a program under an existing name replaces the cached one.
        programs.put(name, shader);
        return shader;
    }

    public ShaderProgram getProgram(String name) {
        // Null for a name never created.
        return programs.get(name);
    }

    private int compile(int type, String raw) {
        int shader = GLES20.glCreateShader(type);
        // raw is a raw resource name, read through Utility.readRaw.
        GLES20.glShaderSource(shader, new String(Utility.readRaw(context, raw)));
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0)
            throw new RuntimeException(raw + ": " + GLES20.glGetShaderInfoLog(shader));
        return shader;
    }
}
