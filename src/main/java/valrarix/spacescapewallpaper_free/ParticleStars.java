/*
 * Keeps up to 11 star sprites, each spawned at a random point, flattened in y and then orbited
 * about the y axis every update. The orbit speed is higher for stars nearer the centre. Each frame
 * the stars take the renderer's public statics for spin speed, direction, tint and star texture,
 * so preference and theme changes reach them without a reference to the renderer. Stars are drawn
 * with additive blending.
 */
package valrarix.spacescapewallpaper_free;

import javax.microedition.khronos.opengles.GL10;

import valrarix._engine20.GlobalRand;
import valrarix._engine20.PersistantParticleSystem;
import valrarix._engine20.RenderManager;
import valrarix._engine20.Vector3;

public class ParticleStars extends PersistantParticleSystem {

    protected static final int _maxParticles = 11;

    
    public ParticleStars() {
        
        meshName = "part_stars";
        texName = "part_stars";
        spawnRate = 0.1f;
        spawnRateVariance = 0.05f;        
        spawnDomain = new GlobalRand.DomainSphere(new Vector3(0,0,0), 5, 45);
        maxParticles = _maxParticles;
        
    }
    
    /**
     * The base creates particles through this factory, which is what lets particleSetup and the
     * update override rely on FluffParticle.
     */
    public Particle newParticle() { return new FluffParticle(); }
    
    @Override
    public void particleSetup(Particle part) {
        super.particleSetup(part);
        
        FluffParticle fparticle = (FluffParticle) part;
        Vector3 position = fparticle.getPosition();        
        
        // store starting point
        position.y *= 0.3f;
        // The stored start point is the spawned position with y squeezed to 30%, which keeps the
        // stars in a flatter disc.
        fparticle.startPoint.set(position);
        
        // scale and orientation
        part.scale.set(GlobalRand.floatRange(1.5f, 2.5f));
        part.angle = GlobalRand.floatRange(0, 360);
        
        // particle color
        float a = GlobalRand.floatRange(0.5f, 1f);
        part.color.set(1,1,1,a);
    }
    
    
    @Override
    public void update(float sTimeDelta) {    
        // The texture name is refreshed after the base update, so a theme change reaches the stars
        // from the next render.
        super.update(sTimeDelta);
    
        // grab latest star texture
        texName = IsolatedRenderer.pref_texNameStars;
    }
    
    @Override
    public void renderStart(RenderManager rm) {
        // SRC_ALPHA with ONE adds each star's light to the galaxy beneath it.
        rm.gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
    }
    
    @Override
    public void renderEnd(RenderManager rm) {
    }
    
    //#### INTERNAL STRUCTURES  ####################################################################################################

    public class FluffParticle extends Particle {
        public Vector3 startPoint = new Vector3();
        private float orbitalAngle = 0;
        
        public FluffParticle() { super(); }
        
        /**
         * Example: a start point 15 from the origin with speedMult 1.25 and dt 0.05 turns
         * (45-15)*0.05*0.1875 = 0.28 degrees this frame.
         */
        public boolean update(float sTimeDelta) {
            
            // orbit
            float radiusCoeff = 45 - startPoint.magnitude();
            float vCoeff = 0.15f * IsolatedRenderer.pref_speedMult;
            float orbitVelocity = radiusCoeff * sTimeDelta * vCoeff;
            
            if (IsolatedRenderer.pref_clockwise) orbitalAngle += orbitVelocity;
            else orbitalAngle -= orbitVelocity;
            
            // Keeps the angle within about ±360 so it doesn't keep growing.
            if (orbitalAngle > 360) orbitalAngle -= 360;
            if (orbitalAngle < -360) orbitalAngle += 360;
            
            // The position is rebuilt from the start point each frame, so rotation errors don't
            // build up.
            _position.set(startPoint);
            _position.rotateAroundY(orbitalAngle);
            
            // update color
            color.x = IsolatedRenderer.pref_pass2color.x;
            color.y = IsolatedRenderer.pref_pass2color.y;
            color.z = IsolatedRenderer.pref_pass2color.z;
            
            return super.update(sTimeDelta);
            
        }
    }
    
}
