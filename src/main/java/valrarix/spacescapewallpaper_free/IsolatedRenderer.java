/*
 * Draws a spinning galaxy from three textured planes, with orbiting star particles on top, viewed
 * by a camera that eases toward a target position. Preferences are read once in the constructor
 * and again on every change; the values the particles need are kept in public statics. A theme
 * change, or a new GL context after onContextChanged rebuilds the shaders, sets reloadAssets.
 * onDrawFrame acts on that flag before drawing anything. Touch, home-screen offsets and
 * orientation only move desiredCameraPos, and updateCameraPosition moves cameraPos a fraction of
 * the way toward it each frame.
 */
package valrarix.spacescapewallpaper_free;

import javax.microedition.khronos.opengles.GL10;

import android.content.Context;
import android.content.SharedPreferences;

import valrarix._engine20.BaseRenderer;
import valrarix._engine20.GlobalTime;
import valrarix._engine20.Mesh;
import valrarix._engine20.ShaderProgram;
import valrarix._engine20.Utility;
import valrarix._engine20.Vector3;
import valrarix._engine20.Vector4;

public class IsolatedRenderer extends BaseRenderer implements SharedPreferences.OnSharedPreferenceChangeListener {
    
    //#### CONSTANTS ######################################################################################################################################
    
    static final float CAMERA_Y_POSITION = -45;
    /**
     * Y of the galaxy planes and of the camera's look-at point; with the camera at y=-45 the
     * planes are 65 units away.
     */
    static final float BACKGROUND_DISTANCE = 20;
    /**
     * Camera x/z offsets are these ranges times a factor, so a factor of 1 moves the camera 50
     * units off centre.
     */
    static final float CAMERA_X_RANGE = 50;
    static final float CAMERA_Z_RANGE = 50;
    
    //#### GLOBALS ######################################################################################################################################

    // prefs (values outside class need global)
    public static float pref_speedMult = 1;
    public static boolean pref_clockwise = true;
    /**
     * colorFromPrefs fills these vectors in place, so ParticleStars, which reads pref_pass2color
     * every frame, sees new colours without taking a new reference.
     */
    public static Vector4 pref_pass1color = new Vector4(1,1,1,1);
    public static Vector4 pref_pass2color = new Vector4(1,1,1,1);
    public static Vector4 pref_pass3color = new Vector4(1,1,1,1);
    public static float pref_passFirstScale = 1;
    /**
     * These four names are built from the theme in themeFromPrefs. They stay null until a theme
     * that differs from the initial pref_theme is read.
     */
    public static String pref_texNameStars;
    public static String pref_meshNameSegs;
    public static String pref_texNameSegs;
    public static String pref_texNameFirst;

    // general
    private SharedPreferences prefs; // access to shared prefs
    private GlobalTime globalTime = new GlobalTime(); // update time globally
    /**
     * Set by onContextChanged or a theme change, and cleared in checkAssetReload at the start of
     * the next frame.
     */
    private boolean reloadAssets = false;
    private float pref_scaleMod = 0; // slight zoom in/out
    private float pref_touchSensitivity = 1; // scale for touch scrolling
    private boolean pref_usesensor = false; // orientation sensor enabled
    private float pref_offsetSensitivity = 1;
    private float pref_cameraSpeed = 1;
    private String pref_theme = "defaultgibberish";
    /**
     * Source blend factor for the segment pass, chosen per theme; it stays -1 until the first
     * theme is read.
     */
    private int pref_passSegsBlend = -1;
    private boolean pref_uncapFramerate = false;
    
    /**
     * Running total of pref_speedMult times seconds; each galaxy pass rotates by a different
     * multiple of it.
     */
    private float spinAccum = 0;
    private ParticleStars particleStars = new ParticleStars();   
    
    private Vector3 cameraPos;
    private Vector3 desiredCameraPos;
    /**
     * Graph handed to Utility.floatFromPercentageGraph to turn the orientation percentage into a
     * camera z factor.
     */
    private float[] orientGraph = {-1,1};
    /**
     * Smoothed orientation in degrees, carried between calls of onOrientationChange.
     */
    private float orientationAccum = 90;

