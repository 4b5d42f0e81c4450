/*
 * Runs a live wallpaper that draws two turntables and a mixer, plays one song per deck and lets
 * the user scratch, pitch, fade and start the decks by touch. Each engine builds all sprites and
 * controls in its constructor, places them once the surface size is known, then shifts them with
 * the home-screen scroll offset. Two self-reposting loops share the service Handler: drawFrame
 * repaints at the user refresh rate and process advances animations and time displays at a fixed
 * 20 Hz, both only while visible. Preference changes, media-scan broadcasts and button callbacks
 * all feed back into the same engine state.
 */
package com.velvadex.djlive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.widget.Toast;

public class DJWallpaper extends WallpaperService {
	
	/**
	 * Rate of the process loop only; the draw loop uses the separate pref_refresh_rate setting.
	 */
	public static final int PROCESS_REFRESH_RATE = 20;		//in hertz
	/**
	 * Integer division: 1000 / 20 = 50 ms between process ticks.
	 */
	public static final int PROCESS_REFRESH_RATE_MS = 1000 / PROCESS_REFRESH_RATE;

	/**
	 * Scroll shift in pixels, written by onOffsetsChanged and reset to 0 by onSurfaceChanged;
	 * being static, every engine of this service shares one value.
	 */
	public static float mScreenOffsetX = 0;
	/**
	 * A no-argument Handler binds to the looper of the thread that builds the service, so both
	 * render loops run on that thread and touch the same fields without locking.
	 */
	private final Handler mHandler = new Handler();

	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public Engine onCreateEngine() {
		// Each call yields an independent engine with its own controls and media, though all
		// engines share the static offset and the Handler.
		return new DJEngine();
	}

	/**
	 * Formats ms as mm:ss. Minutes do not wrap into hours, so 3,600,000 ms gives "60:00". With
	 * includeFraction the leftover ms are divided by 25 and doubled. Example: 125,430 ms gives 2 min,
	 * 5 s, 430 / 25 = 17, times 2 = 34, so "02:05.34". The fraction is always even and at most 78.
	 */
	public static String formatDuration(int posInMs, boolean includeFraction) {
		int seconds = posInMs / 1000;
		int minutes = seconds / 60;
		seconds = seconds % 60;

		String ret;
		if (includeFraction) {
			// Removing whole minutes and seconds leaves the 0..999 ms inside the current second.
			int fraction = posInMs - minutes * 60 * 1000 - seconds * 1000;
			fraction = fraction / 25;
			fraction *= 2;
			// %02d pads to at least two digits, so 100 minutes or more print as three digits.
			ret = String.format("%02d:%02d.%02d", minutes, seconds, fraction);
		} else
			ret = String.format("%02d:%02d", minutes, seconds);
		return ret;
	}

	/**
	 * Returns 25 dp in pixels: 25 at mdpi, 38 at hdpi, 50 at xhdpi.
	 */
	public int getStatusBarHeight() {
		DisplayMetrics dm = this.getApplicationContext().getResources().getDisplayMetrics();
		float density = dm.density;
		// The height is not measured from the system; it assumes a bar of 25 dp scaled by density.
		int height = Math.round(25 * density);
		return height;
	}
	
