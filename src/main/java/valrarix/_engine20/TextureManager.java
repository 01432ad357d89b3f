/*
 * Loads ETC1 textures from raw PKM files and keeps their GL ids by name. It binds by name, falling
 * back to texture 0, and unload deletes every id.
 */
package valrarix._engine20;

import java.nio.ByteBuffer;
import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

import android.content.Context;
import android.opengl.ETC1;
import android.opengl.GLES20;

/**
 * Textures by name, each read from the raw ETC1 file "name_etc1" (a PKM file: a 16-byte header,
 * then the compressed blocks).
 */
public class TextureManager {

    private static final int PKM_HEADER_SIZE = 16;

    private final Context context;
    private final HashMap<String, Integer> textures = new HashMap<String, Integer>();

    TextureManager(Context context) {
        this.context = context;
    }

    public void loadTextureFromPath(GL10 gl, String name) {
        ByteBuffer pkm = ByteBuffer.wrap(Utility.readRaw(context, name + "_etc1"));
        // The header holds the padded width and height, then the image's own, big-endian.
        int width = pkm.getShort(12) & 0xffff;
        int height = pkm.getShort(14) & 0xffff;
        pkm.position(PKM_HEADER_SIZE);
        // GL needs a direct buffer, so the blocks after the header are copied into one.
        ByteBuffer blocks = ByteBuffer.allocateDirect(pkm.remaining()).put(pkm);
        blocks.position(0);

        int[] id = new int[1];
        GLES20.glGenTextures(1, id, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, id[0]);
        // Only level 0 is uploaded, so the minifying filter must not use mipmaps or the texture
        // would be incomplete.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glCompressedTexImage2D(GLES20.GL_TEXTURE_2D, 0, ETC1.ETC1_RGB8_OES, width, height, 0,
                blocks.capacity(), blocks);
        // Loading the same name again points the name at the new id.
        textures.put(name, id[0]);
    }

    /**
     * A texture not loaded yet binds none: a theme switch renames the textures at once and loads
     * them on the next frame.
     */
    public void bindTextureID(GL10 gl, String name) {
        Integer id = textures.get(name);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, id == null ? 0 : id);
    }

    public void unload(GL10 gl) {
        // Each id is deleted in the current context before the map is cleared.
        for (int id : textures.values())
            GLES20.glDeleteTextures(1, new int[] { id }, 0);
        textures.clear();
    }
}
