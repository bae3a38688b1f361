// Stand-in for AndEngine's Texture: keeps the asset paths of the images placed on it.
package org.anddev.andengine.opengl.texture;

import java.util.ArrayList;
import java.util.List;

public class Texture {
	private final ArrayList<String> mTextureSources = new ArrayList<String>();

	public Texture(final int width, final int height, final TextureOptions textureOptions) {
	}

	public void addTextureSource(final String assetPath) {
		this.mTextureSources.add(assetPath);
	}

	public void clearTextureSources() {
		this.mTextureSources.clear();
	}

	public List<String> getTextureSources() {
		return this.mTextureSources;
	}
}
