/*
 * Spawns particles over time from spawnRate and its variance until maxParticles exist, and never
 * removes them. update() counts a timer down and spawns at most one particle per call, then lets
 * each particle update itself. render() binds the "p_basic" program and the texture once, then for
 * each particle rebuilds the model matrix, sets its tint and draws the shared mesh at an offset.
 */
package valrarix._engine20;

import java.util.ArrayList;

/**
 * Particles that, once spawned, live on: one spawns every spawnRate seconds (give or take
 * spawnRateVariance) at a point of spawnDomain until there are maxParticles. Each is drawn with
 * the system's mesh and texture, in its own colour, scale and angle.
 */
public abstract class PersistantParticleSystem {

    /**
     * The program that the renderer builds from particle_basic_vs and particle_basic_ps.
     */
    private static final String SHADER_NAME = "p_basic";

    public String meshName;
    public String texName;
    public float spawnRate;
    public float spawnRateVariance;
    public GlobalRand.DomainSphere spawnDomain;
    protected int maxParticles;

    private final ArrayList<Particle> particles = new ArrayList<Particle>();
    /**
     * Starts at 0, so the first update() spawns a particle at once.
     */
    private float spawnTimer = 0;

    public abstract Particle newParticle();

    /**
     * Places a new particle in the spawn domain.
     */
    public void particleSetup(Particle part) {
        spawnDomain.randomPoint(part._position);
    }

    public void update(float sTimeDelta) {
        spawnTimer -= sTimeDelta;
        // At most one spawn per update, however far below zero the timer has gone; once the list
        // is full, spawning stops for good.
        if (spawnTimer <= 0 && particles.size() < maxParticles) {
            Particle part = newParticle();
            particleSetup(part);
            particles.add(part);
            // spawnRate 2 with variance 0.5 schedules the next spawn 1.5 to 2.5 s later.
            spawnTimer = spawnRate + GlobalRand.floatRange(-spawnRateVariance, spawnRateVariance);
        }
        for (Particle part : particles)
            part.update(sTimeDelta);
    }

    public void renderStart(RenderManager rm) {
    }

    public void renderEnd(RenderManager rm) {
    }

    /**
     * Draws every particle around the point (x, y, z).
     */
    public void render(RenderManager rm, float x, float y, float z) {
        renderStart(rm);
        // The program is looked up on every call, so it must already exist in the ShaderManager
        // under this name.
        ShaderProgram shader = rm.shaderManager.getProgram(SHADER_NAME);
        rm.bind(shader);
        // One texture for all particles; a name that is not loaded binds texture 0.
        rm.texManager.bindTextureID(rm.gl, texName);
        Mesh mesh = rm.meshManager.getMeshByName(rm.gl, meshName);
        for (Particle part : particles) {
            // The model matrix is rebuilt from scratch per particle: a turn about Y, then a scale
            // along world axes, then a move to the offset plus the particle's position.
            rm.matModel.createRotation(part.angle, 0, 1, 0);
            rm.matModel.scale(part.scale.x, part.scale.y, part.scale.z);
            rm.matModel.translate(x + part._position.x, y + part._position.y, z + part._position.z);
            // Per-particle colour, set on the u_tint uniform before each draw.
            shader.setUniform(rm.gl, ShaderProgram.TINT, part.color);
            rm.render(mesh);
        }
        renderEnd(rm);
    }

    public static class Particle {
        protected final Vector3 _position = new Vector3();
        public final Vector3 scale = new Vector3(1, 1, 1);
        public final Vector4 color = new Vector4(1, 1, 1, 1);
        /**
         * Degrees about the Y axis, as used by createRotation.
         */
        public float angle = 0;

        public Vector3 getPosition() {
            return _position;
        }

        /**
         * Returns whether the particle lives on, which a persistant one always does.
         */
        public boolean update(float sTimeDelta) {
            return true;
        }
    }
}
