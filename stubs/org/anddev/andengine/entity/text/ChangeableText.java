// Stand-in for AndEngine's ChangeableText: keeps its text, cut to the given maximum length.
package org.anddev.andengine.entity.text;

import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.opengl.font.Font;

/**
 * Its width and height stay zero whatever the text, whereas AndEngine sizes text from its font.
 */
public class ChangeableText extends Shape {
	private final int mCharactersMaximum;
	private String mText;

	public ChangeableText(final float x, final float y, final Font font, final String text,
			final int charactersMaximum) {
		super(x, y, 0, 0);
		this.mCharactersMaximum = charactersMaximum;
		this.setText(text);
	}

	public String getText() {
		return this.mText;
	}

	public void setText(final String text) {
		this.mText = text.length() > this.mCharactersMaximum ? text.substring(0, this.mCharactersMaximum) : text;
	}
}
