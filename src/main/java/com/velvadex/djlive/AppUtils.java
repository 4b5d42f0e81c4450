/*
 * Maps device ids to display strings and back, reads the device and song choices saved in the
 * default shared preferences, and looks up track details through the content resolver. Device
 * preferences hold English names, which getDeviceFromString turns back into Settings constants,
 * while getStringValueFromDevice produces the same names from a constant. A saved song is stored
 * as a URI string and parsed by getSong1Uri or getSong2Uri. getSongDataFromUri then queries its
 * artist, title and duration, and getSongNameFromUri keeps only the title.
 */
package com.velvadex.djlive;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;

/**
 * Util for retriving common app preferences
 */
public class AppUtils {

	private static final String TAG = "AppUtils";

	/**
	 * Column order matters: getSongDataFromUri reads index 0 as the artist, 1 as the title and 2
	 * as the duration.
	 */
	private static final String[] TRACK_PROJECTION = new String[] {
		MediaStore.Audio.Media.ARTIST, 
		MediaStore.Audio.Media.TITLE, 
		MediaStore.Audio.Media.DURATION
	};
	
	private static final String[] ART_PROJECTION = new String[] {
		"_data", "_size"
	};
	
	/**
	 * Returns the localized label from string resources, and an empty string for any id not
	 * matched below.
	 */
	public static String getStringFromDevice(Context ctx, int deviceID) {
		String s = "";
		switch (deviceID) {
		case Settings.DEVICE_TURNTABLE_1:
			s = ctx.getString(R.string.tt_a);
			break;
		case Settings.DEVICE_TURNTABLE_2:
			s = ctx.getString(R.string.tt_b);
			break;
		case Settings.DEVICE_MIXER:
			s = ctx.getString(R.string.mixer);
			break;
		}
		return s;
	}
	
	/**
	 * These literals must match the ones getDeviceFromString compares against and the preference
	 * defaults in getDevice1 to getDevice3, so changing one means changing all of them.
	 */
	public static String getStringValueFromDevice(int deviceID) {
		String s = "";
		switch (deviceID) {
		case Settings.DEVICE_TURNTABLE_1:
			s = "Turntable A";
			break;
		case Settings.DEVICE_TURNTABLE_2:
			s = "Turntable B";
			break;
		case Settings.DEVICE_MIXER:
			s = "Mixer";
			break;
		}
		return s;

	}
	
	/**
	 * Null or unrecognised text gives DEVICE_UNKNOWN, and matching is exact and case-sensitive, so
	 * "mixer" also gives DEVICE_UNKNOWN.
	 */
	public static int getDeviceFromString(String s) {
		if (s == null) {
			return Settings.DEVICE_UNKNOWN;
		} else {
			int result = Settings.DEVICE_UNKNOWN;
			if (s.equals("Turntable A")) {
				result = Settings.DEVICE_TURNTABLE_1;
			} else if (s.equals("Turntable B")) {
				result = Settings.DEVICE_TURNTABLE_2;
			}
			if (s.equals("Mixer"))
				result = Settings.DEVICE_MIXER;
			return result;
		}
	}
	
	/**
	 * Returns device that position 1 is set to
	 */
	public static int getDevice1(Context ctx) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		// With nothing saved, positions 1, 2 and 3 resolve to turntable A, the mixer and turntable
		// B.
		String selection = prefs.getString("pref_device_1", "Turntable A");
		return getDeviceFromString(selection);
	}
	
	public static int getDevice2(Context ctx) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		String selection = prefs.getString("pref_device_2", "Mixer");
		return getDeviceFromString(selection);
	}
	
	public static int getDevice3(Context ctx) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		String selection = prefs.getString("pref_device_3", "Turntable B");
		return getDeviceFromString(selection);
	}
	
	public static Uri getSong1Uri(Context ctx) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		// A null default means no song has been saved, and the caller then gets null rather than a
		// parsed Uri.
		String uriString = prefs.getString("pref_song1_uri", null);
		Uri songUri = null;
		if (uriString != null) {
			songUri = Uri.parse(uriString);
		}
		return songUri;
	}
	
	public static Uri getSong2Uri(Context ctx) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		String uriString = prefs.getString("pref_song2_uri", null);
		Uri songUri = null;
		if (uriString != null) {
			songUri = Uri.parse(uriString);
		}
		return songUri;
	}
	
	public static SongData getSongDataFromUri(Context ctx, Uri uri) {
		SongData data = null;
		if (uri == null) {
			return null;
		} else {
				// The query can return a null cursor, in which case data stays null.
				Cursor c = ctx.getContentResolver().query(uri, TRACK_PROJECTION, null, null, null);
				if (c != null) {
					try {
			    		// Only the first row is read, and an empty result leaves data null; if a
			    		// column read throws after the SongData is created, the exception is
			    		// logged and the partly filled object is still returned.
			    		if (c.moveToFirst()) {
			                data = new SongData();
			                data.Artist = c.getString(0);
			                data.SongName = c.getString(1);
			                data.Duration = c.getInt(2);
			    		}
					} catch (Exception e) {
						Log.e(TAG, "Exception in setSongUri: " + e);
					}
				    // The close sits after the try, so the cursor is closed both after a normal
				    // read and after a caught exception.
				    c.close();
				}
		}
		return data;
	}
	
	/**
	 * Returns null when the uri is null, the query gives no cursor, or no row is found.
	 */
	public static String getSongNameFromUri(Context ctx, Uri uri) {
		SongData data = getSongDataFromUri(ctx, uri);
		return data != null ? data.SongName : null;
	}
}
