/*
 * Drives the Settings preference screen under Robolectric as a user would: each test clicks
 * entries found in the screen's root adapter, answers the picker, list dialog or seek-bar dialog
 * that opens, and then checks the value stored in the default SharedPreferences and the summary
 * shown. The helpers click, choose and pick share the activity built in setUp, and they idle the
 * main looper after each step so dialogs, results and preference listeners have run before any
 * assertion. The last test follows the instructions entry into InstructionsActivity and pages
 * through it.
 */
package com.velvadex.djlive;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static com.velvadex.djlive.HostEngine.song;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen's jobs, used as a person would use them, and the instructions. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * Default store for the application; the tests read it to see what each choice persisted.
	 */
	private SharedPreferences prefs;
	private Settings settings;

	@Before
	public void setUp() {
		prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		// setup() runs create, start and resume, so the preference list and its adapter exist
		// before any click.
		settings = Robolectric.buildActivity(Settings.class).setup().get();
		// Runs anything posted during startup, so the first click sees a settled screen.
		shadowOf(getMainLooper()).idle();
	}

	/** Clicks the entry with this key, or with this title where it has no key. */
	private Preference click(String keyOrTitle) {
		// The root adapter holds the entries in list order, so an adapter index doubles as the
		// list position passed to performItemClick.
		ListAdapter entries = settings.getPreferenceScreen().getRootAdapter();
		for (int i = 0; i < entries.getCount(); i++) {
			Preference p = (Preference) entries.getItem(i);
			// Titles are CharSequences, hence contentEquals; an entry with no key still matches by
			// its title, as the instructions entry does in job17.
			if (keyOrTitle.equals(p.getKey()) || keyOrTitle.contentEquals(p.getTitle())) {
				settings.getListView().performItemClick(null, i, 0);
				// Lets the click's dialog, activity start or toast happen before the caller looks
				// for it.
				shadowOf(getMainLooper()).idle();
				return p;
			}
		}
		// Fails the test rather than returning null, so a renamed key shows up here.
		throw new AssertionError("no entry " + keyOrTitle);
	}

	/** Opens a list entry and picks the item at this index. */
	private void choose(String key, int index) {
		click(key);
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, index, 0);
		// Lets the dialog's pick be stored before the caller reads the preference.
		shadowOf(getMainLooper()).idle();
	}

	private ShadowActivity.IntentForResult pick(String key) {
		click(key);
		// The request Settings started for a result; the same request is later answered with
		// receiveResult.
		ShadowActivity.IntentForResult picker = shadowOf(settings).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
		assertEquals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, picker.intent.getData());
		return picker;
	}

	@Test
	public void job12_theAudioPickerChoosesEachDecksSong() {
		// Each song is added to the media library so that its title can be read back for the
		// entry's summary.
		Uri songA = song("Artist A", "Song A", 1000);
		Uri songB = song("Artist B", "Song B", 1000);
		ShadowActivity.IntentForResult picker = pick("pref_song");
		shadowOf(settings).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(songA));
		assertEquals(songA.toString(), prefs.getString("pref_song1_uri", null));
		assertEquals("Song A", settings.findPreference("pref_song").getSummary());

		picker = pick("pref_song_2");
		// A cancelled pick with no data leaves pref_song2_uri unset, and the same request can
		// still be answered afterwards.
		shadowOf(settings).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
		assertNull(prefs.getString("pref_song2_uri", null));
		shadowOf(settings).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(songB));
		assertEquals(songB.toString(), prefs.getString("pref_song2_uri", null));
		assertEquals("Song B", settings.findPreference("pref_song_2").getSummary());

		// With activity checking on, Robolectric will not start an intent that no activity
		// resolves, as on a device with no music picker; the test expects the error toast rather
		// than a crash.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		click("pref_song");
		assertEquals(settings.getString(R.string.error_no_music_player), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void job13_aPositionTakesADeviceFromTheSlotThatHeldIt() {
		assertEquals("Turntable A", settings.findPreference("pref_device_1").getSummary());
		// Item 1 is the Mixer; slot 1 takes it from slot 2, which held it, and slot 2 receives
		// slot 1's Turntable A, while slot 3 keeps Turntable B.
		choose("pref_device_1", 1);
		assertEquals("Mixer", prefs.getString("pref_device_1", null));
		assertEquals("Turntable A", prefs.getString("pref_device_2", null));
		assertEquals("Turntable B", prefs.getString("pref_device_3", null));
		assertEquals("Mixer", settings.findPreference("pref_device_1").getSummary());
		assertEquals("Turntable A", settings.findPreference("pref_device_2").getSummary());

		// Slot 3 now takes the Mixer from slot 1, which receives slot 3's Turntable B; slot 2 is
		// untouched.
		choose("pref_device_3", 1);
		assertEquals("Turntable B", prefs.getString("pref_device_1", null));
		assertEquals("Mixer", prefs.getString("pref_device_3", null));
		assertEquals("Turntable B", settings.findPreference("pref_device_1").getSummary());
	}

	@Test
	public void job14_theSpinSpeedIsStoredAndNamed() {
		SeekBarPreference speed = (SeekBarPreference) click("pref_record_spin_speed");
		TextView value = speed.getValueTextView();
		// The SeekBar is the dialog layout's third child, after the message and the value text.
		SeekBar bar = (SeekBar) ((ViewGroup) value.getParent()).getChildAt(2);
		// The value text is filled from the stored progress, 0 here, before the bar is moved.
		assertEquals("Normal", value.getText().toString());
		String[] expected = {"Normal", "Fast", "Fast", "Very fast"};
		// Values on either side of two thresholds: 4 still reads Normal and 5 Fast, 14 still Fast
		// and 15 Very fast.
		int[] progress = {4, 5, 14, 15};
		for (int i = 0; i < progress.length; i++) {
			bar.setProgress(progress[i]);
			assertEquals(expected[i], value.getText().toString());
		}
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		// The positive button persists the last progress, 15.
		assertEquals(15, prefs.getInt("pref_record_spin_speed", 0));
	}

	@Test
	public void job15_optionsAreStoredUnderTheWallpapersKeys() {
		// These defaults are already stored when the screen opens, before any choice.
		assertEquals("0", prefs.getString("pref_record_style", null));
		assertEquals("12", prefs.getString("pref_font_size", null));
		assertEquals("20", prefs.getString("pref_refresh_rate", null));
		assertTrue(prefs.getBoolean("pref_touch_fix_1", false));
		// Item indexes map to stored strings: style item 1 stores "1", font item 2 stores "16",
		// rate item 0 stores "10".
		choose("pref_record_style", 1);
		choose("pref_font_size", 2);
		choose("pref_refresh_rate", 0);
		// Each click on a checkbox entry flips its stored boolean; pref_touch_fix_1 starts true,
		// so one click turns it off.
		click("pref_passive");
		click("pref_htc_sense");
		click("pref_touch_fix_1");
		assertEquals("1", prefs.getString("pref_record_style", null));
		assertEquals("16", prefs.getString("pref_font_size", null));
		assertEquals("10", prefs.getString("pref_refresh_rate", null));
		assertTrue(prefs.getBoolean("pref_passive", false));
		assertTrue(prefs.getBoolean("pref_htc_sense", false));
		assertFalse(prefs.getBoolean("pref_touch_fix_1", true));
	}

	@Test
	public void job16_feedbackOpensAnEmailChooser() {
		click("pref_feedback");
		// The feedback click starts a chooser that wraps the mail intent, rather than the mail
		// intent itself.
		Intent chooser = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("message/rfc822", mail.getType());
	}

	@Test
	public void job17_instructionsPageThroughTwoPages() {
		// The instructions entry is found by its title.
		click(settings.getString(R.string.instructions));
		Intent opened = shadowOf(settings).getNextStartedActivity();
		assertEquals(InstructionsActivity.class.getName(), opened.getComponent().getClassName());
		// Builds the instructions activity from the very intent Settings started, as the system
		// would.
		InstructionsActivity help = Robolectric.buildActivity(InstructionsActivity.class, opened).setup().get();
		TextView text = help.findViewById(R.id.text);
		android.widget.Button prev = help.findViewById(R.id.prevBtn);
		android.widget.Button next = help.findViewById(R.id.nextBtn);
		assertEquals(help.getString(R.string.instructions_p1), text.getText().toString());
		// On the first page the previous button is disabled; on the second, the next button is.
		assertFalse(prev.isEnabled());
		next.performClick();
		assertEquals(help.getString(R.string.instructions_p2), text.getText().toString());
		assertFalse(next.isEnabled());
		assertTrue(prev.isEnabled());
		prev.performClick();
		assertEquals(help.getString(R.string.instructions_p1), text.getText().toString());
		assertFalse(prev.isEnabled());
		assertTrue(next.isEnabled());
	}
}
