// Stand-in for AndEngine's Font: the stand-in draws no glyphs, so it keeps nothing.
package org.anddev.andengine.opengl.font;

import android.graphics.Typeface;

import org.anddev.andengine.opengl.texture.Texture;

public class Font {
	public Font(final Texture texture, final Typeface typeface, final float size, final boolean antiAlias,
			final int color) {
	}
}
