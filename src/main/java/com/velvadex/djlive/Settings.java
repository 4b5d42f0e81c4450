/*
 * Runs the wallpaper's preference screen. Two entries launch the system audio picker and save the
 * chosen song URIs into the default SharedPreferences, then show the song names as summaries.
 * Three list entries assign a device to each screen slot; a shared change listener swaps values so
 * no device sits in two slots, then refreshes summaries through the handler. A seek bar labels the
 * spin speed, and a feedback entry opens an email chooser.
 */
package com.velvadex.djlive;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.SeekBar;
import android.widget.Toast;

public class Settings extends PreferenceActivity implements Preference.OnPreferenceClickListener, SeekBar.OnSeekBarChangeListener
{
	/**
	 * Defers summary refreshes until after a preference change has been saved.
	 */
	Handler mHandler;

	/**
	 * Device identifiers 0..3, with 0 for an unrecognised device.
	 */
	public static final int DEVICE_UNKNOWN = 0;
	public static final int DEVICE_TURNTABLE_1 = DEVICE_UNKNOWN + 1;
	public static final int DEVICE_TURNTABLE_2 = DEVICE_TURNTABLE_1 + 1;
	public static final int DEVICE_MIXER = DEVICE_TURNTABLE_2 + 1;

	public static final String PREFERENCE_DEVICE_1 = "pref_device_1";
	public static final String PREFERENCE_DEVICE_2 = "pref_device_2";
	public static final String PREFERENCE_DEVICE_3 = "pref_device_3";

	public static final String PREFERENCE_RECORD_STYLE = "pref_record_style";
	public static final String PREFERENCE_FONT_SIZE = "pref_font_size";
	public static final String PREFERENCE_REFRESH_RATE = "pref_refresh_rate";
	public static final String PREFERENCE_ROTATION_SPEED = "pref_record_spin_speed";
	public static final String PREFERENCE_PASSIVE_MODE = "pref_passive";
	public static final String PREFERENCE_TOUCH_FIX_1 = "pref_touch_fix_1";
	public static final String PREFERENCE_ELASTIC = "pref_htc_sense";
	public static final String PREFERENCE_SONG_1_URI = "pref_song1_uri";
	public static final String PREFERENCE_SONG_2_URI = "pref_song2_uri";

	public static final String DEFAULT_PREFERENCE_DEVICE_1 = "Turntable A";
	public static final String DEFAULT_PREFERENCE_DEVICE_2 = "Mixer";
	public static final String DEFAULT_PREFERENCE_DEVICE_3 = "Turntable B";

	public static final String ACTION_PICK_SONG_1 = "com.velvadex.djlive.PICK_SONG_1";
	public static final String ACTION_PICK_SONG_2 = "com.velvadex.djlive.PICK_SONG_2";

	/**
	 * Request codes that tell onActivityResult which song slot the picker result is for.
	 */
	private static final int GET_SONG_1 = 1;
	private static final int GET_SONG_2 = 2;

	public static final int MSG_UPDATE = 1;

