/*
 * Robolectric tests that drive WallpaperBaseFrame through its wallpaper engine. Each test starts a
 * new wallpaper with an accelerometer present and the random generator seeded with 7, then moves
 * time on with run, which idles the main looper so the stub Engine ticks. Private state is read by
 * reflection through field, which the other test classes use too. The helpers tap in scene
 * coordinates, write a preference or change orientation, and each then lets 0.05 s pass so the
 * wallpaper has reacted before the asserts.
 */
package com.garvovan.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import com.badlogic.gdx.physics.box2d.Body;
import com.garvovan.util.BodyData;

import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.Random;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.opengl.texture.Texture;
import org.jbox2d.dynamics.World;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class WallpaperBaseFrameTest {
	private ServiceController<WallpaperBaseFrame> controller;
	private WallpaperBaseFrame wallpaper;
	private WallpaperService.Engine engine;
	private SharedPreferences preferences;

	@Before
	public void start() {
		// The accelerometer exists before the wallpaper starts; tilt later looks it up by type to
		// send readings to the listeners.
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		// starCounter is static and would otherwise keep the count of an earlier test's wallpaper.
		WallpaperBaseFrame.starCounter = 0;
		startWallpaper();
		preferences = wallpaper.getSharedPreferences(WallpaperBaseFrame.PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	private void startWallpaper() {
		controller = Robolectric.buildService(WallpaperBaseFrame.class).create();
		wallpaper = controller.get();
		try {
			// The generator is swapped after create but before onCreateEngine and the first tick,
			// so the draws made from there on come from this seeded one.
			Field random = WallpaperBaseFrame.class.getDeclaredField("randomGen");
			random.setAccessible(true);
			random.set(wallpaper, new Random(7)); // the same field in every run
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		engine = wallpaper.onCreateEngine();
		run(0.05);
	}

	public static void run(double seconds) {
		// idleFor moves the main looper's clock on and runs each task that falls due, including
		// the stub Engine's ticks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
	}

	@SuppressWarnings("unchecked")
	public static <T> T field(Object owner, String name) {
		// Searches the class and then its superclasses; a name that no class declares ends in a
		// NullPointerException once getSuperclass returns null. The caller's T is not checked
		// here, so a wrong type fails with a ClassCastException where the result is used.
		for (Class<?> type = owner.getClass();; type = type.getSuperclass()) {
			try {
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return (T) field.get(owner);
			} catch (NoSuchFieldException e) {
				// declared further up
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}
	}

	private LinkedList<Body> stars() {
		return field(wallpaper, "targetList");
	}

	private LindwormBot worm() {
		return field(wallpaper, "lindworm");
	}

	private static Sprite face(Body body) {
		return ((BodyData) body.getUserData()).getConnectedFace();
	}

	private String counter() {
		return WallpaperBaseFrameTest.<ChangeableText>field(wallpaper, "counterText").getText();
	}

	private boolean shows(Entity entity) {
		Entity layer = wallpaper.getEngine().getScene().getLastChild();
		for (int i = 0; i < layer.getChildCount(); i++)
			if (layer.getChild(i) == entity) return true;
		return false;
	}

	private Camera camera() {
		return wallpaper.getEngine().mCamera;
	}

	private void tap(float sceneX, float sceneY) {
		// Subtracting the camera's corner turns scene coordinates into surface ones, one surface
		// pixel per scene pixel; with the corner at (-480, 0), scene point (-300, 600) is sent as
		// (180, 600).
		engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, sceneX - camera().getMinX(), sceneY - camera().getMinY(), 0));
		run(0.05);
	}

	/** Puts a star just below the worm's head. */
	private Body starAtHead() {
		// 32 scales the head's physics position into scene pixels, so the star lands 32 px to its
		// left and 4 px below it; the tests take the tapped star to be first in targetList.
		Body head = worm().getBotPartList().getLast();
		tap(head.getPosition().x * 32 - 32, head.getPosition().y * 32 + 4);
		return stars().getFirst();
	}

	private void set(String key, Object value) {
		// Values other than Boolean are cast to String, so any other type throws a
		// ClassCastException.
		if (value instanceof Boolean) preferences.edit().putBoolean(key, (Boolean) value).commit();
		else preferences.edit().putString(key, (String) value).commit();
		run(0.05);
	}

	private void rotate(String orientation) {
		RuntimeEnvironment.setQualifiers(orientation);
		wallpaper.onConfigurationChanged(wallpaper.getResources().getConfiguration());
		run(0.05);
	}

	private static void assertColor(int color, Entity entity) {
		// Only red, green and blue are compared, each scaled to 0..1; for 0xff00fffa that is 0, 1
		// and 250/255 ≈ 0.980.
		assertEquals(Color.red(color) / 255f, entity.getRed(), 1e-4);
		assertEquals(Color.green(color) / 255f, entity.getGreen(), 1e-4);
		assertEquals(Color.blue(color) / 255f, entity.getBlue(), 1e-4);
	}

	private Texture texture(Object owner, String name) {
		return field(owner, name);
	}

	@Test
	public void startShowsWallsMotiveButtonCounterSeedStarAndWorm() {
		// Counted in the jbox2d World: four bodies that also remain after a reset, one seed star
		// and seven worm parts.
		World world = field(field(wallpaper, "physicsWorld"), "mWorld");
		assertEquals(4 + 1 + 7, world.getBodyCount());
		assertTrue(shows(field(wallpaper, "wall")));
		assertTrue(shows(field(wallpaper, "resetButton")));
		assertTrue(shows(field(wallpaper, "counterText")));
		assertEquals("Stars: 0", counter());
		assertTrue(shows(face(stars().getFirst())));
		assertEquals(7, worm().getBotPartList().size());
		for (Body part : worm().getBotPartList())
			assertTrue(shows(face(part)));
		// the default theme 2: filled wall on a black sky
		assertEquals(Arrays.asList("gfx/line1Filled.png"), texture(wallpaper, "wallTexture").getTextureSources());
		assertEquals(0, wallpaper.getEngine().getScene().getBackground().getRed(), 0);
	}

	@Test
	public void generatorAddsAStarEveryTwoSecondsUpToTheLimitThenPauses() {
		set("show_lindworm", false);
		set("use_star_gen", false);
		// With the worm hidden no star is eaten, so the counts below come from the generator
		// alone; while it is off, 4 s leave only the seed star.
		run(4);
		assertEquals(1, stars().size());
		set("use_star_gen", true);
		run(2);
		assertEquals(2, stars().size());
		run(60);
		// Over 62 s switched on, 31 additions would make 32 stars, but the total stops at 30 and
		// stays there through the next 10 s.
		assertEquals(30, stars().size());
		run(10);
		assertEquals(30, stars().size());
	}

	/** Lets the worm hunt a star put at its head until the counter changes. */
	private Body huntAStar() {
		set("use_star_gen", false);
		Body star = starAtHead();
		// Checks once per second and gives up after 60 s; the star is returned either way, so
		// callers assert the counter themselves.
		for (int second = 0; second < 60 && counter().equals("Stars: 0"); second++)
			run(1);
		return star;
	}

	@Test
	public void wormCarriesAStarOffAndTheSavedCountSurvivesARestart() {
		Body star = huntAStar();
		assertEquals("Stars: 1", counter());
		assertFalse(stars().contains(star));
		assertFalse(shows(face(star)));
		controller.destroy();
		// Zeroing the static counter before the restart means "Stars: 1" can only come from what
		// the wallpaper saved.
		WallpaperBaseFrame.starCounter = 0;
		startWallpaper();
		assertEquals("Stars: 1", counter());
	}

	@Test
	public void anUnreadableSaveFileCountsFromZeroAndIsWrittenAnew() throws Exception {
		try (ObjectOutputStream out = new ObjectOutputStream(wallpaper.openFileOutput("savegame.ser", Context.MODE_PRIVATE))) {
			out.writeObject("no savegame");
		}
		controller.destroy();
		startWallpaper();
		assertEquals("Stars: 0", counter());
		huntAStar();
		assertEquals("Stars: 1", counter());
		// Reading the file back after one hunt shows the bad content was replaced by a save whose
		// score is 1.
		assertEquals(1, wallpaper.loadGame("savegame.ser").getScore());
	}

	@Test
	public void tapPutsAStarThereThatTheWormSteersTo() {
		set("use_star_gen", false);
		tap(-300, 600);
		Body star = stars().getFirst();
		assertEquals(-300, face(star).getX(), 0.5);
		assertEquals(600, face(star).getY(), 0.5);
		assertSame(star, worm().target);
		Body head = worm().getBotPartList().getLast();
		float before = head.getPosition().y;
		run(2);
		// The star is below the head, so within 2 s the head must move down by more than half a
		// physics unit, that is 16 px.
		assertTrue(head.getPosition().y > before + 0.5f);
	}

	@Test
	public void resetButtonRemovesEveryStarAndPutsTheHeadBack() {
		run(4);
		LinkedList<Body> removed = new LinkedList<>(stars());
		// After 4 s the generator has added two stars to the seed one.
		assertEquals(3, removed.size());
		Body head = worm().getBotPartList().getLast();
		float[] placed = new float[2];
		engine.onOffsetsChanged(0, 0, 0.25f, 0, 0, 0);
		// With the camera centred at -240 its left edge is at -480, so surface x 30 is scene x
		// -450, where the test expects the reset button.
		engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 30, 100, 0));
		// runs right after the reset, before the physics moves the head on
		wallpaper.runOnUpdateThread(() -> {
			placed[0] = head.getPosition().x * 32;
			placed[1] = head.getPosition().y * 32;
		});
		run(0.05);
		assertEquals(-240, placed[0], 1e-3);
		assertEquals(250, placed[1], 1e-3);
		assertTrue(stars().isEmpty());
		for (Body star : removed)
			assertFalse(shows(face(star)));
		World world = field(field(wallpaper, "physicsWorld"), "mWorld");
		assertEquals(4 + 7, world.getBodyCount());
		run(2);
		assertEquals(1, stars().size());
	}

	@Test
	public void scrollMovesTheCameraAndPlacesTheWall() {
		Sprite wall = field(wallpaper, "wall");
		engine.onOffsetsChanged(0, 0, 0.25f, 0, 0, 0);
		// In portrait the camera is 480 wide and its centre moves from -240 to 240, so the view
		// sweeps scene x -480 to 480; in landscape, 800 wide, the centre moves from -80 to 80 and
		// covers the same 960 px.
		assertEquals(-240, camera().getCenterX(), 1e-3);
		engine.onOffsetsChanged(1, 0, 0.25f, 0, 0, 0);
		assertEquals(240, camera().getCenterX(), 1e-3);
		assertEquals(-480, wall.getX(), 0);
		assertEquals(0, wall.getY(), 0);
		rotate("+land");
		engine.onOffsetsChanged(0, 0, 0.25f, 0, 0, 0);
		assertEquals(-80, camera().getCenterX(), 1e-3);
		engine.onOffsetsChanged(1, 0, 0.25f, 0, 0, 0);
		assertEquals(80, camera().getCenterX(), 1e-3);
		assertEquals(-480, wall.getX(), 0);
		assertEquals(-270, wall.getY(), 0);
	}

	@Test
	public void orientationChangeGivesTheEngineAFittingCamera() {
		rotate("+land");
		assertEquals(800, camera().getWidth(), 0);
		assertEquals(480, camera().getHeight(), 0);
		rotate("+port");
		assertEquals(480, camera().getWidth(), 0);
		assertEquals(800, camera().getHeight(), 0);
	}

	private void tilt(float x, float y) {
		SensorManager sensors = (SensorManager) wallpaper.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] { x, y, 0 }).build());
	}

	@Test
	public void tiltPullsTheWormOnlyWhileGravityIsOn() {
		set("use_gravity", true);
		tilt(7, 14);
		// The expected values are the readings divided by 7, with x negated in portrait; in
		// landscape the axes are swapped, so (7, 14) gives (2, 1).
		assertEquals(-1, worm().gravity.x, 1e-5);
		assertEquals(2, worm().gravity.y, 1e-5);
		Body head = worm().getBotPartList().getLast();
		float before = head.getPosition().y;
		run(1);
		assertTrue(head.getPosition().y > before + 0.5f);
		rotate("+land");
		tilt(7, 14);
		assertEquals(2, worm().gravity.x, 1e-5);
		assertEquals(1, worm().gravity.y, 1e-5);
		set("use_gravity", false);
		assertEquals(0, worm().gravity.x, 0);
		assertEquals(0, worm().gravity.y, 0);
		tilt(7, 14);
		assertEquals(0, worm().gravity.y, 0);
	}

	@Test
	public void livePreferencesHideTheWormCounterAndButtonAndStopTheGenerator() {
		set("show_lindworm", false);
		set("show_counter", false);
		set("show_reset", false);
		set("use_star_gen", false);
		for (Body part : worm().getBotPartList())
			assertEquals(0, face(part).getAlpha(), 0);
		assertEquals(0, WallpaperBaseFrameTest.<Entity>field(wallpaper, "counterText").getAlpha(), 0);
		assertEquals(0, WallpaperBaseFrameTest.<Entity>field(wallpaper, "resetButton").getAlpha(), 0);
		Body star = starAtHead();
		run(20);
		// The hidden worm does not hunt: after 20 s the counter is unchanged and the tapped star
		// is still there beside the seed star, since the generator is off.
		assertEquals("Stars: 0", counter());
		assertEquals(2, stars().size());
		assertTrue(stars().contains(star));
		set("show_lindworm", true);
		assertEquals(1, face(worm().getBotPartList().getFirst()).getAlpha(), 0);
	}

	@Test
	public void themeStoresFillingsAndColoursThatColourTheScene() {
		set("color_theme", "theme_9");
		for (String filling : new String[] { "lindworm_filling", "star_filling", "motive_filling" })
			assertEquals("glowing", preferences.getString(filling, null));
		// The theme writes concrete ARGB colours into the preferences; 0xff00fffa is then checked
		// on each coloured entity.
		assertEquals(0xff00fffa, preferences.getInt("motive_color", 0));
		assertEquals(Color.BLACK, preferences.getInt("sky_color", 0));
		assertColor(0xff00fffa, field(wallpaper, "wall"));
		assertColor(0xff00fffa, field(wallpaper, "counterText"));
		assertColor(0xff00fffa, field(wallpaper, "resetButton"));
		assertColor(0xff00fffa, face(worm().getBotPartList().getFirst()));
		assertColor(0xff00fffa, face(stars().getFirst()));
		assertEquals(0, wallpaper.getEngine().getScene().getBackground().getBlue(), 0);
		set("color_theme", "none");
		set("star_filling", "outlined");
		assertEquals("outlined", preferences.getString("star_filling", null));
		assertEquals(0xff00fffa, preferences.getInt("star_color", 0));
	}

	@Test
	public void fillingsAndMotivesSwapTexturesScalesAndTheWallsOrder() {
		set("color_theme", "none");
		set("star_filling", "glowing");
		assertEquals(Arrays.asList("gfx/starGlow.png"), texture(wallpaper, "standardItemTexture").getTextureSources());
		assertEquals(Arrays.asList("gfx/starGlow.png"), texture(wallpaper, "userItemTexture").getTextureSources());
		tap(0, 600);
		Body star = stars().getFirst();
		assertEquals(2 * ((BodyData) star.getUserData()).getBaseScale(), face(star).getScaleX(), 1e-5);
		set("lindworm_filling", "glowing");
		set("lindworm_filling", "glowing");
		Body tail = worm().getBotPartList().getFirst();
		// After the same glowing value is set twice, the tail is still at double its base scale,
		// not four times.
		assertEquals(2 * ((BodyData) tail.getUserData()).getBaseScale(), face(tail).getScaleX(), 1e-5);
		set("lindworm_filling", "outlined");
		assertEquals(Arrays.asList("gfx/circleOutlined.png"), texture(worm(), "botTexture").getTextureSources());
		assertEquals(((BodyData) tail.getUserData()).getBaseScale(), face(tail).getScaleX(), 1e-5);
		Sprite wall = field(wallpaper, "wall");
		set("motive_filling", "filled");
		set("background_motive", "background_3");
		assertEquals(Arrays.asList("gfx/line3Filled.png"), texture(wallpaper, "wallTexture").getTextureSources());
		assertEquals(2, wall.getZIndex());
		set("motive_filling", "transparent");
		assertEquals(Arrays.asList("gfx/line3Transparent.png"), texture(wallpaper, "wallTexture").getTextureSources());
		assertEquals(-1, wall.getZIndex());
		set("star_filling", "no_such_filling"); // not a string resource: the stars keep their look
		assertEquals(Arrays.asList("gfx/starGlow.png"), texture(wallpaper, "standardItemTexture").getTextureSources());
	}
}
