/*
 * Extends Button with a two-state toggle. Each completed tap flips the state, shows frame 1 when
 * the state is on and frame 0 when it is off, and then notifies the listener.
 */
package com.velvadex.djlive;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;

public class ToggleButton extends Button{

	/**
	 * Starts false, so the first click shows frame 1.
	 */
	private boolean mToggleState;

	public ToggleButton(Context context, float x, float y, Bitmap[] frames, int frameCount) {
		super(context, x, y, frames, frameCount);
	}

	/**
	 * The toggle fires only on a release over the sprite that follows a press over it. Any release
	 * or cancel ends the press.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = false;
		int action = event.getAction();		
		
		int x= (int)event.getX();
		int y= (int)event.getY();
		
		// The event is reported as handled only when a press lands on the sprite or a release
		// completes a tap; anything else returns false.
		if (action==MotionEvent.ACTION_UP) {
			if (mIsPressed && mSprite.checkCollide(x, y)) {
				mIsPressed=false;
				result=true;
				onClick();
			}
			mIsPressed=false;
		} else if (action==MotionEvent.ACTION_CANCEL) {
			mIsPressed=false;
		} else if (action==MotionEvent.ACTION_DOWN) {
			if (mSprite.checkCollide(x, y)) {
				mIsPressed=true;
				result=true;
			}
		}
		
		return result;
	}
	
	@Override
	public void onClick() {
		mToggleState = !mToggleState;
		
		// The sprite's frame array therefore needs at least two frames, matching the two-image
		// button arrays.
		if (mToggleState) {
			
			mSprite.goToFrame(1);
			
		} else {
			
			mSprite.goToFrame(0);
			
		}

		// The listener is called after the state and frame have changed, so getToggleState already
		// returns the new state inside the callback.
		if (mListener!=null) {
			mListener.OnButtonPress(this);
		}
	}

	public boolean getToggleState () {
		return mToggleState;
	}

}
