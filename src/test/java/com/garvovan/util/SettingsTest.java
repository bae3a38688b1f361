/*
 * Robolectric tests of the Settings activity opened beside a running wallpaper: which entries are
 * enabled, where the store link leads, how a filling change clears the theme and reaches the
 * stars, and a rating dialog tied to the saved star count. Each test starts with starCounter at
 * zero, and run from WallpaperBaseFrameTest lets the engine tick after each start or open.
 */
package com.garvovan.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.garvovan.main.WallpaperBaseFrameTest.field;
import static com.garvovan.main.WallpaperBaseFrameTest.run;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.ListPreference;

import com.badlogic.gdx.physics.box2d.Body;
import com.garvovan.main.WallpaperBaseFrame;

import java.util.Arrays;
import java.util.List;

import org.anddev.andengine.entity.sprite.Sprite;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * Entries the test expects to be disabled in this version.
	 */
	private static final List<String> PRO_ONLY = Arrays.asList("random_stars", "random_bot", "lindworm_color",
			"star_color", "motive_color", "sky_color", "sky_picture");

	@Before
	public void noStarsYet() {
		WallpaperBaseFrame.starCounter = 0;
	}

	private static WallpaperBaseFrame startWallpaper() {
		WallpaperBaseFrame wallpaper = Robolectric.buildService(WallpaperBaseFrame.class).create().get();
		run(0.05);
		return wallpaper;
	}

	private static Settings open() {
		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		run(0.05);
		return settings;
	}

	@Test
	public void settingsDisableProOnlyEntriesLinkTheProVersionAndClearTheTheme() {
		WallpaperBaseFrame wallpaper = startWallpaper();
		Settings settings = open();
		String[] keys = { "use_star_gen", "use_gravity", "show_lindworm", "show_counter", "show_reset", "color_theme",
				"lindworm_filling", "star_filling", "motive_filling", "background_motive", "get_pro_version" };
		for (String key : keys)
			assertTrue(key, settings.findPreference(key).isEnabled());
		for (String key : PRO_ONLY)
			assertFalse(key, settings.findPreference(key).isEnabled());

		// The click starts a VIEW intent, which the activity's shadow records for the asserts
		// below.
		settings.findPreference("get_pro_version").performClick(settings.getPreferenceScreen());
		Intent store = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.gigglymill.structure", store.getDataString());

		((ListPreference) settings.findPreference("star_filling")).setValue("glowing");
		SharedPreferences preferences = settings.getPreferenceManager().getSharedPreferences();
		// The theme is already "none" right after the value is set, before any time passes.
		assertEquals("none", preferences.getString("color_theme", null));
		// The run lets the wallpaper apply the new filling before its first star is checked.
		run(0.05);
		List<Body> stars = field(wallpaper, "targetList");
		Sprite star = ((BodyData) stars.get(0).getUserData()).getConnectedFace();
		assertEquals(Arrays.asList("gfx/starGlow.png"), star.getTextureRegion().getTexture().getTextureSources());
	}

	private static void countStars(int stars) {
		// The first wallpaper only writes the save file; a second one is started so that its
		// start-up reads the given count.
		Savegame savegame = new Savegame();
		savegame.saveScore(stars);
		startWallpaper().saveGame("savegame.ser", savegame);
		startWallpaper();
	}

	@Test
	public void ratingRequestShowsOnceAfterMoreThan500Stars() {
		countStars(500);
		open();
		// At exactly 500 stars no dialog appears; it takes more than 500.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		countStars(501);
		Settings settings = open();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		run(0.05);
		assertFalse(dialog.isShowing());
		// reset clears the latest dialog, so the next assert sees only what the following open
		// shows.
		ShadowAlertDialog.reset();
		open();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Removing dialog_shown lets the dialog appear again, this time to test the positive
		// button.
		settings.getPreferenceManager().getSharedPreferences().edit().remove("dialog_shown").commit();
		settings = open();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		run(0.05);
		Intent store = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.garvovan", store.getDataString());
	}
}
