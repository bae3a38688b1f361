// Stand-in for AndEngine's Engine: it draws nothing. Once started it ticks itself on the main looper
// at its frame rate; a tick runs what runOnUpdateThread queued, then the scene's update handlers.
package org.anddev.andengine.engine;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.handler.runnable.RunnableHandler;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.FontManager;
import org.anddev.andengine.opengl.texture.TextureManager;

public class Engine {
	public Camera mCamera;
	private final long mFramePeriodMilliseconds;
	private final RunnableHandler mUpdateThreadRunnableHandler = new RunnableHandler();
	private final TextureManager mTextureManager = new TextureManager();
	private final FontManager mFontManager = new FontManager();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private Scene mScene;
	private long mLastTick;

	/**
	 * Each tick passes on the uptime since the previous one, so the steps follow the looper clock
	 * that the tests advance; AndEngine's own Engine ticks on an update thread of its own instead.
	 */
	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			final long now = SystemClock.uptimeMillis();
			Engine.this.onUpdate((now - Engine.this.mLastTick) / 1000f);
			Engine.this.mLastTick = now;
			Engine.this.mHandler.postDelayed(this, Engine.this.mFramePeriodMilliseconds);
		}
	};

	public Engine(final EngineOptions engineOptions, final int framesPerSecond) {
		this.mCamera = engineOptions.getCamera();
		this.mFramePeriodMilliseconds = 1000 / framesPerSecond;
	}

	public void start() {
		this.mLastTick = SystemClock.uptimeMillis();
		this.mHandler.postDelayed(this.mTick, this.mFramePeriodMilliseconds);
	}

	public void stop() {
		this.mHandler.removeCallbacks(this.mTick);
	}

	public void onUpdate(final float secondsElapsed) {
		this.mUpdateThreadRunnableHandler.onUpdate(secondsElapsed);
		this.mScene.onUpdate(secondsElapsed);
	}

	public void runOnUpdateThread(final Runnable runnable) {
		this.mUpdateThreadRunnableHandler.postRunnable(runnable);
	}

	/** Maps a touch on a surface of the given size through the camera into the scene. */
	public void onTouchEvent(final MotionEvent event, final int surfaceWidth, final int surfaceHeight) {
		final Camera camera = this.mCamera;
		this.mScene.onSceneTouchEvent(new TouchEvent(event.getAction(),
				camera.getMinX() + event.getX() * camera.getWidth() / surfaceWidth,
				camera.getMinY() + event.getY() * camera.getHeight() / surfaceHeight));
	}

	public Scene getScene() {
		return this.mScene;
	}

	public void setScene(final Scene scene) {
		this.mScene = scene;
	}

	public TextureManager getTextureManager() {
		return this.mTextureManager;
	}

	public FontManager getFontManager() {
		return this.mFontManager;
	}
}
