/*
 * Decodes the app's drawable resources into static bitmaps and groups them into per-control frame
 * arrays that sprites step through by index. Everything here is empty until initSharedResources
 * runs: before that the counts are zero and the bitmaps and arrays are null, so it must be called
 * before any frame array is handed to a sprite. The method works in two phases. It first decodes
 * each bitmap that is still null, then rebuilds every frame array from those bitmaps. Decoded
 * bitmaps therefore survive repeated calls, but each call replaces the array objects.
 */
package com.velvadex.djlive;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class SharedResources {

	// Numbers of sprite frames
	public static int NumRecordFrames;
	/**
	 * Each count sizes its frame array and must equal the number of index assignments made for it
	 * below; for example, NumDeckLightFrames of 3 covers indexes 0 to 2.
	 */
	public static int NumDeckLightFrames;
	public static int NumEffectsKnobFrames;
	public static int NumVolumeLEDFrames;
	public static int NumPlayButtonFrames;
	public static int NumLockButtonFrames;
	public static int NumEjectButtonFrames;
	
	// Record platter bitmaps

	public static Bitmap CDBitmap;
	/**
	 * Each single bitmap stays null until initSharedResources decodes it, and nothing in this
	 * class releases or replaces it afterwards.
	 */
	public static Bitmap RecordBitmap;
	public static Bitmap HoriBarBitmap;
	public static Bitmap HoriBar2Bitmap;
	public static Bitmap VerticalBarBitmap;
	public static Bitmap TurntableBitmap;
	
	// Deck effects light bitmaps
	public static Bitmap DeckLight1Bitmap;
	public static Bitmap DeckLight2Bitmap;
	public static Bitmap DeckLight3Bitmap;
	
	/**
	 * These are a second set of deck lights, decoded from the drawables ending in "b", and they
	 * feed DeckLightRFrames in the same order as the first set.
	 */
	public static Bitmap DeckLight1RBitmap;
	public static Bitmap DeckLight2RBitmap;
	public static Bitmap DeckLight3RBitmap;

	// Effects knobs bitmaps
	public static Bitmap EffectsKnob1Bitmap;
	public static Bitmap EffectsKnob2Bitmap;
	public static Bitmap EffectsKnob3Bitmap;
	

	// Volume level bitmaps
	public static Bitmap VolumeLED1Bitmap;
	/**
	 * The ten LED bitmaps fill VolumeLEDFrames in numeric order, so the frame index is the LED
	 * number minus one.
	 */
	public static Bitmap VolumeLED2Bitmap;
	public static Bitmap VolumeLED3Bitmap;
	public static Bitmap VolumeLED4Bitmap;
	public static Bitmap VolumeLED5Bitmap;
	public static Bitmap VolumeLED6Bitmap;
	public static Bitmap VolumeLED7Bitmap;
	public static Bitmap VolumeLED8Bitmap;
	public static Bitmap VolumeLED9Bitmap;
	public static Bitmap VolumeLED10Bitmap;
	
	// Mixer bitmap
	public static Bitmap MixerBitmap;
	
	// GUI bitmaps
	public static Bitmap PlayButton1Bitmap;
	/**
	 * The first bitmap of each pair comes from the plain drawable and becomes frame 0. The second
	 * comes from the pressed drawable and becomes frame 1, so a sprite built from these arrays
	 * shows the plain image by default.
	 */
	public static Bitmap PlayButton2Bitmap;
	public static Bitmap LockButton1Bitmap;
	public static Bitmap LockButton2Bitmap;
	public static Bitmap EjectButton1Bitmap;
	public static Bitmap EjectButton2Bitmap;
	
	// Frame arrays
	public static Bitmap[] RecordFrames;
	/**
	 * These arrays are only assigned in initSharedResources, and each call creates new array
	 * objects. A sprite still holding an array from an earlier call keeps it, although it refers
	 * to the same bitmaps.
	 */
	public static Bitmap[] CDFrames;
	public static Bitmap[] VerticalBarFrames;
	public static Bitmap[] HorizontalBarFrames;
	public static Bitmap[] HorizontalBar2Frames;
	public static Bitmap[] TurntableFrames;
	public static Bitmap[] DeckLightFrames;
	public static Bitmap[] DeckLightRFrames;
	public static Bitmap[] EffectsKnobFrames;
	public static Bitmap[] VolumeLEDFrames;
	public static Bitmap[] PlayButtonFrames;
	public static Bitmap[] EjectButtonFrames;
	public static Bitmap[] LockButtonFrames;
	public static Bitmap[] MixerFrames;
	
	/**
	 * The counts are reassigned first because the frame arrays below are sized from them. The null
	 * checks mean only missing bitmaps are decoded, so a second call does no decoding unless an
	 * earlier decode produced null.
	 */
	public static void initSharedResources(Resources res) {
		
		NumRecordFrames = 1;
		NumDeckLightFrames = 3;
		NumEffectsKnobFrames = 3;
		NumVolumeLEDFrames = 10;
		NumPlayButtonFrames = 2;
		NumLockButtonFrames = 2;
		NumEjectButtonFrames = 2;
		
		// Create the bitmaps, only if required
		if (CDBitmap == null) CDBitmap = BitmapFactory.decodeResource(res, R.drawable.cd);
		// BitmapFactory.decodeResource returns null when it cannot decode the image, so a failed
		// field stays null and will be tried again on the next call.
		if (RecordBitmap == null) RecordBitmap = BitmapFactory.decodeResource(res, R.drawable.vinyl);
		if (HoriBarBitmap == null) HoriBarBitmap = BitmapFactory.decodeResource(res, R.drawable.hori_lever_left);
		if (HoriBar2Bitmap == null) HoriBar2Bitmap = BitmapFactory.decodeResource(res, R.drawable.hori_lever_turntable);
		if (VerticalBarBitmap == null) VerticalBarBitmap = BitmapFactory.decodeResource(res, R.drawable.crossfader_bar);
		if (TurntableBitmap == null) TurntableBitmap = BitmapFactory.decodeResource(res, R.drawable.turntable_base);
		if (DeckLight1Bitmap == null) DeckLight1Bitmap = BitmapFactory.decodeResource(res, R.drawable.deck_display_light_1);
		if (DeckLight2Bitmap == null) DeckLight2Bitmap = BitmapFactory.decodeResource(res, R.drawable.deck_display_light_2);
		if (DeckLight3Bitmap == null) DeckLight3Bitmap = BitmapFactory.decodeResource(res, R.drawable.deck_display_light_3);
		if (DeckLight1RBitmap == null) DeckLight1RBitmap = BitmapFactory.decodeResource(res, R.drawable.deck_display_light_1b);
		if (DeckLight2RBitmap == null) DeckLight2RBitmap = BitmapFactory.decodeResource(res, R.drawable.deck_display_light_2b);
		if (DeckLight3RBitmap == null) DeckLight3RBitmap = BitmapFactory.decodeResource(res, R.drawable.deck_display_light_3b);
		if (EffectsKnob1Bitmap == null) EffectsKnob1Bitmap = BitmapFactory.decodeResource(res, R.drawable.effects_knob_1);
		if (EffectsKnob2Bitmap == null) EffectsKnob2Bitmap = BitmapFactory.decodeResource(res, R.drawable.effects_knob_2);
		if (EffectsKnob3Bitmap == null) EffectsKnob3Bitmap = BitmapFactory.decodeResource(res, R.drawable.effects_knob_3);
		if (VolumeLED1Bitmap == null) VolumeLED1Bitmap = BitmapFactory.decodeResource(res, R.drawable.eq_1);
		if (VolumeLED2Bitmap == null) VolumeLED2Bitmap = BitmapFactory.decodeResource(res, R.drawable.eq_2);
		if (VolumeLED3Bitmap == null) VolumeLED3Bitmap = BitmapFactory.decodeResource(res, R.drawable.eq_3);
		if (VolumeLED4Bitmap == null) VolumeLED4Bitmap = BitmapFactory.decodeResource(res, R.drawable.eq_4);
		if (VolumeLED5Bitmap == null) VolumeLED5Bitmap = BitmapFactory.decodeResource(res, R.drawable.eq_5);
		if (VolumeLED6Bitmap == null) VolumeLED6Bitmap = BitmapFactory.decodeResource(res, R.drawable.eq_6);
		if (VolumeLED7Bitmap == null) VolumeLED7Bitmap = BitmapFactory.decodeResource(res, R.drawable.eq_7);
		if (VolumeLED8Bitmap == null) VolumeLED8Bitmap = BitmapFactory.decodeResource(res, R.drawable.eq_8);
		if (VolumeLED9Bitmap == null) VolumeLED9Bitmap = BitmapFactory.decodeResource(res, R.drawable.eq_9);
		if (VolumeLED10Bitmap == null) VolumeLED10Bitmap = BitmapFactory.decodeResource(res, R.drawable.eq_10);
		if (MixerBitmap == null) MixerBitmap = BitmapFactory.decodeResource(res, R.drawable.mixer_base);
		if (PlayButton1Bitmap == null) PlayButton1Bitmap = BitmapFactory.decodeResource(res, R.drawable.play_btn);
		if (PlayButton2Bitmap == null) PlayButton2Bitmap = BitmapFactory.decodeResource(res, R.drawable.play_btn_pressed);
		if (LockButton1Bitmap == null) LockButton1Bitmap = BitmapFactory.decodeResource(res,R.drawable.lock_btn);
		if (LockButton2Bitmap == null) LockButton2Bitmap = BitmapFactory.decodeResource(res, R.drawable.lock_btn_pressed);
		if (EjectButton1Bitmap == null) EjectButton1Bitmap = BitmapFactory.decodeResource(res,R.drawable.eject_btn);
		if (EjectButton2Bitmap == null) EjectButton2Bitmap = BitmapFactory.decodeResource(res,R.drawable.eject_btn_pressed);
		
		// Create the frame arrays
		RecordFrames = new Bitmap[NumRecordFrames];
		// Only RecordFrames is sized from a count field; the other single-frame arrays below use a
		// literal 1.
		RecordFrames[0] = RecordBitmap;
		
		// Static images such as the CD, bars, turntable and mixer are wrapped in one-element
		// arrays so they can go through the same frame-array path as animated controls.
		CDFrames = new Bitmap[1];
		CDFrames[0] = CDBitmap;
		
		HorizontalBarFrames = new Bitmap[1];
		HorizontalBarFrames[0] = HoriBarBitmap;
		HorizontalBar2Frames = new Bitmap[1];
		HorizontalBar2Frames[0] = HoriBar2Bitmap;
		
		VerticalBarFrames = new Bitmap[1];
		VerticalBarFrames[0] = VerticalBarBitmap;
		
		TurntableFrames = new Bitmap[1];
		TurntableFrames[0] = TurntableBitmap;
		
		DeckLightFrames = new Bitmap[NumDeckLightFrames];
		// Frame order follows the numeric suffix of the drawable, so frame 0 is light 1.
		DeckLightFrames[0] = DeckLight1Bitmap;
		DeckLightFrames[1] = DeckLight2Bitmap;
		DeckLightFrames[2] = DeckLight3Bitmap;
		
		DeckLightRFrames = new Bitmap[NumDeckLightFrames];
		DeckLightRFrames[0] = DeckLight1RBitmap;
		DeckLightRFrames[1] = DeckLight2RBitmap;
		DeckLightRFrames[2] = DeckLight3RBitmap;
		
		EffectsKnobFrames = new Bitmap[NumEffectsKnobFrames];
		EffectsKnobFrames[0] = EffectsKnob1Bitmap;
		EffectsKnobFrames[1] = EffectsKnob2Bitmap;
		EffectsKnobFrames[2] = EffectsKnob3Bitmap;
		
		VolumeLEDFrames = new Bitmap[NumVolumeLEDFrames];
		// For example, showing the seventh LED image means going to frame 6.
		VolumeLEDFrames[0] = VolumeLED1Bitmap;
		VolumeLEDFrames[1] = VolumeLED2Bitmap;
		VolumeLEDFrames[2] = VolumeLED3Bitmap;
		VolumeLEDFrames[3] = VolumeLED4Bitmap;
		VolumeLEDFrames[4] = VolumeLED5Bitmap;
		VolumeLEDFrames[5] = VolumeLED6Bitmap;
		VolumeLEDFrames[6] = VolumeLED7Bitmap;
		VolumeLEDFrames[7] = VolumeLED8Bitmap;
		VolumeLEDFrames[8] = VolumeLED9Bitmap;
		VolumeLEDFrames[9] = VolumeLED10Bitmap;
		
		MixerFrames = new Bitmap[1];
		MixerFrames[0] = MixerBitmap;
		
		// The play, eject and lock arrays all use the same layout: index 0 is the unpressed image
		// and index 1 the pressed one.
		PlayButtonFrames = new Bitmap[NumPlayButtonFrames];
		PlayButtonFrames[0] = PlayButton1Bitmap;
		PlayButtonFrames[1] = PlayButton2Bitmap;
		
		EjectButtonFrames = new Bitmap[NumEjectButtonFrames];
		EjectButtonFrames[0] = EjectButton1Bitmap;
		EjectButtonFrames[1] = EjectButton2Bitmap;
		
		LockButtonFrames = new Bitmap[NumLockButtonFrames];
		LockButtonFrames[0] = LockButton1Bitmap;
		LockButtonFrames[1] = LockButton2Bitmap;
		

	}
}