    //#### FRAMEWORK BASE ################################################################################################################################

    public IsolatedRenderer(Context context) {
        super(context);

        prefs = context.getSharedPreferences(VersionDefinition.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        prefs.registerOnSharedPreferenceChangeListener(this);
        // Loads every preference once at startup; a null key works because the handler reads all
        // keys whatever changed.
        onSharedPreferenceChanged(prefs, null);
        
        // The camera starts centred in x/z and below the planes; cameraPos and desiredCameraPos
        // are separate objects so they can differ while easing.
        cameraPos = new Vector3(0, CAMERA_Y_POSITION, 0);
        desiredCameraPos = new Vector3(0, CAMERA_Y_POSITION, 0);
    }

    public void onPause() {
        super.onPause();
    }

    public void onResume() {
        super.onResume();
    }

    /**
     * Frames are capped at 20 per second unless the uncapped-framerate preference is on.
     */
    public float getRenderFrequencyMax() {
        if (pref_uncapFramerate) { return super.getRenderFrequencyMax(); }
        return 20f;
    }

    /**
     * A new GL context needs the programs rebuilt; textures and meshes are flagged instead of
     * loaded here, so they reload in the next frame.
     */
    public void onContextChanged() {
        super.onContextChanged();
        
        // shaders
        rm.shaderManager.createProgram(rm.gl, "colortint", "simple_vs", "tint_ps");
        rm.shaderManager.createProgram(rm.gl, "colortintmask", "simple_vs", "tintmask_ps");
        rm.shaderManager.createProgram(rm.gl, "p_basic", "particle_basic_vs", "particle_basic_ps");
        
        // reload textures and meshes
        reloadAssets = true;
    }
    
    /**
     * Loads the current theme's three textures and segment mesh, plus the shared plane and star
     * meshes; the theme names must already be set.
     */
    private void precacheAssets() {
        // preload all assets
        rm.texManager.loadTextureFromPath(rm.gl, pref_texNameFirst);
        rm.texManager.loadTextureFromPath(rm.gl, pref_texNameSegs);
        rm.texManager.loadTextureFromPath(rm.gl, pref_texNameStars);
        rm.meshManager.createMeshFromFile(rm.gl, pref_meshNameSegs);
        rm.meshManager.createMeshFromFile(rm.gl, "model_plane_galaxy");
        rm.meshManager.createMeshFromFile(rm.gl, "part_stars");
    }
    
    /**
     * Everything is unloaded first so the old theme's textures and meshes don't stay in the
     * managers.
     */
    private void checkAssetReload() {
        if (reloadAssets) {
            // Cleared first, so a theme chosen during the loading below reloads on the next frame.
            reloadAssets = false;
            // reload assets
            rm.texManager.unload(rm.gl);
            rm.meshManager.unload(rm.gl);
            precacheAssets();            
        }
    }

    //#### INPUT ################################################################################################################################

    public void onOrientationChange(float orientX) {

        // wrap
        if (orientX < 0) orientX += 360;
        // Example: orientX -90 becomes 270, the fold below turns it into 90, and with
        // orientationAccum at 90 the smoothed value stays 90, giving a percent of 0.25. Folding
        // keeps the input in 0..180, so percent stays within 0..0.5.
        orientX %= 360;
        
        // segment
        if (orientX > 180) orientX = 360 - orientX;
        
        // smooth exp
        orientationAccum = 0.9f * orientationAccum + 0.1f * orientX;
        
        // map to percentage
        float percent = orientationAccum / 360f;
        
        // map to graph
        float graphPercent = Utility.floatFromPercentageGraph(percent, orientGraph);

        // set camera position
        desiredCameraPos.z =  CAMERA_Z_RANGE * graphPercent;
    }
    
    /**
     * Touch moves the camera only when the sensor preference is off. Example with sensitivity 0.66
     * (preference "1"): a touch at half the width gives 0.5*2*0.66 = 0.66, and x = (0.66-0.66)*50
     * = 0, so the screen centre maps to the centre position.
     */
    public void onTouch(float touchX, float touchY) {
        
        if (!pref_usesensor) {
        
            // get touch percentage
            float touchPercentX = touchX / surfaceWidth();
            float touchPercentY = touchY / surfaceHeight();
            
            // scale to negative
            touchPercentX *= 2;
            touchPercentY *= 2;
                    
            // magnify touch with sensitivity
            touchPercentX *= pref_touchSensitivity;
            touchPercentY *= pref_touchSensitivity;
       
            // translate on ground plane
            if (pref_offsetSensitivity < 0.05) desiredCameraPos.x = (pref_touchSensitivity - touchPercentX) * CAMERA_X_RANGE;
            // Same centring as x, but the sign is reversed: a touch below the middle gives a
            // positive z.
            desiredCameraPos.z = (-pref_touchSensitivity + touchPercentY) * CAMERA_Z_RANGE;

        }
    }

    public void onDoubleTap() {
    }

    /**
     * Maps xOffset 0..1 onto -range..+range. With the default sensitivity 0.666 the range is 33.3,
     * so offsets 0, 0.5 and 1 give x = -33.3, 0 and 33.3.
     */
    @Override
    public void onOffsetsChanged(float xOffset, float yOffset) {
        
        // set desired location
        if (pref_offsetSensitivity > 0.05) {
            float adjustedXRange = CAMERA_X_RANGE * pref_offsetSensitivity;
            desiredCameraPos.x = -adjustedXRange + xOffset * adjustedXRange * 2;
        }
    }
    
    /**
     * Each frame the camera covers the fraction 0.4*dt*speed of the remaining distance. With the
     * default speed 3 at 20 fps (dt 0.05) that is 6% per frame.
     */
    private void updateCameraPosition(float sTimeDelta) {
        // lerp direction + speed
        final float lerpAlpha = 0.4f;
        float lerpValue = lerpAlpha * sTimeDelta * pref_cameraSpeed;
        float desiredXOffset = desiredCameraPos.x - cameraPos.x;
        float desiredZOffset = desiredCameraPos.z - cameraPos.z;
        
        // lerp a percentage of remaining distance
        cameraPos.x += desiredXOffset * lerpValue;
        cameraPos.z += desiredZOffset * lerpValue;
            
        // camera presets
        float fov = 70;
        // 70 degrees by default and 60 in landscape. Zoom narrows it: the preference "1" gives
        // scaleMod 0.75 and fovMod 9, so 61 or 51 degrees.
        if (surfaceAspectRatio() > 1) fov = 60;
        float fovMod = pref_scaleMod * 12;
        fov -= fovMod;
        rm.matProject.matrixPerspective(fov, surfaceAspectRatio(), 16, 1800);
        // Always looks at the plane centre with z as the up axis, so moving x/z changes only the
        // viewing angle onto the galaxy.
        rm.matCamera.lookAt(cameraPos.x, cameraPos.y, cameraPos.z,
                              0, BACKGROUND_DISTANCE, 0,
                              0, 0, 1);
    }

    //#### RENDERING  ################################################################################################################################

    @Override
    public void onDrawFrame() {

        // general updates
        globalTime.updateTime();
        // Reloading before any drawing makes this frame's passes use the current theme's assets.
        checkAssetReload();
        float sTimeDelta = globalTime.sTimeDelta;
        
        // camera lerp
        updateCameraPosition(sTimeDelta);
        
        // Only the colour buffer is cleared; the passes rely on draw order and blending, not
        // depth.
        rm.gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

        // The galaxy is drawn first so the stars blend additively over it.
        renderGalaxy(sTimeDelta);

        // update particles        
        particleStars.update(sTimeDelta);

        // render stars
        particleStars.render(rm, 0, BACKGROUND_DISTANCE, 0);

    }
    
    /**
     * Three passes, each with its own rotation rate (0.9, 2.1 and 3.75 times the accumulated
     * spin): an opaque base plane, an alpha-blended masked plane and a segment pass using the
     * theme's blend factor.
     */
    private void renderGalaxy(float sTimeDelta) {
        
        // accumulate time for rotation consistency
        spinAccum += pref_speedMult * sTimeDelta;
        
        float xScale = 1;
        xScale *= pref_passFirstScale;
        
        float passSpinAccum = spinAccum;
        
        // reverse
        if (!pref_clockwise) {
            // Reversing negates every pass angle and mirrors the two plane passes in x; the
            // segment pass keeps scale 1 and is not mirrored.
            passSpinAccum *= -1;
            xScale *= -1;
        }

        // render base galaxy plane
        rm.gl.glDisable(GL10.GL_BLEND);
        rm.matModel.setIdentity();
        rm.matModel.createRotation(45+(0.9f * passSpinAccum), 0, 1, 0);
        rm.matModel.scale(xScale, 1, 1);
        rm.matModel.translate(0, BACKGROUND_DISTANCE, 0);
        
        ShaderProgram shader = rm.shaderManager.getProgram("colortint");
        rm.bind(shader);
        
        rm.texManager.bindTextureID(rm.gl, pref_texNameFirst);
        Mesh mesh = rm.meshManager.getMeshByName(rm.gl, "model_plane_galaxy");
        shader.setUniform(rm.gl, ShaderProgram.TINT, pref_pass1color);
        rm.render(mesh);
        
        // Ordinary alpha blending for the masked plane drawn over the base.
        rm.gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        rm.gl.glEnable(GL10.GL_BLEND);
        
        // render masked galaxy plane
        rm.matModel.setIdentity();
        rm.matModel.createRotation(2.1f * passSpinAccum, 0, 1, 0);
        // The masked plane is 70% size and sits 3 units closer to the camera than the base plane.
        rm.matModel.scale(xScale * 0.7f, 0.7f, 0.7f);
        rm.matModel.translate(0, BACKGROUND_DISTANCE - 3f, 0);
        
        shader = rm.shaderManager.getProgram("colortintmask");
        rm.bind(shader);
        
        rm.texManager.bindTextureID(rm.gl, pref_texNameFirst);
        mesh = rm.meshManager.getMeshByName(rm.gl, "model_plane_galaxy");
        shader.setUniform(rm.gl, ShaderProgram.TINT, pref_pass2color);
        rm.render(mesh);
        
        // The destination factor is ONE, so segments add to what is already drawn. With the base
        // theme the source is weighted by the destination colour, brightening lit areas; with
        // other themes it is weighted by the inverse.
        rm.gl.glBlendFunc(pref_passSegsBlend, GL10.GL_ONE);
        
        // render segments
        rm.matModel.setIdentity();
        rm.matModel.createRotation(3.75f * passSpinAccum, 0, 1, 0);
        rm.matModel.scale(1, 1f, 1f);
        rm.matModel.translate(0, BACKGROUND_DISTANCE, 0);
        
        shader = rm.shaderManager.getProgram("colortint");
        rm.bind(shader);
        
        rm.texManager.bindTextureID(rm.gl, pref_texNameSegs);
        // The segment mesh comes from the theme, unlike the shared plane mesh.
        mesh = rm.meshManager.getMeshByName(rm.gl, pref_meshNameSegs);
        shader.setUniform(rm.gl, ShaderProgram.TINT, pref_pass3color);
        rm.render(mesh);
    }
    
    //#### PREFS ################################################################################################################################
    
    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        
        // The key is ignored: every preference is re-read on any change.
        themeFromPrefs(prefs);
        speedMultFromPrefs(prefs);
        scaleModFromPrefs(prefs);
        touchSensitivityFromPrefs(prefs);
        clockwiseFromPrefs(prefs);
        offsetSensitivityFromPrefs(prefs);
        cameraSpeedFromPrefs(prefs);
        sensorFromPrefs(prefs);
        colorFromPrefs(prefs, "pref_pass1color", pref_pass1color);
        colorFromPrefs(prefs, "pref_pass2color", pref_pass2color);
        colorFromPrefs(prefs, "pref_pass3color", pref_pass3color);
        
        pref_uncapFramerate = prefs.getBoolean("pref_framerate", false);
        
    }
    