	ListPreference mDevicePos1;
	ListPreference mDevicePos2;
	ListPreference mDevicePos3;
	PreferenceScreen mFeedback;
	PreferenceScreen mPickSong;
	PreferenceScreen mPickSong2;
	SeekBarPreference mRotationSpeed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);

		// onPreferenceChange runs before the new value is stored, so reading the devices there
		// would show the old value; posting MSG_UPDATE refreshes summaries after the save.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case MSG_UPDATE:
						updateDevicePositionSummaries();
						break;
				}
			}
		};

		// swaps positions so that no two slots hold the same device
		Preference.OnPreferenceChangeListener devicePosChangeListener = new Preference.OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				Context context = getApplicationContext();

				int newDevice = AppUtils.getDeviceFromString((String) newValue);
				int oldDevice = -1;

				if (preference == mDevicePos1) {
					oldDevice = AppUtils.getDevice1(context);
				} else if (preference == mDevicePos2) {
					oldDevice = AppUtils.getDevice2(context);
				} else if (preference == mDevicePos3) {
					oldDevice = AppUtils.getDevice3(context);
				}

				if (newDevice == AppUtils.getDevice1(context)) {
					mDevicePos1.setValue(AppUtils.getStringValueFromDevice(oldDevice));
				} else if (newDevice == AppUtils.getDevice2(context)) {
					mDevicePos2.setValue(AppUtils.getStringValueFromDevice(oldDevice));
				} else if (newDevice == AppUtils.getDevice3(context)) {
					mDevicePos3.setValue(AppUtils.getStringValueFromDevice(oldDevice));
				}

				mHandler.sendEmptyMessage(MSG_UPDATE);

				// Always accepts the change; the swap has already moved the other slot.
				return true;
			}

		};

		mPickSong = (PreferenceScreen) findPreference("pref_song");
		if (mPickSong != null) {
			mPickSong.setOnPreferenceClickListener(this);
		}

		mPickSong2 = (PreferenceScreen) findPreference("pref_song_2");
		if (mPickSong2 != null) {
			mPickSong2.setOnPreferenceClickListener(this);
		}

		mDevicePos1 = (ListPreference) findPreference("pref_device_1");
		if (mDevicePos1 != null) {
			mDevicePos1.setOnPreferenceChangeListener(devicePosChangeListener);
		}

		mDevicePos2 = (ListPreference) findPreference("pref_device_2");
		if (mDevicePos2 != null) {
			mDevicePos2.setOnPreferenceChangeListener(devicePosChangeListener);
		}

		mDevicePos3 = (ListPreference) findPreference("pref_device_3");
		if (mDevicePos3 != null) {
			mDevicePos3.setOnPreferenceChangeListener(devicePosChangeListener);
		}

		mFeedback = (PreferenceScreen) findPreference("pref_feedback");
		if (mFeedback != null) {
			mFeedback.setOnPreferenceClickListener(this);
		}

		mRotationSpeed = (SeekBarPreference) findPreference("pref_record_spin_speed");
		if (mRotationSpeed != null) {
			mRotationSpeed.setOnSeekBarChangeListener(this);
		}

		updateSongSummaries();
		updateDevicePositionSummaries();

	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		boolean rtn = false;

		if (preference == mPickSong) {
			pickSong1();
			rtn = true;
		} else if (preference == mPickSong2) {
			pickSong2();
			rtn = true;
		} else if (preference == mFeedback) {
			Intent i = new Intent(Intent.ACTION_SEND);
			i.setType("message/rfc822");
			i.putExtra(Intent.EXTRA_EMAIL, new String[] { "info@feedback.example" });
			i.putExtra(Intent.EXTRA_SUBJECT, "DJ Live Wallpaper Feedback");
			startActivity(Intent.createChooser(i, "Select email application."));
		}

		return rtn;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Uri songUri;
		SharedPreferences.Editor e;

		switch (requestCode) {
		case GET_SONG_1:
			// Cancelled or failed picks store nothing; commit writes synchronously, so the summary
			// refresh that follows sees the new URI.
			if (resultCode == Activity.RESULT_OK) {
				songUri = data.getData();

				e = PreferenceManager.getDefaultSharedPreferences(this).edit();

				e.putString(PREFERENCE_SONG_1_URI, songUri.toString());

				e.commit();

				updateSongSummaries();
			}
			break;
		case GET_SONG_2:
			if (resultCode == Activity.RESULT_OK) {
				songUri = data.getData();

				e = PreferenceManager.getDefaultSharedPreferences(this).edit();

				e.putString(PREFERENCE_SONG_2_URI, songUri.toString());

				e.commit();

				updateSongSummaries();
			}
			break;
		}
	}

	/**
	 * An empty or missing song name leaves the existing summary in place.
	 */
	private void updateSongSummaries() {
		if (mPickSong != null) {
			Uri song1Uri = AppUtils.getSong1Uri(getApplicationContext());

			String songName1 = AppUtils.getSongNameFromUri(getApplicationContext(), song1Uri);
			if (!TextUtils.isEmpty(songName1)) {
				mPickSong.setSummary(songName1);
			}
		}

		if (mPickSong2 != null) {
			Uri song2Uri = AppUtils.getSong2Uri(getApplicationContext());
			String songName2 = AppUtils.getSongNameFromUri(getApplicationContext(), song2Uri);
			if (!TextUtils.isEmpty(songName2)) {
				mPickSong2.setSummary(songName2);
			}
		}
	}

	private void updateDevicePositionSummaries() {
		Context context = getApplicationContext();

		if (mDevicePos1 != null) {
			mDevicePos1.setSummary(AppUtils.getStringFromDevice(context, AppUtils.getDevice1(context)));
		}

		if (mDevicePos2 != null) {
			mDevicePos2.setSummary(AppUtils.getStringFromDevice(context, AppUtils.getDevice2(context)));
		}

		if (mDevicePos3 != null) {
			mDevicePos3.setSummary(AppUtils.getStringFromDevice(context, AppUtils.getDevice3(context)));
		}
	}

	/**
	 * Asks for an audio item from external storage; if no app can handle it, a toast is shown
	 * instead of crashing.
	 */
	private void pickSong1() {
		try {
			Intent i = new Intent(Intent.ACTION_PICK);

			i.addCategory(Intent.CATEGORY_OPENABLE);

			i.setDataAndType(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "vnd.android.cursor.dir/audio");

			startActivityForResult(i, GET_SONG_1);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, getString(R.string.error_no_music_player), Toast.LENGTH_LONG).show();

		}
	}

	private void pickSong2() {
		try {
			Intent i = new Intent(Intent.ACTION_PICK);

			i.addCategory(Intent.CATEGORY_OPENABLE);

			i.setDataAndType(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "vnd.android.cursor.dir/audio");

			startActivityForResult(i, GET_SONG_2);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, getString(R.string.error_no_music_player), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (mRotationSpeed.getValueTextView() != null) {
			String text;

			if (progress < 5) {
				text = getString(R.string.normal);
			} else if (progress < 15) {
				text = getString(R.string.fast);
			} else {
				text = getString(R.string.very_fast);
			}

			mRotationSpeed.getValueTextView().setText(text);
		}

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

}