	/**
	 * Owns every sprite, control and record of one wallpaper instance and receives their button,
	 * lever, preference and playback-completion callbacks.
	 */
	class DJEngine extends Engine implements ButtonPressListener, LeverChangeListener,
			SharedPreferences.OnSharedPreferenceChangeListener, MediaPlayer.OnCompletionListener {
		private final Paint mPaint = new Paint();
		/**
		 * The -1000 start values keep the sprites far off-screen until setControlPositions runs
		 * with a real surface size.
		 */
		private float mTurntableASpriteX = -1000;
		private float mTurntableASpriteY = -1000;
		private float mMixerSpriteX = -1000;
		private float mMixerSpriteY = -1000;
		private float mTurntableBSpriteX = -1000;
		private float mTurntableBSpriteY = -1000;
		private float mRecord1X = -1000;
		private float mRecord1Y = -1000;
		private float mRecord2X = -1000;
		private float mRecord2Y = -1000;
		private float mPlayButton1X = -1000;
		private float mPlayButton1Y = -1000;
		private float mPlayButton2X = -1000;
		private float mPlayButton2Y = -1000;
		public static final int MESSAGE_STOP_SCRATCH = 1;
		int mCounter1;
		
		/**
		 * After a media scan both decks reload their song from preferences, so titles and
		 * durations follow files added or changed on storage. Registered in the constructor and
		 * unregistered in onDestroy.
		 */
		private BroadcastReceiver mReceiver = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				if (mRecord1 != null) {
					onRecord1Changed();
				}
				if (mRecord2 != null) {
					onRecord2Changed();
				}
			}
		};
	    
	    /**
	     * Posted by drawFrame to itself, forming the repaint loop.
	     */
	    private final Runnable mDrawScene = new Runnable()
	    {
	        public void run()
	        {
	        	drawFrame();
	        }
	    };
	    /**
	     * Posted by process to itself, forming the animation and time-display loop.
	     */
	    private final Runnable mProcessScene = new Runnable()
	    {
	        public void run()
	        {
	        	process();
	        }
	    };
		
		private int mWidth;
		private int mHeight;
		private Sprite mTurntableASprite;
		private Sprite mMixerSprite;
		private Sprite mTurntableBSprite;
		private Sprite mDeckLight1;
		private Sprite mDeckLight1b;
		private Sprite mDeckLight2;
		private Sprite mDeckLight2b;
		private Sprite mEffectsKnob1;
		private Sprite mEffectsKnob2;
		private Record mRecord1;
		private Record mRecord2;
		private Button mPlayButton1;
		private Button mPlayButton2;
		private ToggleButton mLockButton1;
		private ToggleButton mLockButton2;
		private Button mEjectButton1;
		private Button mEjectButton2;
		private Lever mPitchLever1;
		private Lever mPitchLever2;
		private Lever mVolumeLever1;
		private Lever mVolumeLever2;
		private Lever mCrossFader;
		private VolumeDisplay mVolumeDisplay1;
		private VolumeDisplay mVolumeDisplay2;
		private Text mDisplayText1;
		private Text mDisplayText2;
		private Text mDurationText1;
		private Text mDeckLabelText1;
		private Text mDisplayText3;
		private Text mDisplayText4;
		private Text mDurationText2;
		private Text mDeckLabelText2;
		// Default lever positions
		private float mPitchLever1X;
		private float mPitchLever1Y;
		private float mPitchLever2X;
		private float mPitchLever2Y;
		private float mVolumeLever1X;
		private float mVolumeLever1Y;
		private float mVolumeLever2X;
		private float mVolumeLever2Y;
		private float mCrossFaderX;
		private float mCrossFaderY;
		private float mVolumeDisplay1X;
		private float mVolumeDisplay1Y;
		private float mVolumeDisplay2X;
		private float mVolumeDisplay2Y;	
		/**
		 * Starting at -1 makes the first updateDuration write the text, as long as the record does
		 * not report -1 as its position.
		 */
		private int mLastPlaybackPos1 = -1;
		private int mLastPlaybackPos2 = -1;
		/**
		 * Gates the reposting in drawFrame and process; once false, each loop stops after its
		 * current run.
		 */
		private boolean mVisible;
		/**
		 * Switches the offset math in onOffsetsChanged to the launcher style that scrolls with a
		 * 1/8-width lead and 4/3 scale.
		 */
		boolean mIsElasticHomeScreen;
		/**
		 * When set, tap y coordinates get the status bar height added before hit tests in
		 * onCommand.
		 */
		boolean mUseTouchFix1;
		int mDisplayRefreshRate;
		/**
		 * Delay for the draw loop, derived as 1000 / mDisplayRefreshRate; 30 gives 33 ms.
		 */
		int mDisplayRefreshRateMs;
		/**
		 * While on, touches and taps are ignored and both records play on their own at the
		 * spin-speed pitch.
		 */
		boolean mIsPassiveModeOn;
		/**
		 * Set by updateVisibility; false skips both drawing and processing of that device.
		 */
		boolean mIsTurntableAVisible;
		boolean mIsTurntableBVisible;
		boolean mIsMixerVisible;
		float mScaleFactor;
		private int mStatusBarHeight;

		DJEngine() {
			
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(DJWallpaper.this.getApplicationContext());
			
			//scaling
			DisplayMetrics dm = DJWallpaper.this.getApplicationContext().getResources().getDisplayMetrics();
			float density = dm.density;
			
			//init vars
			Context context = DJWallpaper.this.getApplicationContext();
			Uri uri;
			mLastPlaybackPos1 = -1;
			mLastPlaybackPos2 = -1;

		    //register media listener
	        IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_FINISHED);
	        // The media-scanner broadcast carries a file: URI as its data, and an IntentFilter
	        // without a matching data scheme would not receive it.
	        filter.addDataScheme("file");
	        DJWallpaper.this.registerReceiver(mReceiver, filter);

			mPaint.setColor(0xff00ffff);
			// The frame arrays passed to the sprites below are read from SharedResources, so this
			// call has to come first.
			SharedResources.initSharedResources(DJWallpaper.this.getResources());

			mIsElasticHomeScreen = prefs.getBoolean("pref_htc_sense", false);
			mUseTouchFix1 = prefs.getBoolean("pref_touch_fix_1", true);

			// The stored value must be a positive integer string: a non-number throws from
			// Integer.valueOf and "0" throws on the division below.
			String frameRate = prefs.getString("pref_refresh_rate", "" + PROCESS_REFRESH_RATE);
			String fontSize = prefs.getString("pref_font_size", "12");
			String style = prefs.getString("pref_record_style", "0");
			boolean isPassiveEnabled = prefs.getBoolean("pref_passive", false);
			int speedInt = prefs.getInt("pref_record_spin_speed", 0);
			// The spin speed is kept as a whole percentage; 25 becomes a pitch of 0.25.
			float speedFloat = speedInt / 100f;
			int styleInt = Integer.valueOf(style);

			mDisplayRefreshRate = Integer.valueOf(frameRate);
			mDisplayRefreshRateMs = 1000 / mDisplayRefreshRate;
			mIsPassiveModeOn = isPassiveEnabled;

			// All three devices count as visible until the first scroll offset runs
			// updateVisibility.
			mIsTurntableAVisible = true;
			mIsTurntableBVisible = true;
			mIsMixerVisible = true;
			mPaint.setTextSize(Integer.valueOf(fontSize));
			// Computed once here; onCommand adds it to every tap when the touch fix is on.
			mStatusBarHeight = getStatusBarHeight();
						
			mTurntableASprite = new Sprite(mTurntableASpriteX, mTurntableASpriteY, SharedResources.TurntableFrames, 1);
			mMixerSprite = new Sprite(mMixerSpriteX, mMixerSpriteY, SharedResources.MixerFrames, 1);
			mTurntableBSprite = new Sprite(mTurntableBSpriteX, mTurntableBSpriteY, SharedResources.TurntableFrames, 1);

			// The four deck lights and two effects knobs share one setup: start at 0,0, advance
			// their frames with a delay of 2 and zigzag flag set, and get their real places from
			// setControlPositions.
			mDeckLight1 = new Sprite(0, 0, SharedResources.DeckLightFrames, SharedResources.NumDeckLightFrames);
			mDeckLight1.setAnimationDelay(2);
			mDeckLight1.mZigZagAnimation = true;

			mDeckLight1b = new Sprite(0, 0, SharedResources.DeckLightRFrames, SharedResources.NumDeckLightFrames);
			mDeckLight1b.setAnimationDelay(2);
			mDeckLight1b.mZigZagAnimation = true;

			mDeckLight2 = new Sprite(0, 0, SharedResources.DeckLightFrames, SharedResources.NumDeckLightFrames);
			mDeckLight2.setAnimationDelay(2);
			mDeckLight2.mZigZagAnimation = true;

			mDeckLight2b = new Sprite(0, 0, SharedResources.DeckLightRFrames, SharedResources.NumDeckLightFrames);
			mDeckLight2b.setAnimationDelay(2);
			mDeckLight2b.mZigZagAnimation = true;

			mEffectsKnob1 = new Sprite(0, 0, SharedResources.EffectsKnobFrames, SharedResources.NumEffectsKnobFrames);
			mEffectsKnob1.setAnimationDelay(2);
			mEffectsKnob1.mZigZagAnimation = true;

			mEffectsKnob2 = new Sprite(0, 0, SharedResources.EffectsKnobFrames, SharedResources.NumEffectsKnobFrames);
			mEffectsKnob2.setAnimationDelay(2);
			mEffectsKnob2.mZigZagAnimation = true;

			//init records, buttons, levers, text, etc.

			uri = AppUtils.getSong1Uri(DJWallpaper.this.getApplicationContext());
			mRecord1 = new Record(DJWallpaper.this.getApplicationContext(), uri, mRecord1X, mRecord1Y);
			mRecord1.setStyle(styleInt);
			// The engine is the completion listener for both decks, so one callback refreshes both
			// time displays.
			mRecord1.setOnCompletionListener(this);
			
			uri = AppUtils.getSong2Uri(DJWallpaper.this.getApplicationContext());
			mRecord2 = new Record(DJWallpaper.this.getApplicationContext(), uri, mRecord2X, mRecord2Y);
			mRecord2.setStyle(styleInt);
			mRecord2.setOnCompletionListener(this);

			//passive mode
			mRecord1.setIsPassive(mIsPassiveModeOn);
			mRecord2.setIsPassive(mIsPassiveModeOn);
			if (mIsPassiveModeOn) {
				//start playing
				mRecord1.togglePlay();
				mRecord2.togglePlay();

				// Passive mode takes its pitch from the spin-speed preference; in active mode
				// pitch comes from the pitch levers instead.
				mRecord1.setPitch(speedFloat);
				mRecord2.setPitch(speedFloat);
			}

			mPlayButton1 = new Button(context, mPlayButton1X, mPlayButton1Y, SharedResources.PlayButtonFrames, SharedResources.NumPlayButtonFrames);
			mPlayButton1.setOnButtonPressListener(this);
			
			mPlayButton2 = new Button(context, mPlayButton2X, mPlayButton2Y, SharedResources.PlayButtonFrames, SharedResources.NumPlayButtonFrames);
			mPlayButton2.setOnButtonPressListener(this);

			mLockButton1 = new ToggleButton(context, 0, 0, SharedResources.LockButtonFrames, SharedResources.NumLockButtonFrames);
			mLockButton1.setOnButtonPressListener(this);
			
			mLockButton2 = new ToggleButton(context, 0, 0, SharedResources.LockButtonFrames, SharedResources.NumLockButtonFrames);
			mLockButton2.setOnButtonPressListener(this);

			mEjectButton1 = new Button(context, 0, 0, SharedResources.EjectButtonFrames, SharedResources.NumEjectButtonFrames);
			mEjectButton1.setOnButtonPressListener(this);
			//increase collide rect on EjectButton by 40% on both axis
			mEjectButton1.mSprite.scaleCollideRect(1.4f, 1.4f);

			mEjectButton2 = new Button(context, 0, 0, SharedResources.EjectButtonFrames, SharedResources.NumEjectButtonFrames);
			mEjectButton2.setOnButtonPressListener(this);
			mEjectButton2.mSprite.scaleCollideRect(1.4f, 1.4f);

			// Pitch levers use a separate frame set and a max of 50; the volume levers keep the
			// Lever defaults.
			mPitchLever1 = new Lever(context, Lever.MODE_VERTICAL, mPitchLever1X, mPitchLever1Y, SharedResources.HorizontalBar2Frames);
			mPitchLever1.setOnLeverChangeListener(this);
			mPitchLever1.setMax(50);
		    
			mPitchLever2 = new Lever(context, Lever.MODE_VERTICAL, mPitchLever2X, mPitchLever2Y, SharedResources.HorizontalBar2Frames);
			mPitchLever2.setOnLeverChangeListener(this);
			mPitchLever2.setMax(50);
		    
			mVolumeLever1 = new Lever(context, Lever.MODE_VERTICAL, mVolumeLever1X, mVolumeLever1Y);
			mVolumeLever1.setOnLeverChangeListener(this);
		    
			mVolumeLever2 = new Lever(context, Lever.MODE_VERTICAL, mVolumeLever2X, mVolumeLever2Y);
			mVolumeLever2.setOnLeverChangeListener(this);
		    
			mCrossFader = new Lever(context, Lever.MODE_HORIZONTAL, mCrossFaderX, mCrossFaderY);
			mCrossFader.setOnLeverChangeListener(this);
			// CROSSFADER_MAX is declared further down in this class as 30.
			mCrossFader.setMax(CROSSFADER_MAX);
		    
			mVolumeDisplay1 = new VolumeDisplay(context, mVolumeDisplay1X, mVolumeDisplay1Y);
			mVolumeDisplay2 = new VolumeDisplay(context, mVolumeDisplay2X, mVolumeDisplay2Y);

			// Every text line is clipped to the same 104 dp width, scaled by density to pixels.
			mDisplayText1 = new Text(0, 0, 104 * density, mRecord1.getArtist());
			mDisplayText2 = new Text(0, 0, 104 * density, mRecord1.getSongName());
			mDurationText1 = new Text(0, 0, 104 * density, "");
			mDeckLabelText1 = new Text(0, 0, 104 * density, "A");
			// The duration line is filled now only when a song is loaded; otherwise it stays empty
			// until a song arrives.
			if (mRecord1.hasSong()) updateDuration();
			mDisplayText3 = new Text(0, 0, 104 * density, mRecord2.getArtist());
			mDisplayText4 = new Text(0, 0, 104 * density, mRecord2.getSongName());
			mDurationText2 = new Text(0, 0, 104 * density, "");
			mDeckLabelText2 = new Text(0, 0, 104 * density, "B");
			if (mRecord2.hasSong()) updateDuration2();
		}

		/**
		 * Applies one scale to the three device sprites and to the sprite inside every control,
		 * record, display, light and knob, so they stay in proportion to each other.
		 */
		private void scaleControls(float scaleX, float scaleY) {
			mTurntableASprite.setScale(scaleX, scaleY);
			mMixerSprite.setScale(scaleX, scaleY);
			mTurntableBSprite.setScale(scaleX, scaleY);
			
			mCrossFader.getSprite().setScale(scaleX, scaleY);
			
			mPitchLever1.getSprite().setScale(scaleX, scaleY);
			mPitchLever2.getSprite().setScale(scaleX, scaleY);
			mVolumeLever1.getSprite().setScale(scaleX, scaleY);
			mVolumeLever2.getSprite().setScale(scaleX, scaleY);
			mRecord1.getSprite().setScale(scaleX, scaleY);
			mRecord2.getSprite().setScale(scaleX, scaleY);
			mPlayButton1.getSprite().setScale(scaleX, scaleY);
			mPlayButton2.getSprite().setScale(scaleX, scaleY);
			mLockButton1.getSprite().setScale(scaleX, scaleY);
			mLockButton2.getSprite().setScale(scaleX, scaleY);
			mEjectButton1.getSprite().setScale(scaleX, scaleY);
			mEjectButton2.getSprite().setScale(scaleX, scaleY);
			
			mVolumeDisplay1.getSprite().setScale(scaleX, scaleY);
			mVolumeDisplay2.getSprite().setScale(scaleX, scaleY);
			

			mDeckLight1.setScale(scaleX, scaleY);
			mDeckLight1b.setScale(scaleX, scaleY);
			mDeckLight2.setScale(scaleX, scaleY);
			mDeckLight2b.setScale(scaleX, scaleY);
			mEffectsKnob1.setScale(scaleX, scaleY);
			mEffectsKnob2.setScale(scaleX, scaleY);
		}

		/**
		 * Lays the three devices out left to right in the configured slot order, centres them
		 * vertically, then places every control at a fixed dp offset from its parent device. Runs
		 * on each surface change and when a device-order preference changes.
		 */
		private void setControlPositions() {
			int distance = 0;
			Context context = DJWallpaper.this.getApplicationContext();
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			float density = dm.density;

			int device1 = AppUtils.getDevice1(context);
			int device2 = AppUtils.getDevice2(context);
			int device3 = AppUtils.getDevice3(context);
			// The preview always shows turntable A, the mixer, then turntable B, ignoring the
			// saved order.
			if (isPreview()) {
				device1 = Settings.DEVICE_TURNTABLE_1;
				device2 = Settings.DEVICE_MIXER;
				device3 = Settings.DEVICE_TURNTABLE_2;
			}

			// device1..3 name the left to right slots. Each placed sprite pushes the next slot
			// right by its width. If two slots name the same device, the later slot wins and the
			// other sprite keeps its old X. A value outside 1..3 places nothing and does not
			// advance the position.
			switch (device1) {
				case Settings.DEVICE_TURNTABLE_1:
					mTurntableASpriteX = distance;
					distance += mTurntableASprite.getWidth();
					break;
				case Settings.DEVICE_TURNTABLE_2:
					mTurntableBSpriteX = distance;
					distance += mTurntableBSprite.getWidth();
					break;
				case Settings.DEVICE_MIXER:
					mMixerSpriteX = distance;
					distance += mMixerSprite.getWidth();
					break;
			}

			switch (device2) {
				case Settings.DEVICE_TURNTABLE_1:
					mTurntableASpriteX = distance;
					distance += mTurntableASprite.getWidth();
					break;
				case Settings.DEVICE_TURNTABLE_2:
					mTurntableBSpriteX = distance;
					distance += mTurntableBSprite.getWidth();
					break;
				case Settings.DEVICE_MIXER:
					mMixerSpriteX = distance;
					distance += mMixerSprite.getWidth();
					break;
			}

			switch (device3) {
				case Settings.DEVICE_TURNTABLE_1:
					mTurntableASpriteX = distance;
					distance += mTurntableASprite.getWidth();
					break;
				case Settings.DEVICE_TURNTABLE_2:
					mTurntableBSpriteX = distance;
					distance += mTurntableBSprite.getWidth();
					break;
				case Settings.DEVICE_MIXER:
					mMixerSpriteX = distance;
					distance += mMixerSprite.getWidth();
					break;
			}
			
		    //center Y pos
			mTurntableASpriteY = (mHeight - mTurntableASprite.getHeight()) / 2;
			mMixerSpriteY = (mHeight - mMixerSprite.getHeight()) / 2;
			mTurntableBSpriteY = (mHeight - mTurntableBSprite.getHeight()) / 2;

			//position controls depending on their img so it looks good
			mPitchLever1X = mTurntableASpriteX + 288 * density;
			mPitchLever1Y = mTurntableASpriteY + 242 * density;

			mPitchLever2X = mTurntableBSpriteX + 288 * density;
			mPitchLever2Y = mTurntableBSpriteY + 242 * density;

			mRecord1X = mTurntableASpriteX + 44 * density;
			mRecord1Y = mTurntableASpriteY + 78 * density;
			mRecord2X = mTurntableBSpriteX + 44 * density;
			mRecord2Y = mTurntableBSpriteY + 78 * density;

			mPlayButton1X = mTurntableASpriteX + 15 * density;
			mPlayButton1Y = mTurntableASpriteY + 306 * density;
			mPlayButton2X = mTurntableBSpriteX + 15 * density;
			mPlayButton2Y = mTurntableBSpriteY + 306 * density;

			mCrossFaderX = mMixerSpriteX + 155 * density;
			mCrossFaderY = mMixerSpriteY + 373 * density;
			mVolumeLever1X = mMixerSpriteX + 82 * density;
			mVolumeLever1Y = mMixerSpriteY + 313 * density;
			mVolumeLever2X = mMixerSpriteX + 208  * density;
			mVolumeLever2Y = mMixerSpriteY + 313 * density;

			mVolumeDisplay1X = mMixerSpriteX + 116 * density;
			mVolumeDisplay1Y = mMixerSpriteY + 118 * density;
			mVolumeDisplay2X = mMixerSpriteX + 198 * density;
			mVolumeDisplay2Y = mMixerSpriteY + 118 * density;
			
			// The fields above are only scratch values; nothing moves until each object receives
			// its position here.
			mTurntableASprite.setPos(mTurntableASpriteX, mTurntableASpriteY);
			mMixerSprite.setPos(mMixerSpriteX, mMixerSpriteY);
			mTurntableBSprite.setPos(mTurntableBSpriteX, mTurntableBSpriteY);
			mCrossFader.setPos(mCrossFaderX, mCrossFaderY);
			mPitchLever1.setPos(mPitchLever1X, mPitchLever1Y);
			mPitchLever2.setPos(mPitchLever2X, mPitchLever2Y);
			mVolumeLever1.setPos(mVolumeLever1X, mVolumeLever1Y);
			mVolumeLever2.setPos(mVolumeLever2X, mVolumeLever2Y);
			mRecord1.setPos(mRecord1X, mRecord1Y);
			mRecord2.setPos(mRecord2X, mRecord2Y);
			mPlayButton1.setPos(mPlayButton1X, mPlayButton1Y);
			mPlayButton2.setPos(mPlayButton2X, mPlayButton2Y);	    
			mLockButton1.setPos(mTurntableASpriteX + 237 * density, mTurntableASpriteY + 315 * density);
			mLockButton2.setPos(mTurntableBSpriteX + 237 * density, mTurntableBSpriteY + 315 * density);
			mEjectButton1.setPos(mTurntableASpriteX + 69 * density, mTurntableASpriteY + 319 * density);
			mEjectButton2.setPos(mTurntableBSpriteX + 69 * density, mTurntableBSpriteY + 319 * density);
			mVolumeDisplay1.setPos(mVolumeDisplay1X, mVolumeDisplay1Y);
			mVolumeDisplay2.setPos(mVolumeDisplay2X, mVolumeDisplay2Y);

			mDisplayText1.setPos(mTurntableASpriteX + 105 * density, mTurntableASpriteY + 25 * density);
			mDisplayText2.setPos(mTurntableASpriteX + 105 * density, mTurntableASpriteY + 40 * density);
			mDurationText1.setPos(mTurntableASpriteX + 105 * density, mTurntableASpriteY + 55 * density);
			mDisplayText3.setPos(mTurntableBSpriteX + 105 * density, mTurntableBSpriteY + 25 * density);
			mDisplayText4.setPos(mTurntableBSpriteX + 105 * density, mTurntableBSpriteY + 40 * density);
			mDurationText2.setPos(mTurntableBSpriteX + 105 * density, mTurntableBSpriteY + 55 * density);
			mDeckLabelText1.setPos(mTurntableASpriteX + 105 * density, mTurntableBSpriteY + 70 * density);
			mDeckLabelText2.setPos(mTurntableBSpriteX + 105 * density, mTurntableBSpriteY + 70 * density);

			// The two lights per deck sit 127 dp apart along the top edge of the turntable.
			mDeckLight1.setPos(mTurntableASpriteX + 91 * density, mTurntableASpriteY + 5 * density);
			mDeckLight1b.setPos(mTurntableASpriteX + 218 * density, mTurntableASpriteY + 5 * density);
			mDeckLight2.setPos(mTurntableBSpriteX + 91 * density, mTurntableBSpriteY + 5 * density);
			mDeckLight2b.setPos(mTurntableBSpriteX + 218 * density, mTurntableBSpriteY + 5 * density);
			mEffectsKnob1.setPos(mTurntableASpriteX + 1 * density, mTurntableASpriteY + 69 * density);
			mEffectsKnob2.setPos(mTurntableBSpriteX + 1 * density, mTurntableBSpriteY + 69 * density);
		}
		
		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			// Touch delivery must be enabled for onTouchEvent to be called at all.
			super.onCreate(surfaceHolder);
			this.setTouchEventsEnabled(true);
			// Registered here and unregistered in onDestroy; the constructor reads the starting
			// values directly.
			PreferenceManager.getDefaultSharedPreferences(DJWallpaper.this.getApplicationContext()).registerOnSharedPreferenceChangeListener(this);
		}

		@Override
		public void onDestroy() {
			// Unregisters the receiver first, then drops pending frames so no loop runs against
			// the records released just after.
			DJWallpaper.this.unregisterReceiver(mReceiver);
			super.onDestroy();
			DJWallpaper.this.mHandler.removeCallbacks(mDrawScene);
			DJWallpaper.this.mHandler.removeCallbacks(mProcessScene);
			// The records are released only if they were created, which keeps teardown working
			// after a constructor failure.
			if(mRecord1 != null) {
				mRecord1.release();
			}
			if(mRecord2 != null) {
				mRecord2.release();
			}
			PreferenceManager.getDefaultSharedPreferences(DJWallpaper.this.getApplicationContext()).unregisterOnSharedPreferenceChangeListener(this);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			// Restarting both loops by calling them directly works because each reposts itself
			// while mVisible is true; hiding removes the queued runs.
			mVisible = visible;
			if (visible) {
				drawFrame();
				process();
			} else {
				DJWallpaper.this.mHandler.removeCallbacks(mDrawScene);
				DJWallpaper.this.mHandler.removeCallbacks(mProcessScene);
			}
		}
		
		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height){
			super.onSurfaceChanged(holder, format, width, height);
			mWidth = width;
			mHeight = height;
			// New positions from setControlPositions are unshifted, so the stored offset is
			// cleared to match until the launcher reports a new one.
			DJWallpaper.mScreenOffsetX = 0;

			setControlPositions();			
		}
		
		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
		}
		
		@Override
	    public void onSurfaceDestroyed(SurfaceHolder holder)
	    {
			super.onSurfaceDestroyed(holder);
	        mVisible = false;
	        DJWallpaper.this.mHandler.removeCallbacks(mDrawScene);
	        DJWallpaper.this.mHandler.removeCallbacks(mProcessScene);
	    }
		
		@Override
	    public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep,
		    			float yOffsetStep, int xPixelOffset, int yPixelOffset)
	    {
			// A zero width means no surface size yet: positions are not computed and the division
			// below would fail.
			if (mWidth == 0) return;
		    
			// Some launchers send only the fractional offset; with xOffset 0.5 and width 480 the
			// pixel offset becomes -240.
			if (xPixelOffset == 0 && xOffset != 0)
			xPixelOffset = (int) (-xOffset * mWidth);
			
			int offset = mIsElasticHomeScreen ? mWidth / 8 : 0;
			float scale = mIsElasticHomeScreen ? 1.3333334f : 1;

			// check if we are using an elastic style multi screen feature
			if (mIsElasticHomeScreen && xPixelOffset == 0)
				offset = 0;
			
			// The scroll is scaled so the whole home-screen range moves the scene by about two
			// mixer widths. Example: mixer 320 px, screen 480 px, scale 1 gives 640 / 480 = 1.333,
			// so a -240 px scroll shifts the scene by -320 px.
			float amount  = (float)(mMixerSprite.getWidth() * 2)  / mWidth * scale;
			mScreenOffsetX = (xPixelOffset + offset) * amount;

			// Every drawable gets the same shift so the layout moves as one; the crossfader goes
			// through its own offsetX2.
			mTurntableASprite.offset(mScreenOffsetX, 0);
			mMixerSprite.offset(mScreenOffsetX, 0);
			mTurntableBSprite.offset(mScreenOffsetX, 0);
			
			mPitchLever1.offsetX(mScreenOffsetX); 
			mPitchLever2.offsetX(mScreenOffsetX);
			mVolumeLever1.offsetX(mScreenOffsetX);
			mVolumeLever2.offsetX(mScreenOffsetX);
			mCrossFader.offsetX2(mScreenOffsetX);
			
			mRecord1.offsetX(mScreenOffsetX);
			mRecord2.offsetX(mScreenOffsetX);
			mPlayButton1.offsetX(mScreenOffsetX);
			mPlayButton2.offsetX(mScreenOffsetX);
			mLockButton1.offsetX(mScreenOffsetX);
			mLockButton2.offsetX(mScreenOffsetX);
			mEjectButton1.offsetX(mScreenOffsetX);
			mEjectButton2.offsetX(mScreenOffsetX);
			
			mVolumeDisplay1.offsetX(mScreenOffsetX);
			mVolumeDisplay2.offsetX(mScreenOffsetX);
			
			mDisplayText1.offset(mScreenOffsetX);
			mDisplayText2.offset(mScreenOffsetX);
			mDisplayText3.offset(mScreenOffsetX);
			mDisplayText4.offset(mScreenOffsetX);
			mDurationText1.offset(mScreenOffsetX);
			mDurationText2.offset(mScreenOffsetX);
			mDeckLabelText1.offset(mScreenOffsetX);
			mDeckLabelText2.offset(mScreenOffsetX);
			
			mDeckLight1.offset(mScreenOffsetX, 0);
			mDeckLight1b.offset(mScreenOffsetX, 0);
			mDeckLight2.offset(mScreenOffsetX, 0);
			mDeckLight2b.offset(mScreenOffsetX, 0);
			mEffectsKnob1.offset(mScreenOffsetX, 0);
			mEffectsKnob2.offset(mScreenOffsetX, 0);
			
			// Visibility depends on the shifted draw rectangles, so it is rechecked before
			// drawing.
			updateVisibility();

			// Drawing and processing at once gives an immediate repaint and re-arms both loops.
			drawFrame();
			process();
	    }
		
		/**
		 * Offers the touch to each control in priority order until one consumes it. Levers and
		 * records can be dragged on the home screen, but play, lock and eject react to touches
		 * only in the preview; on the home screen they are reached through taps in onCommand. A
		 * locked deck skips its pitch lever, buttons and record, while volume levers and
		 * crossfader stay active.
		 */
		@Override
		public void onTouchEvent(MotionEvent event) {
			boolean isPreview = isPreview();
			boolean eventConsumed = false;
			
			if (!mIsPassiveModeOn) {
				if (!mLockButton1.getToggleState())
					eventConsumed = mPitchLever1.onTouchEvent(event);
				
				if (!eventConsumed && !mLockButton2.getToggleState())
					eventConsumed = mPitchLever2.onTouchEvent(event);
				
				if (!eventConsumed)
					eventConsumed = mVolumeLever1.onTouchEvent(event);
				
				if(!eventConsumed)
					eventConsumed = mVolumeLever2.onTouchEvent(event);
				
				if(!eventConsumed)
					eventConsumed = mCrossFader.onTouchEvent(event);
				
				if(!eventConsumed && isPreview && !mLockButton1.getToggleState())
					eventConsumed = mPlayButton1.onTouchEvent(event);

				if(!eventConsumed && isPreview)
					eventConsumed = mLockButton1.onTouchEvent(event);
				
				if(!eventConsumed && isPreview && !mLockButton1.getToggleState())
					eventConsumed = mEjectButton1.onTouchEvent(event);

				if(!eventConsumed && isPreview && !mLockButton2.getToggleState())
					eventConsumed = mPlayButton2.onTouchEvent(event);

				if(!eventConsumed && isPreview)
					eventConsumed = mLockButton2.onTouchEvent(event);

				if(!eventConsumed && isPreview && !mLockButton2.getToggleState())
					eventConsumed = mEjectButton2.onTouchEvent(event);
				
				if(!eventConsumed && !mLockButton1.getToggleState())
					eventConsumed = mRecord1.onTouchEvent(event);
				
				if(!eventConsumed && !mLockButton2.getToggleState())
					eventConsumed = mRecord2.onTouchEvent(event);
				
				// Only an unconsumed touch goes to the base engine; in passive mode even that is
				// skipped.
				if (!eventConsumed)
					super.onTouchEvent(event);
			}
		}
		
		@Override
		public Bundle onCommand(String action, int x, int y, int z,
				Bundle extras, boolean resultRequested) {
			
			// Launcher taps arrive as this command with screen coordinates; the check is ignored
			// entirely in passive mode.
			if (action.equals("android.wallpaper.tap") && !mIsPassiveModeOn) {
				//optionally compensate the tap position by the status bar height
				if (mUseTouchFix1) {
					// At hdpi this adds Math.round(25 * 1.5) = 38 px to y.
					y += mStatusBarHeight;
				}

				boolean consumed = false;
				
				// Lock buttons are tested first so a locked deck can still be unlocked; its play
				// and eject buttons are then skipped below.
				if (!consumed)
					consumed = mLockButton1.onTap(x, y);
				
				if (!consumed)
					consumed = mLockButton2.onTap(x, y);
				
				if (!mLockButton1.getToggleState()) {
					if (!consumed)
						consumed = mPlayButton1.onTap(x, y);
					
					if (!consumed)
						consumed = mEjectButton1.onTap(x, y);
				}
				
				if (!mLockButton2.getToggleState()) {
					if (!consumed)
						consumed = mPlayButton2.onTap(x, y);
					
					if (!consumed)
						consumed = mEjectButton2.onTap(x, y);
				}
			}

			// The base result is returned for every command, whether or not a button used the tap.
			return super.onCommand(action, x, y, z, extras, resultRequested);
		}

		/**
		 * Advances animations and refreshes times only for devices on screen, then queues its own
		 * next run at the fixed 50 ms rate.
		 */
		void process() {
			//only process what is on screen
			if (mIsTurntableAVisible) {
				mDeckLight1.process();
				mDeckLight1b.process();
				mEffectsKnob1.process();
				updateDuration();
			}
			
			if (mIsMixerVisible) {
				// A stopped record forces its volume meter to zero instead of leaving the last
				// reading.
				if (mRecord1.isPlaying())
					mVolumeDisplay1.process();
				else
					mVolumeDisplay1.setVolume(0);

				if (mRecord2.isPlaying())
					mVolumeDisplay2.process();
				else
					mVolumeDisplay2.setVolume(0);
			}
			
			if (mIsTurntableBVisible) {
				mDeckLight2.process();
				mDeckLight2b.process();
				mEffectsKnob2.process();
				updateDuration2();
			}
			
	        // Removing before posting keeps at most one pending run, even when process is also
	        // called directly from visibility or offset changes.
	        DJWallpaper.this.mHandler.removeCallbacks(mProcessScene);
	        if (mVisible) {
	            DJWallpaper.this.mHandler.postDelayed(mProcessScene, PROCESS_REFRESH_RATE_MS);
	        }
		}

		/**
		 * Paints one frame and queues the next one after mDisplayRefreshRateMs. Drawing order
		 * gives layering: turntable A, then the mixer, then turntable B, each with its controls on
		 * top, whatever the slot order.
		 */
		void drawFrame() {
			final SurfaceHolder holder = getSurfaceHolder();
			Canvas canvas = null;
			try {
				// lockCanvas returns null when the surface is not ready, in which case no drawing
				// happens but the next frame is still queued.
				canvas = holder.lockCanvas();
				if (canvas != null) {
					drawBg(canvas);
					
					if (mIsTurntableAVisible) {
						mTurntableASprite.draw(canvas, mPaint);

						// A deck with no song shows an empty platter; the buttons, lever and
						// lights are drawn anyway.
						if(mRecord1.hasSong())
							mRecord1.draw(canvas, mPaint);

						mPlayButton1.draw(canvas, mPaint);
						mLockButton1.draw(canvas, mPaint);
						mEjectButton1.draw(canvas, mPaint);						
						mPitchLever1.draw(canvas, mPaint);
						mDeckLight1.draw(canvas, mPaint);
						mDeckLight1b.draw(canvas, mPaint);
						mEffectsKnob1.draw(canvas, mPaint);

						//Text
						if (mRecord1 != null && mRecord1.hasSong()) {
							mDisplayText1.draw(canvas, mPaint);
							mDisplayText2.draw(canvas, mPaint);
							mDurationText1.draw(canvas, mPaint);
						}
						mDeckLabelText1.draw(canvas, mPaint);
					}
					
					if (mIsMixerVisible) {
						mMixerSprite.draw(canvas, mPaint);
						mVolumeLever1.draw(canvas, mPaint);
						mVolumeLever2.draw(canvas, mPaint);
						mCrossFader.draw(canvas, mPaint);
						mVolumeDisplay1.draw(canvas, mPaint);
						mVolumeDisplay2.draw(canvas, mPaint);
					}

					if (mIsTurntableBVisible) {
						mTurntableBSprite.draw(canvas, mPaint);
						if(mRecord2.hasSong()) {
							mRecord2.draw(canvas, mPaint);
						}
						mPlayButton2.draw(canvas, mPaint);
						mLockButton2.draw(canvas, mPaint);
						mEjectButton2.draw(canvas, mPaint);
						mPitchLever2.draw(canvas, mPaint);
						mDeckLight2.draw(canvas, mPaint);
						mDeckLight2b.draw(canvas, mPaint);
						mEffectsKnob2.draw(canvas, mPaint);

						//Text
						if (mRecord2 != null && mRecord2.hasSong()) {
							mDisplayText3.draw(canvas, mPaint);
							mDisplayText4.draw(canvas, mPaint);
							mDurationText2.draw(canvas, mPaint);
						}
						mDeckLabelText2.draw(canvas, mPaint);
					}
				}
			} finally {
				// The canvas is posted in the finally block so an exception while drawing does not
				// leave the surface locked.
				if (canvas != null)
					holder.unlockCanvasAndPost(canvas);
			}
			DJWallpaper.this.mHandler.removeCallbacks(mDrawScene);
			if (mVisible) {
				DJWallpaper.this.mHandler.postDelayed(mDrawScene, mDisplayRefreshRateMs);
			}
		}

		void drawBg(Canvas canvas) {
			// Filling with opaque black wipes the previous frame, since no sprite covers the whole
			// surface.
			canvas.drawColor(0xff000000);
		}

		/**
		 * Rebuilds the time text only when the playback position has moved, so a paused deck does
		 * no string formatting. Example: position 125,430 ms of a 240,000 ms song gives "02:05.34
		 * / 04:00".
		 */
		private void updateDuration() {
			int pos = mRecord1.getPlaybackPos();
			if (mLastPlaybackPos1 != pos) {
				mLastPlaybackPos1 = pos;
				mDurationText1.setText(formatDuration(mRecord1.getPlaybackPos(),true) + " / " + formatDuration(mRecord1.getPlaybackDuration(), false));
			}
		}

		private void updateDuration2() {
			int pos = mRecord2.getPlaybackPos();
			if (mLastPlaybackPos2 != pos) {
				mLastPlaybackPos2 = pos;
				mDurationText2.setText(formatDuration(mRecord2.getPlaybackPos(),true) + " / " + formatDuration(mRecord2.getPlaybackDuration(), false));
			}
		}

		private void updateVisibility() {
			// Rect.intersects needs real overlap, so a device whose edge only touches the screen
			// border counts as hidden.
			Rect screen = new Rect(0, 0, mWidth, mHeight);
			if (Rect.intersects(screen, mTurntableASprite.mDrawRect)) {
				mIsTurntableAVisible = true;
			} else {
				mIsTurntableAVisible = false;
			}

			if (Rect.intersects(screen, mMixerSprite.mDrawRect)) {
				mIsMixerVisible = true;
			} else {
				mIsMixerVisible = false;
			}

			if (Rect.intersects(screen, mTurntableBSprite.mDrawRect)) {
				mIsTurntableBVisible = true;
			} else {
				mIsTurntableBVisible = false;
			}
		}
		
	    /**
	     * Routes each button callback by identity. Play with no song opens the settings screen
	     * through its action string; FLAG_ACTIVITY_NEW_TASK is required because a service is not
	     * an activity.
	     */
	    public void OnButtonPress(Button button) {
	    	if(button == mPlayButton1) {
	    		if(mRecord1 != null && mRecord1.hasSong()) {
	    			mRecord1.togglePlay();
	    		} else {
					Intent intent = new Intent("com.velvadex.djlive.LAUNCH_SETTINGS");
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					DJWallpaper.this.startActivity(intent);
	    		}
	    		
	    	} else if(button == mPlayButton2) {
	    		if(mRecord2 != null && mRecord2.hasSong()) {
	    			mRecord2.togglePlay();
	    		} else {
					Intent intent = new Intent("com.velvadex.djlive.LAUNCH_SETTINGS");
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					DJWallpaper.this.startActivity(intent);
	    		}
	    	} else if (button == mEjectButton1) {
				// Ejecting only clears the stored song; writing null removes the key, and the
				// commit triggers onSharedPreferenceChanged, which reloads the deck through
				// onRecord1Changed.
				if (mRecord1 != null && mRecord1.hasSong()) {
					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(DJWallpaper.this.getApplicationContext());
					SharedPreferences.Editor editor = prefs.edit();
					editor.putString("pref_song1_uri", null);
					editor.commit();
				}
			} else if (button == mEjectButton2) {
				if (mRecord2 != null && mRecord2.hasSong()) {
					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(DJWallpaper.this.getApplicationContext());
					SharedPreferences.Editor editor = prefs.edit();
					editor.putString("pref_song2_uri", null);
					editor.commit();
				}
			} else if(button == mLockButton1) {
	    		if(mLockButton1.getToggleState()) {
	    			// The toast reads the toggle state at callback time and reports it as locked
	    			// or unlocked.
	    			Toast.makeText(DJWallpaper.this.getApplicationContext(), R.string.locked_a, Toast.LENGTH_SHORT).show();
	    		} else {
	    			Toast.makeText(DJWallpaper.this.getApplicationContext(), R.string.unlocked_a, Toast.LENGTH_SHORT).show();
	    		}
	    	} else if(button == mLockButton2) {
	    		if(mLockButton2.getToggleState()) {
	    			Toast.makeText(DJWallpaper.this.getApplicationContext(), R.string.locked_b, Toast.LENGTH_SHORT).show();
	    		} else {
	    			Toast.makeText(DJWallpaper.this.getApplicationContext(), R.string.unlocked_b, Toast.LENGTH_SHORT).show();
	    		}
	    	}
	    }

	    public static final float CROSSFADER_MAX = 30f;

		/**
		 * Maps lever movement to playback. Pitch is -percentY / 30, so 0.3 gives -0.01. Volume
		 * maps percentY from -1..1 to a base volume of 0..1 and a meter variation of 0..6; 0.5
		 * gives 0.75 and 4.
		 */
		public void onPositionChanged(Lever l, float x, float y, float percentX, float percentY) {
			if(l == mPitchLever1) {
	    		if(mRecord1 != null) {
	    			mRecord1.setPitch(-percentY / 30f);
	    		}
	    	} else if(l == mPitchLever2) {
	    		if(mRecord2 != null) {
	    			mRecord2.setPitch(-percentY / 30f);
	    		}
	    	} else if(l == mVolumeLever1) {
	    		if (mRecord1 != null) {
	    			mRecord1.setBaseVolume((percentY / 2) + 0.5f);
	    			mVolumeDisplay1.setVariation((int)((percentY + 1) * 3));
	    		}
	    	} else if(l == mVolumeLever2) {
	    		if(mRecord2 != null) {
	    			mRecord2.setBaseVolume((percentY / 2) + 0.5f);
	    			mVolumeDisplay2.setVariation((int)((percentY + 1) * 3));
	    		}
	    	} else if(l == mCrossFader) {
	    		if(mRecord1 != null) {
	    			// The crossfader cuts only the deck on the far side: at x <= 0 deck A stays
	    			// full, otherwise it drops by 1.2 * percentX, so 0.5 gives 0.4 and values
	    			// above about 0.83 give a negative argument. At x == 0 both decks are full.
	    			if (x <= 0) {
	    				mRecord1.setPercentVolume(1.0f);
	    			} else {
	    				mRecord1.setPercentVolume(1.0f - (1.2f * percentX));
	    			}
	    		}
	    		
	    		if(mRecord2 != null) {
	    			if (x >= 0) {
	    				mRecord2.setPercentVolume(1.0f);
	    			} else {
	    				// Mirror of deck A: percentX -0.5 gives 1 - 0.6 = 0.4.
	    				mRecord2.setPercentVolume(1.0f - (-1.2f * percentX));
	    			}
	    		}
	    	}
		}

		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
			// The song keys are also cleared by the eject buttons, so this branch handles both
			// eject and a new selection.
			if (key.equals("pref_song1_uri")) {
				if(mRecord1 != null) {
					onRecord1Changed();
				}
			} else if (key.equals("pref_song2_uri")) {	
				if(mRecord2 != null) {
					onRecord2Changed();
				}
			} else if (key.equals("pref_htc_sense")) {
				mIsElasticHomeScreen = sharedPreferences.getBoolean("pref_htc_sense", false);
			} else if (key.equals("pref_touch_fix_1")) {
				mUseTouchFix1 = sharedPreferences.getBoolean("pref_touch_fix_1", true);
			} else if (key.equals("pref_device_1") || key.equals("pref_device_2") || key.equals("pref_device_3")) {
				// Device order only changes layout; the current scroll shift is not reapplied
				// here.
				setControlPositions();
			} else if (key.equals("pref_refresh_rate")) {
				// Only the draw loop reads this delay, and the new value takes effect at the next
				// repost.
				String refreshRateStr = sharedPreferences.getString("pref_refresh_rate", "" + PROCESS_REFRESH_RATE);
				mDisplayRefreshRate = Integer.valueOf(refreshRateStr);
				mDisplayRefreshRateMs = 1000 / mDisplayRefreshRate;
			} else if (key.equals("pref_font_size")) {
				String fontSizeStr = sharedPreferences.getString("pref_font_size", "12");
				int fontSize = Integer.valueOf(fontSizeStr);
				// The shared paint draws every Text, so all deck labels change size together.
				mPaint.setTextSize(fontSize);
			} else if (key.equals("pref_record_style")) {
				String vinylRotationS = sharedPreferences.getString("pref_record_style", "0");
				int vinylRotation = Integer.valueOf(vinylRotationS);
				mRecord1.setStyle(vinylRotation);
				mRecord2.setStyle(vinylRotation);
			} else if (key.equals("pref_record_spin_speed")) {
				int speedInt = sharedPreferences.getInt("pref_record_spin_speed", 0);
				float speedFloat = speedInt / 100f;
				// Applied to both decks even outside passive mode, where a later lever move
				// replaces it.
				mRecord1.setPitch(speedFloat);
				mRecord2.setPitch(speedFloat);
			} else if (key.equals("pref_passive")) {
				mIsPassiveModeOn = sharedPreferences.getBoolean("pref_passive", false);
				mRecord1.setIsPassive(mIsPassiveModeOn);
				mRecord2.setIsPassive(mIsPassiveModeOn);
				//set records initial pitches, set isPlaying to true
				if (mIsPassiveModeOn) {
					if (!mRecord1.isPlaying())
						mRecord1.togglePlay();
					if (!mRecord2.isPlaying())
						mRecord2.togglePlay();

					int speedInt = sharedPreferences.getInt("pref_record_spin_speed", 0);
					float speedFloat = speedInt / 100f;
					mRecord1.setPitch(speedFloat);
					mRecord2.setPitch(speedFloat);
				} else {
					// Seeking only when a song is loaded rewinds each deck to its start before
					// stopping it.
					if(mRecord1.hasSong()) mRecord1.seek(0);
					if(mRecord1.isPlaying()) mRecord1.togglePlay();
					if(mRecord2.hasSong()) mRecord2.seek(0);
					if(mRecord2.isPlaying()) mRecord2.togglePlay();

					mRecord1.setPitch(-mPitchLever1.getPY() / 30f);
					mRecord2.setPitch(-mPitchLever2.getPY() / 30f);
				}
			}
		}

		public void onCompletion(MediaPlayer mp) {
			// The player argument is not used to tell the decks apart, so both time displays are
			// checked; the unchanged one is skipped by its position test.
			updateDuration();
			updateDuration2();
		}

		/**
		 * Loads the song now stored for deck A and refreshes its artist, title and time. Called
		 * from the media-scan receiver and from the preference listener.
		 */
		public void onRecord1Changed() {
			// Get user selected record
			Uri uri = AppUtils.getSong1Uri(DJWallpaper.this.getApplicationContext());
			// stop playback before swapping the song, except in passive mode
			if (mRecord1.isPlaying() && !mIsPassiveModeOn) {
				// In passive mode the playing state is kept so the deck continues with the new
				// song.
				mRecord1.togglePlay();
			}

			mRecord1.setSongUri(uri);
			mDisplayText1.setText(mRecord1.getArtist());
			mDisplayText2.setText(mRecord1.getSongName());
			// The time text changes only if the new position differs from the last one shown.
			updateDuration();
		}

		/**
		 * Same sequence as onRecord1Changed, for deck B and its text lines.
		 */
		public void onRecord2Changed() {
			// Get user selected record
			Uri uri = AppUtils.getSong2Uri(DJWallpaper.this.getApplicationContext());
			// stop playback before swapping the song, except in passive mode
			if (mRecord2.isPlaying() && !mIsPassiveModeOn) {
				mRecord2.togglePlay();
			}

			mRecord2.setSongUri(uri);
			mDisplayText3.setText(mRecord2.getArtist());
			mDisplayText4.setText(mRecord2.getSongName());
			updateDuration2();
		}
	}
}
