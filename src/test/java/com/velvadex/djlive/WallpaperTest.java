/*
 * Runs the live wallpaper's engine through HostEngine on a bitmap-backed surface with native
 * graphics, feeding it taps as launcher commands and raw touches as MotionEvents. It then reads
 * private sprites, records, levers and texts by field name to check positions, playback, volumes
 * and stored preferences. setUp adds two songs to the media library, a three-minute one and a
 * two-second one; startWithSongs stores both as the decks' songs before starting an engine. Time
 * advances by idling the main looper, which runs frame drawing, playback and animations, so each
 * step's effects are in place before the next assertion.
 */
package com.velvadex.djlive;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static com.velvadex.djlive.HostEngine.field;
import static com.velvadex.djlive.HostEngine.song;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The wallpaper's jobs, driven as the wallpaper framework drives the engine. On a 1010 x 600
 * surface at mdpi, deck A spans x 0-340 (y 120-480), the mixer 340-670 (y 90-510) and deck B
 * 670-1010, so deck A's play button is at (40, 441), eject (94, 451), lock (262, 450), record
 * centre (154, 308), pitch lever (303, 370); the volume levers at (442, 411) and (568, 411), the
 * crossfader at (503, 481).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {
	private SharedPreferences prefs;
	private Uri songA;
	private Uri songB;

	@Before
	public void setUp() {
		// Writes made here reach the running engine at once, as job10 and job11 show.
		prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		// 180000 ms gives a three-minute song; deck B's 2000 ms song lets job10 wait past its end.
		songA = song("Artist A", "Song A", 180000);
		songB = song("Artist B", "Song B", 2000);
	}

	private HostEngine startWithSongs() {
		// commit() writes synchronously, so the songs are stored before the engine starts and
		// reads them.
		prefs.edit().putString("pref_song1_uri", songA.toString()).putString("pref_song2_uri", songB.toString()).commit();
		return HostEngine.start(false, 1010, 600);
	}

	private static void idle(int ms) {
		// Advances the main looper's clock by this many milliseconds, running each task due in
		// that span; idle(0) runs only what is already due.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static Sprite sprite(HostEngine e, String name) {
		return e.get(name);
	}

	private static MediaPlayer player(Record r) {
		// Null where a deck has no player, as in passive mode.
		return field(r, "mSong");
	}

	private static void assertOrder(HostEngine e, float a, float mixer, float b) {
		assertEquals(a, sprite(e, "mTurntableASprite").getX(), 0);
		assertEquals(mixer, sprite(e, "mMixerSprite").getX(), 0);
		assertEquals(b, sprite(e, "mTurntableBSprite").getX(), 0);
	}

	/** How far deck A's record turns while its song plays one second. */
	private static float turnInOneSecond(HostEngine e) {
		// Draws a frame before reading the start angle and another after one second, so the
		// returned turn covers exactly that second.
		Sprite record = ((Record) e.get("mRecord1")).getSprite();
		e.drawFrame();
		float start = record.mRotation;
		idle(1000);
		e.drawFrame();
		return record.mRotation - start;
	}

	@Test
	public void job1_showsTheDecksInTheStoredOrderAndDrawsFrames() {
		// Stored order, left to right: Turntable B, Turntable A, Mixer.
		prefs.edit().putString("pref_device_1", "Turntable B").putString("pref_device_2", "Turntable A")
				.putString("pref_device_3", "Mixer").commit();
		HostEngine e = HostEngine.start(false, 1010, 1400);
		// Each section starts where the previous one ends: B at 0, A at 340 (B's width), the mixer
		// at 680.
		assertOrder(e, 340, 680, 0);
		// The 1400 px height is 800 px more than 600, so the sections shift down by 400: deck A's
		// top 120 becomes 520 and the mixer's 90 becomes 490.
		assertEquals(520, sprite(e, "mTurntableASprite").getY(), 0);
		assertEquals(490, sprite(e, "mMixerSprite").getY(), 0);
		assertEquals(0xff22262c, e.bitmap.getPixel(300, 700));
		// deck A's label, cyan, at 105 dp across and 70 dp down its base
		assertTrue(cyanIn(e.bitmap, 340 + 105, 520 + 58));
		// Counts canvas locks from here; one second at the default rate of 20 should give 20
		// frames, give or take one.
		e.frames = 0;
		idle(1000);
		assertEquals(20, e.frames, 1);

		// A preview started with the same stored order still shows the default one.
		assertOrder(HostEngine.start(true, 1010, 600), 0, 340, 670);
		// Checks the manifest: the wallpaper service action resolves to DJWallpaper.
		Intent bind = new Intent(WallpaperService.SERVICE_INTERFACE);
		assertEquals(DJWallpaper.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
				.resolveService(bind, 0).serviceInfo.name);
	}

	private static boolean cyanIn(Bitmap bitmap, int left, int top) {
		// Scans a 12 x 12 block from the given corner and accepts any pixel with little red and
		// much green and blue.
		for (int x = left; x < left + 12; x++) {
			for (int y = top; y < top + 12; y++) {
				int pixel = bitmap.getPixel(x, y);
				if (Color.red(pixel) < 64 && Color.green(pixel) > 192 && Color.blue(pixel) > 192) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void job2_scrollingPansEveryPartAndSkipsSectionsOffScreen() {
		HostEngine e = HostEngine.start(false, 480, 600);
		// Offset 1 with a step of 0.25 scrolls all the way right.
		e.onOffsetsChanged(1, 0, 0.25f, 0, 0, 0);
		// twice the mixer's width over the screen's: -480 px * 660 / 480
		assertOrder(e, -660, -320, 10);
		// Parts follow their deck's sprite: the record at +44, the play button at +15, the display
		// text at +105 px.
		assertEquals(-660 + 44, ((Record) e.get("mRecord1")).getSprite().getX(), 0);
		assertEquals(-660 + 15, ((Button) e.get("mPlayButton1")).getSprite().getX(), 0);
		assertEquals(-660 + 105, ((Text) e.get("mDisplayText1")).mX, 0);
		// Deck A ends at 340 - 660 = -320, left of the screen, so it counts as not visible.
		assertFalse(e.mIsTurntableAVisible);
		assertTrue(e.mIsMixerVisible && e.mIsTurntableBVisible);
		Sprite lightA = e.get("mDeckLight1");
		Sprite lightB = e.get("mDeckLight2");
		int frameA = lightA.mCurrentFrameIndex;
		int frameB = lightB.mCurrentFrameIndex;
		// Over 100 ms only the visible deck B's light advances its frame; off-screen deck A's
		// stays put.
		idle(100);
		assertEquals(frameA, lightA.mCurrentFrameIndex);
		assertNotEquals(frameB, lightB.mCurrentFrameIndex);

		// elastic screens: shifted by an eighth of the screen and scaled by 4/3
		prefs.edit().putBoolean("pref_htc_sense", true).commit();
		// Sends the same offsets again so the pan is recomputed with the elastic preference on.
		e.onOffsetsChanged(1, 0, 0.25f, 0, 0, 0);
		assertEquals(-770, sprite(e, "mTurntableASprite").getX(), 0.01);
	}

	@Test
	public void job3_tapOnPlayTogglesTheSongOrOpensTheSettings() {
		HostEngine e = startWithSongs();
		Record a = e.get("mRecord1");
		// HostEngine.tap reports 25 px higher, and the default touch fix moves the tap back onto
		// the play button.
		e.tap(40, 441);
		assertTrue(a.isPlaying() && player(a).isPlaying());
		idle(1000);
		// After one second: the position with hundredths, and the 180000 ms length shown as 03:00.
		assertEquals("00:01.00 / 03:00", ((Text) e.get("mDurationText1")).mText);
		e.tap(40, 441);
		assertFalse(a.isPlaying() || player(a).isPlaying());

		// without the touch fix the tap is taken where the launcher reports it
		prefs.edit().putBoolean("pref_touch_fix_1", false).commit();
		// Reported at y 416 and taken there, the tap misses the play button.
		e.tap(40, 441);
		assertFalse(a.isPlaying());
		e.onCommand("android.wallpaper.tap", 40, 441, 0, null, false);
		assertTrue(a.isPlaying());

		prefs.edit().remove("pref_song2_uri").commit();
		// Deck B's play button with no song stored for it: the tap starts the settings action
		// instead.
		e.onCommand("android.wallpaper.tap", 710, 441, 0, null, false);
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("com.velvadex.djlive.LAUNCH_SETTINGS", started.getAction());
		assertEquals(Settings.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(started, 0).activityInfo.name);

		// a preview takes touches on the play button
		HostEngine preview = HostEngine.start(true, 1010, 600);
		// A preview gets raw touches; a press and a release on the button play the record.
		preview.touch(MotionEvent.ACTION_DOWN, 40, 441);
		preview.touch(MotionEvent.ACTION_UP, 40, 441);
		assertTrue(((Record) preview.get("mRecord1")).isPlaying());
	}

	@Test
	public void job4_ejectClearsTheStoredSong() {
		HostEngine e = startWithSongs();
		Record a = e.get("mRecord1");
		// mDisplayText2 holds deck A's song title here.
		assertEquals("Song A", ((Text) e.get("mDisplayText2")).mText);
		e.tap(94, 451);
		assertNull(prefs.getString("pref_song1_uri", null));
		assertFalse(a.hasSong());
		assertEquals("", ((Text) e.get("mDisplayText2")).mText);
		assertTrue(((Record) e.get("mRecord2")).hasSong());
	}

	@Test
	public void job5_aLockedDeckIgnoresItsControls() {
		HostEngine e = startWithSongs();
		Record a = e.get("mRecord1");
		e.tap(262, 450);
		assertEquals("Turntable A locked", ShadowToast.getTextOfLatestToast());

		e.tap(40, 441);
		e.tap(94, 451);
		assertFalse(a.isPlaying());
		assertTrue(a.hasSong());
		// Dragging the pitch lever up 50 px leaves its sprite at 362; unlocked, the same drag
		// reaches 312, as job7 shows.
		e.touch(MotionEvent.ACTION_DOWN, 303, 370);
		e.touch(MotionEvent.ACTION_MOVE, 303, 320);
		assertEquals(362, ((Lever) e.get("mPitchLever1")).getSprite().getY(), 0);
		// Press 50 px right of the record centre, then move a quarter turn to 50 px below it;
		// unlocked this would seek, but here the position stays 0.
		e.touch(MotionEvent.ACTION_DOWN, 204, 308);
		e.touch(MotionEvent.ACTION_MOVE, 154, 358);
		assertEquals(0, a.getPlaybackPos());

		// Locking deck A leaves deck B's controls working.
		e.tap(710, 441);
		assertTrue(((Record) e.get("mRecord2")).isPlaying());
		e.tap(262, 450);
		assertEquals("Turntable A unlocked", ShadowToast.getTextOfLatestToast());
		e.tap(40, 441);
		assertTrue(a.isPlaying());

		// in a preview, a press on the lock that is released elsewhere leaves it pressed for no later touch
		HostEngine preview = HostEngine.start(true, 1010, 600);
		ToggleButton lock = preview.get("mLockButton1");
		// A press on the lock released away from it, then a press away from it released on it:
		// neither pair counts as a press on the lock, so its state stays off.
		preview.touch(MotionEvent.ACTION_DOWN, 262, 450);
		preview.touch(MotionEvent.ACTION_UP, 500, 300);
		preview.touch(MotionEvent.ACTION_DOWN, 20, 200);
		preview.touch(MotionEvent.ACTION_UP, 262, 450);
		assertFalse(lock.getToggleState());
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void job3_onADenseScreenTheTouchFixAllowsForItsTallerStatusBar() {
		// Same layout at twice the density: 2020 x 1200 px.
		HostEngine e = HostEngine.start(false, 2020, 1200);
		Rect play = ((Button) e.get("mPlayButton1")).getSprite().mCollideRect;
		// the launcher reports a tap on the play button's top row 25 dp, 50 px, higher
		e.onCommand("android.wallpaper.tap", play.left + 2, play.top + 1 - 50, 0, null, false);
		// No song is stored, so a hit on the play button starts settings; the launch shows that
		// the 50 px shift was undone.
		assertEquals("com.velvadex.djlive.LAUNCH_SETTINGS",
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
	}

	@Test
	public void job6_draggingTheRecordSeeksTheSong() {
		HostEngine e = startWithSongs();
		Record a = e.get("mRecord1");
		e.tap(40, 441);
		idle(1000);
		int before = player(a).getCurrentPosition();
		// Holding the record pauses its player.
		e.touch(MotionEvent.ACTION_DOWN, 204, 308);
		assertFalse(player(a).isPlaying());
		// a quarter turn clockwise round the centre: 90 degrees * 30 ms
		e.touch(MotionEvent.ACTION_MOVE, 154, 358);
		// Runs the posted seek before the position is read.
		idle(0);
		assertEquals(before + 2700, player(a).getCurrentPosition());
		e.touch(MotionEvent.ACTION_UP, 154, 358);
		// Releasing the record resumes playback.
		assertTrue(player(a).isPlaying());

		// a slow drag, half a degree a move, seeks 15 ms a move
		e.touch(MotionEvent.ACTION_DOWN, 204, 308);
		before = player(a).getCurrentPosition();
		for (int i = 1; i <= 10; i++) {
			double angle = Math.toRadians(i / 2.0);
			// Each point lies on the radius-50 circle round the centre (154, 308), starting from
			// angle 0 at the press point (204, 308).
			e.touch(MotionEvent.ACTION_MOVE, (float) (154 + 50 * Math.cos(angle)), (float) (308 + 50 * Math.sin(angle)));
			idle(0);
		}
		// Ten moves of half a degree make 5 degrees; at 30 ms a degree that is 150 ms, within 10
		// ms.
		assertEquals(before + 150, player(a).getCurrentPosition(), 10);
	}

	@Test
	public void job7_thePitchLeverChangesHowFastTheRecordTurns() {
		HostEngine e = startWithSongs();
		e.tap(40, 441);
		float normal = turnInOneSecond(e);
		// 60 degrees a second, that is 0.06 a millisecond, within one degree.
		assertEquals(60, normal, 1);
		// slid to the top of its 50 dp travel, and held past it
		e.touch(MotionEvent.ACTION_DOWN, 303, 370);
		// A 70 px move is more than the travel, so the sprite stops 50 px above 362, at 312.
		e.touch(MotionEvent.ACTION_MOVE, 303, 300);
		e.touch(MotionEvent.ACTION_UP, 303, 300);
		assertEquals(312, ((Lever) e.get("mPitchLever1")).getSprite().getY(), 0);
		// At the top the rate drops by 1/30 degree a millisecond: 0.06 - 0.0333 = 0.0267, about
		// 26.7 degrees in a second.
		assertEquals(1000 * (0.06f - 1 / 30f), turnInOneSecond(e), 1);
	}

	@Test
	public void job8_volumeLeversSetTheDeckVolumeAndMeter() {
		HostEngine e = startWithSongs();
		Record a = e.get("mRecord1");
		e.tap(40, 441);
		VolumeDisplay meter = e.get("mVolumeDisplay1");
		e.touch(MotionEvent.ACTION_DOWN, 442, 411);
		// Moving deck A's volume lever up 30 px gives full volume 1 and meter variation 6.
		e.touch(MotionEvent.ACTION_MOVE, 442, 381);
		assertEquals(1f, shadowOf(player(a)).getLeftVolume(), 0.001);
		assertEquals(6, (int) field(meter, "mVariation"));
		// pushed past the bottom of its travel
		e.touch(MotionEvent.ACTION_MOVE, 442, 480);
		assertEquals(0f, shadowOf(player(a)).getLeftVolume(), 0.001);
		assertEquals(0, (int) field(meter, "mVariation"));
		// Half a second later the meter reads 0 as well.
		idle(500);
		assertEquals(0f, meter.getVolume(), 0);
	}

	@Test
	public void job9_theCrossfaderFadesOutTheDeckItMovesAwayFrom() {
		HostEngine e = startWithSongs();
		Record a = e.get("mRecord1");
		Record b = e.get("mRecord2");
		e.tap(40, 441);
		e.tap(710, 441);
		e.touch(MotionEvent.ACTION_DOWN, 503, 481);
		// A 15 px move toward deck B is half the crossfader's travel; deck B keeps the base 0.7.
		e.touch(MotionEvent.ACTION_UP, 518, 481);
		// half way toward B: 1 - 1.2 * 0.5 of the base 0.7
		assertEquals(0.28f, shadowOf(player(a)).getLeftVolume(), 0.001);
		assertEquals(0.7f, shadowOf(player(b)).getLeftVolume(), 0.001);

		// past its end the lever stops at 30 dp and deck A's volume at 0
		e.touch(MotionEvent.ACTION_DOWN, 518, 481);
		// Here 1 - 1.2 * 1 would fall below zero, and deck A's volume is expected at 0.
		e.touch(MotionEvent.ACTION_UP, 700, 481);
		assertEquals(525, ((Lever) e.get("mCrossFader")).getSprite().getX(), 0);
		assertEquals(0f, shadowOf(player(a)).getLeftVolume(), 0.001);
		assertEquals(0.7f, shadowOf(player(b)).getLeftVolume(), 0.001);
	}

	@Test
	public void job10_settingsTakeEffectAtOnce() {
		HostEngine e = startWithSongs();
		Record a = e.get("mRecord1");
		prefs.edit().putString("pref_device_1", "Turntable B").putString("pref_device_2", "Mixer")
				.putString("pref_device_3", "Turntable A").commit();
		// The new order applies at once: Turntable A moves to 670, the mixer stays at 340,
		// Turntable B goes to 0.
		assertOrder(e, 670, 340, 0);

		// Record style 0 shows the CD frames; style 1 switches to the record frames.
		assertSame(SharedResources.CDFrames[0], a.getSprite().mCurrentBitmap);
		prefs.edit().putString("pref_record_style", "1").putString("pref_font_size", "16")
				.putString("pref_refresh_rate", "10").putInt("pref_record_spin_speed", 10).commit();
		assertSame(SharedResources.RecordFrames[0], a.getSprite().mCurrentBitmap);
		assertEquals(16, ((Paint) e.get("mPaint")).getTextSize(), 0);
		// Spin speed 10 becomes a modifier of 0.1.
		assertEquals(0.1f, (float) field(a, "mRotationSpeedModifier"), 0);
		e.frames = 0;
		idle(1000);
		// At refresh rate 10, one second gives about 10 frames.
		assertEquals(10, e.frames, 1);

		// deck B's two-second song plays to its end
		e.tap(40, 441);
		// With Turntable B now at x 0, the tap at (40, 441) hit deck B's play button; three
		// seconds outlast its two-second song.
		idle(3000);
		Record b = e.get("mRecord2");
		assertFalse(b.isPlaying());
		// Once its song has ended, the deck has stopped and its position reads zero again.
		assertEquals("00:00.00 / 00:02", ((Text) e.get("mDurationText2")).mText);

		// the media scanner finished: both decks read their songs again
		ContentValues retitled = new ContentValues();
		retitled.put(MediaStore.Audio.Media.TITLE, "Retitled");
		RuntimeEnvironment.getApplication().getContentResolver().update(songA, retitled, null, null);
		// After the scanner-finished broadcast the decks read their titles from the library again.
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent(Intent.ACTION_MEDIA_SCANNER_FINISHED, Uri.parse("file:///sdcard")));
		// Delivers the broadcast.
		idle(0);
		assertEquals("Retitled", ((Text) e.get("mDisplayText2")).mText);
	}

	@Test
	public void job11_passiveDecksSpinSilentlyAndIgnoreTheUser() throws InterruptedException {
		HostEngine e = startWithSongs();
		Record a = e.get("mRecord1");
		Record b = e.get("mRecord2");
		e.touch(MotionEvent.ACTION_DOWN, 303, 370);
		e.touch(MotionEvent.ACTION_MOVE, 303, 320);
		// The pitch lever is pushed to the top, as in job7, before passive mode starts.
		e.touch(MotionEvent.ACTION_UP, 303, 320);
		e.tap(40, 441);
		idle(1000);
		prefs.edit().putInt("pref_record_spin_speed", 10).putBoolean("pref_passive", true).commit();
		assertTrue(a.isPlaying() && b.isPlaying());
		assertNull(player(a));
		assertNull(player(b));
		// a passive record turns with the wall clock, 0.1 + 0.06 degrees a millisecond
		long startTime = System.currentTimeMillis();
		e.drawFrame();
		float start = a.getSprite().mRotation;
		// Thread.sleep rather than idle, since idling the looper does not move the wall clock; 300
		// ms at 0.16 gives at least 48 degrees.
		Thread.sleep(300);
		e.drawFrame();
		float turned = a.getSprite().mRotation - start;
		// The upper bound uses the measured elapsed time, since a sleep can run long.
		assertTrue(turned >= 300 * 0.16f && turned <= (System.currentTimeMillis() - startTime) * 0.16f);

		// In passive mode taps and record presses are ignored: the deck keeps playing and is not
		// pressed.
		e.tap(40, 441);
		assertTrue(a.isPlaying());
		e.touch(MotionEvent.ACTION_DOWN, 204, 308);
		assertFalse(a.isPressed());

		prefs.edit().putBoolean("pref_passive", false).commit();
		// Leaving passive mode stops both decks and rewinds deck A to 0, with a player again.
		assertFalse(a.isPlaying() || b.isPlaying());
		assertEquals(0, a.getPlaybackPos());
		assertFalse(player(a).isPlaying());
		// the pitch lever, still at the top, governs the record again
		e.tap(40, 441);
		// Same rate as job7's lever at the top, about 26.7 degrees a second.
		assertEquals(1000 * (0.06f - 1 / 30f), turnInOneSecond(e), 1);
	}

	@Test
	public void lightsAndKnobsZigZagThroughTheirFrames() {
		HostEngine e = HostEngine.start(false, 1010, 600);
		Sprite light = e.get("mDeckLight1");
		Sprite knob = e.get("mEffectsKnob2");
		List<Integer> lights = new ArrayList<>();
		List<Integer> knobs = new ArrayList<>();
		// Starts 50 ms in and then samples every 100 ms, so each sample finds the next frame.
		idle(50);
		for (int i = 0; i < 6; i++) {
			lights.add(light.mCurrentFrameIndex);
			knobs.add(knob.mCurrentFrameIndex);
			idle(100);
		}
		// Frames run up and back down over 0 to 2; deck B's knob follows the same sequence.
		assertEquals(Arrays.asList(1, 2, 1, 0, 1, 2), lights);
		assertEquals(lights, knobs);
	}

	@Test
	public void formatDurationGivesMinutesSecondsAndHundredths() {
		assertEquals("02:05.34", DJWallpaper.formatDuration(125430, true));
		// 3600000 ms is 60 minutes; minutes do not roll over into hours, and false drops the
		// hundredths.
		assertEquals("60:00", DJWallpaper.formatDuration(3600000, false));
	}

	@Test
	public void aSongTheLibraryLacksHasNoData() {
		// No song with id 99 was added, so no data comes back; a null URI also gives null.
		assertNull(AppUtils.getSongDataFromUri(RuntimeEnvironment.getApplication(), Uri.parse("content://media/external/audio/media/99")));
		assertNull(AppUtils.getSongNameFromUri(RuntimeEnvironment.getApplication(), null));
	}
}
