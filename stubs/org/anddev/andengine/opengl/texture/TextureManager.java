// Stand-in for AndEngine's TextureManager: with no renderer there is nothing to load into or unload from.
package org.anddev.andengine.opengl.texture;

public class TextureManager {
	public void loadTexture(final Texture texture) {
	}

	public void unloadTexture(final Texture texture) {
	}
}
