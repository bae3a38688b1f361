/*
 * Runs the wallpaper under Robolectric for half a minute of looper time and prints what it shows,
 * then opens the settings activity named in the wallpaper's XML and prints its entries. The engine
 * is created, the sprite layer is taken once as the scene's last child, and each run advances the
 * clock so the engine ticks. describe reads private state through WallpaperBaseFrameTest.field.
 */
package com.garvovan;

import static com.garvovan.main.WallpaperBaseFrameTest.run;

import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import com.badlogic.gdx.physics.box2d.Body;
import com.garvovan.main.LindwormBot;
import com.garvovan.main.WallpaperBaseFrame;
import com.garvovan.main.WallpaperBaseFrameTest;

import java.util.List;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.text.ChangeableText;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: does Android's part for the wallpaper and its settings screen and prints what they show. */
@RunWith(RobolectricTestRunner.class)
public class StartWallpaper {
	@Test
	public void start() throws Exception {
		WallpaperBaseFrame wallpaper = Robolectric.buildService(WallpaperBaseFrame.class).create().get();
		WallpaperService.Engine engine = wallpaper.onCreateEngine();
		Entity layer = wallpaper.getEngine().getScene().getLastChild();
		run(0.1);
		System.out.println("First frame: " + describe(wallpaper, layer));
		// With an x step of 0.25 there are five page positions, and an x offset of 0.5 is the
		// middle one; the touch then goes in at surface point (240, 300).
		engine.onOffsetsChanged(0.5f, 0, 0.25f, 0, 0, 0);
		engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 240, 300, 0));
		for (int second = 5; second <= 30; second += 5) {
			run(5);
			System.out.println("After " + second + " s: " + describe(wallpaper, layer));
		}

		android.content.res.XmlResourceParser meta = wallpaper.getResources().getXml(R.xml.lindworm);
		while (meta.getName() == null || !meta.getName().equals("wallpaper")) meta.next();
		String settings = meta.getAttributeValue("http://schemas.android.com/apk/res/android", "settingsActivity");
		PreferenceActivity activity = (PreferenceActivity) Robolectric.buildActivity(
				Class.forName(settings).asSubclass(PreferenceActivity.class)).setup().get();
		System.out.println("Settings screen " + settings + ":");
		PreferenceScreen screen = activity.getPreferenceScreen();
		for (int i = 0; i < screen.getPreferenceCount(); i++)
			System.out.println("  " + screen.getPreference(i).getKey() + (screen.getPreference(i).isEnabled() ? " enabled" : " disabled"));
	}

	private static String describe(WallpaperBaseFrame wallpaper, Entity layer) {
		String text = WallpaperBaseFrameTest.<ChangeableText>field(wallpaper, "counterText").getText();
		int stars = WallpaperBaseFrameTest.<List<?>>field(wallpaper, "targetList").size();
		List<Body> worm = WallpaperBaseFrameTest.<LindwormBot>field(wallpaper, "lindworm").getBotPartList();
		// The head is the last body of the worm's part list; positions are multiplied by 32 to
		// give scene pixels, as the tests also do.
		Body head = worm.get(worm.size() - 1);
		return "\"" + text + "\", " + stars + " stars on the field, " + layer.getChildCount() + " sprites, worm head at ("
				+ Math.round(head.getPosition().x * 32) + ", " + Math.round(head.getPosition().y * 32) + ") px";
	}
}
