precision mediump float;
uniform sampler2D u_texture;
uniform vec4 u_tint;
varying vec2 v_texcoord;

// The texture's brightness is the mask: dark texels let the passes below show through.
void main() {
    vec4 texel = texture2D(u_texture, v_texcoord);
    float mask = max(texel.r, max(texel.g, texel.b));
    gl_FragColor = vec4(texel.rgb * u_tint.rgb, mask * u_tint.a);
}
