// Stand-in for AndEngine's FontManager: with no renderer there is nothing to load into.
package org.anddev.andengine.opengl.font;

public class FontManager {
	public void loadFont(final Font font) {
	}
}
