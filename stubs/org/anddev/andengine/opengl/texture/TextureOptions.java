// Stand-in for AndEngine's TextureOptions: the filtering that a renderer would use.
package org.anddev.andengine.opengl.texture;

public class TextureOptions {
	public static final TextureOptions BILINEAR_PREMULTIPLYALPHA = new TextureOptions();
}
