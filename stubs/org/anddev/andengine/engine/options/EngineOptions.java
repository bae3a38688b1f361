// Stand-in for AndEngine's EngineOptions: hands the camera to the engine.
package org.anddev.andengine.engine.options;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;

/**
 * Keeps only the camera, ignoring the fullscreen flag, orientation and resolution policy that
 * AndEngine keeps.
 */
public class EngineOptions {
	public enum ScreenOrientation {
		LANDSCAPE, PORTRAIT
	}

	private final Camera mCamera;

	public EngineOptions(final boolean fullscreen, final ScreenOrientation screenOrientation,
			final FillResolutionPolicy resolutionPolicy, final Camera camera) {
		this.mCamera = camera;
	}

	public Camera getCamera() {
		return this.mCamera;
	}
}
