/*
 * Preference screen that loads its entries into the shared preferences file named by
 * WallpaperBaseFrame.PREFERENCES_NAME, greys out several color, sky and random options, and
 * listens for both preference changes and clicks. When the screen is created after the star
 * counter has passed 500, it shows a one-time rating dialog and stores a flag so the dialog does
 * not appear again. A click on the get_pro_version entry opens a store page, and a change to any
 * of three filling keys resets the color theme to none.
 */
package com.garvovan.util;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.garvovan.R;
import com.garvovan.main.WallpaperBaseFrame;

public class Settings extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		// The file name must be set before the XML resource is loaded, so that the loaded entries
		// read from and write to that file.
		getPreferenceManager().setSharedPreferencesName(
				WallpaperBaseFrame.PREFERENCES_NAME);
		addPreferencesFromResource(R.xml.lindworm_settings);

		// onSharedPreferenceChange listener
		getPreferenceManager().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);
		// onPreferenceClick
		findPreference("get_pro_version").setOnPreferenceClickListener(this);

		// disable random, theme and sky
		findPreference("random_stars").setShouldDisableView(true);
		// setShouldDisableView makes each disabled entry render greyed out, and setEnabled(false)
		// blocks interaction with it.
		findPreference("random_stars").setEnabled(false);
		findPreference("random_bot").setShouldDisableView(true);
		findPreference("random_bot").setEnabled(false);
		findPreference("lindworm_color").setShouldDisableView(true);
		findPreference("lindworm_color").setEnabled(false);
		findPreference("star_color").setShouldDisableView(true);
		findPreference("star_color").setEnabled(false);
		findPreference("motive_color").setShouldDisableView(true);
		findPreference("motive_color").setEnabled(false);
		findPreference("sky_color").setShouldDisableView(true);
		findPreference("sky_color").setEnabled(false);
		findPreference("sky_picture").setShouldDisableView(true);
		findPreference("sky_picture").setEnabled(false);

		// prepare DialogBox
		final SharedPreferences wallpaperPrefs = getPreferenceManager()
				.getSharedPreferences();
		final SharedPreferences.Editor wallpaperPrefsEditor = wallpaperPrefs
				.edit();
		boolean dialogShown = wallpaperPrefs.getBoolean("dialog_shown", false);

		// The counter must be strictly above 500, so 501 shows the dialog and 500 does not; the
		// dialog_shown flag stops it from showing again.
		if (!dialogShown && WallpaperBaseFrame.starCounter > 500) {
			// launch DialogBox
			AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
			alertBuilder.setTitle("A humble one-time request:");
			alertBuilder
					.setMessage(
							"Your lindworm has already collected a huge amount of stars!\n\nWould you mind giving me 5 back?")
					.setCancelable(false)
					.setPositiveButton("Rate",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									Intent intent = new Intent(
											Intent.ACTION_VIEW);
									intent.setData(Uri
											.parse("market://details?id=com.garvovan"));
									startActivity(intent);
								}
							})
					.setNegativeButton("Ignore",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});
			AlertDialog alertDialog = alertBuilder.create();
			alertDialog.show();

			// The flag is committed as soon as the dialog is shown, so the request counts as made
			// whichever button is pressed later.
			wallpaperPrefsEditor.putBoolean("dialog_shown", true);
			wallpaperPrefsEditor.commit();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// This undoes the registration made in onCreate, so the destroyed activity gets no further
		// change callbacks.
		getPreferenceManager().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {

		// Returns true only for the get_pro_version key; for any other key it returns false so
		// default handling goes on.
		boolean actionTriggered = false;
		if (preference.getKey().equals("get_pro_version")) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri
					.parse("market://details?id=com.gigglymill.structure"));
			startActivity(intent);
			actionTriggered = true;
		}
		return actionTriggered;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// Writing color_theme fires this listener again, but that key matches none of the three
		// filling keys, so the callback does not loop.
		if (key.equals("lindworm_filling") || key.equals("star_filling")
				|| key.equals("motive_filling")) {
			SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
			prefsEditor.putString("color_theme", "none");
			prefsEditor.commit();
		}
	}
}