    private void themeFromPrefs(SharedPreferences prefs) {

        // Defaults to the base theme; names and flags change only when the stored theme differs
        // from the one held.
        String svalue = prefs.getString("pref_theme", "base");
        
        // theme changed
        if (!svalue.contentEquals(pref_theme)) {
            
            pref_theme = svalue;
            
            // change asset names
            pref_texNameFirst = pref_theme + "_first";
            pref_texNameSegs = pref_theme + "_segs";
            pref_texNameStars = pref_theme + "_stars";
            pref_meshNameSegs = pref_theme + "_segs";
            
            // stretch first pass horizontally
            if (pref_theme.contentEquals("purple")) {
                // Only the purple theme stretches the plane passes to double width.
                pref_passFirstScale = 2;
            } else {
                pref_passFirstScale = 1;
            }
            
            // blend mode hack
            if (pref_theme.contentEquals("base")) {
                pref_passSegsBlend = GL10.GL_DST_COLOR;
            } else {
                pref_passSegsBlend = GL10.GL_ONE_MINUS_DST_COLOR;
            }
            
            // trigger reload
            reloadAssets = true;
        }
    }
    
    private void speedMultFromPrefs(SharedPreferences prefs) {
        // The default "1" gives 0.5+0.75 = 1.25 and "0" gives 0.5, so spin never stops. A
        // non-numeric string throws NumberFormatException here, as in the parsers below.
        pref_speedMult = 0.5f + (0.75f * Float.parseFloat(prefs.getString("pref_spinspeed", "1")));
    }
    
