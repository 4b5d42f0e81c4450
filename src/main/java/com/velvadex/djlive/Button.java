/*
 * Implements a touchable on-screen button drawn as a Sprite, with frame 0 as the idle look and
 * frame 1 as the pressed look. onTouchEvent tracks one gesture: a down on the sprite marks it
 * pressed, and the matching up fires the listener's OnButtonPress if it also lands on the sprite.
 * onTap fires the press at once for a single point, and it and onClick require a listener to be
 * set first.
 */
package com.velvadex.djlive;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

public class Button {
	
	/**
	 * True from an accepted ACTION_DOWN until the next up or cancel.
	 */
	protected boolean mIsPressed;
	
	public Sprite mSprite;

	protected ButtonPressListener mListener;

	public Button(Context context, float x, float y, Bitmap[] frames, int length)
	{
		mSprite = new Sprite(x, y, frames, length);
		mIsPressed = false;
	}

	public void setOnButtonPressListener(ButtonPressListener listener) {
		mListener = listener;
	}

	public boolean onTouchEvent(MotionEvent event) 
	{
		// True tells the caller the event was consumed; only a down on the sprite, or an up after
		// such a down, returns true, and a cancel returns false.
		boolean result = false;

		int action = event.getAction();
		int x = (int) event.getX();
		int y = (int) event.getY();
		
		// A release counts as a press only if it also lands on the sprite. Releasing elsewhere, or
		// a cancel, just restores frame 0.
		if(action == MotionEvent.ACTION_UP) 
		{
			if(mIsPressed == true) 
			{
				mIsPressed = false;
				result = true;
				mSprite.goToFrame(0);
				if (mListener != null && mSprite.checkCollide(x, y)) {
					onClick();
				}
			}
		}
		else if(action == MotionEvent.ACTION_CANCEL) 
		{
			mIsPressed = false;
			mSprite.goToFrame(0);
		}
		else if(action == MotionEvent.ACTION_DOWN) 
		{
			if(mSprite.checkCollide(x, y))
			{
				mIsPressed = true;
				result = true;
				mSprite.goToFrame(1);
			}
		}
		return result;
	}
	
	/**
	 * Unlike onTouchEvent, there is no down/up tracking here: one point is tested and, on a hit,
	 * the press fires straight away.
	 */
	public boolean onTap(int x, int y) 
	{
		boolean result = false;

		if(mSprite.checkCollide(x, y))
		{
			onClick();
			result = true;
		}
		return result;
	}
	
	public void onClick() {
		mSprite.goToFrame(0);
		mListener.OnButtonPress(this);
	}

	void draw(Canvas canvas, Paint paint)
	{
		mSprite.draw(canvas, paint);
	}

	public void setPos(float x, float y) {
		if (mSprite != null) {
			mSprite.setPos(x,y);
		}
	}

	public void offsetX(float x) {
		if (mSprite != null) {
			// Replaces only the x offset and passes the sprite's current y offset back unchanged.
			mSprite.offset(x, mSprite.getOffsetY());
		}
		
	}
	
	public Sprite getSprite()
	{
        return mSprite;
	}
}
