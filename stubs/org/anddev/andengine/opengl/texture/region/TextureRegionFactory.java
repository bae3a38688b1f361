// Stand-in for AndEngine's TextureRegionFactory: reads the image from the app's assets, so that a
// missing asset fails, and places it on the texture in a region of the image's size.
package org.anddev.andengine.opengl.texture.region;

import android.content.Context;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import org.anddev.andengine.opengl.texture.Texture;

public class TextureRegionFactory {
	private static String sAssetBasePath = "";

	public static void setAssetBasePath(final String assetBasePath) {
		sAssetBasePath = assetBasePath;
	}

	public static TextureRegion createFromAsset(final Texture texture, final Context context,
			final String assetPath, final int texturePositionX, final int texturePositionY) {
		final String path = sAssetBasePath + assetPath;
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		try (InputStream in = context.getAssets().open(path)) {
			BitmapFactory.decodeStream(in, null, options);
		} catch (final IOException e) {
			throw new IllegalArgumentException("Failed loading asset " + path, e);
		}
		texture.addTextureSource(path);
		return new TextureRegion(texture, options.outWidth, options.outHeight);
	}
}