    private void scaleModFromPrefs(SharedPreferences prefs) {
        // The default "0" leaves the field of view unchanged; each unit narrows it by 9 degrees.
        pref_scaleMod = 0.75f * Float.parseFloat(prefs.getString("pref_zoom", "0"));
    }
    
    private void touchSensitivityFromPrefs(SharedPreferences prefs) {

        String svalue = prefs.getString("pref_touchsensitivity", "1");
        // "1" gives 0.66 and "2" gives 0.99.
        pref_touchSensitivity = 0.33f + (Float.parseFloat(svalue) * 0.33f);
    }
    
    private void offsetSensitivityFromPrefs(SharedPreferences prefs) {
        // The default "2" gives 0.666. "0" gives 0, which disables offset scrolling and lets touch
        // drive x.
        pref_offsetSensitivity = 0.333f * Float.parseFloat(prefs.getString("pref_offsetsensitivity", "2"));
    }
    
    private void cameraSpeedFromPrefs(SharedPreferences prefs) {
        // The default "2" gives 3; the lowest value the sum can reach is 1 only if the stored
        // value is 0.
        pref_cameraSpeed = 1 + Float.parseFloat(prefs.getString("pref_cameraspeed", "2"));
    }
    
    private void clockwiseFromPrefs(SharedPreferences prefs) {

        String svalue = prefs.getString("pref_spindirection", "1");

        // Only the value 1 means clockwise; any other integer reverses the direction.
        if (Integer.parseInt(svalue) == 1) {
            pref_clockwise = true;
        } else {
            pref_clockwise = false;
        }
    }
    
    private void sensorFromPrefs(SharedPreferences prefs) {
        // A boolean preference, unlike the others, which are stored as strings.
        pref_usesensor = prefs.getBoolean("pref_busesensor", false);
    }
    
    private void colorFromPrefs(SharedPreferences prefs, String prefName, Vector4 color) {
        // Stored as four space-separated floats, e.g. "1 0.5 0 1". Any other count of parts leaves
        // the colour unchanged.
        String packedColor = prefs.getString(prefName, "1 1 1 1");
        String[] segs = packedColor.split(" ");
        if (segs.length == 4) {
            color.set(Float.parseFloat(segs[0]), Float.parseFloat(segs[1]),
                    Float.parseFloat(segs[2]), Float.parseFloat(segs[3]));
        }
    }
}
