/*
 * Implements a slider drawn as a one-frame Sprite that moves along one axis within mMax pixels
 * either side of its initial position and reports changes to a LeverChangeListener. A touch down
 * on the sprite starts a drag: vertical levers follow ACTION_MOVE, while horizontal ones only move
 * on release. A down elsewhere in mTouchArea makes the release start a 100 ms slide to the touch
 * point, which draw advances each frame. Horizontal positions include DJWallpaper.mScreenOffsetX,
 * and a gesture is dropped if that offset changes after the down. Callbacks give the displacement
 * in density-independent units and as a fraction of the maximum, with vertical upward movement
 * reported as positive.
 */
package com.velvadex.djlive;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;

public class Lever {

	private Sprite mSprite;

	/** Touch event area rectangle, used to determine where on screen that lever can be touched */
	private Rect mTouchArea;

	public static final int MODE_HORIZONTAL = 0;
	public static final int MODE_VERTICAL = 1;

	private boolean mIsPressed;

	/**
	 * Set when the down landed in the touch area but off the sprite, so that the release starts a
	 * slide instead of ending a drag.
	 */
	private boolean mDidNotTouchLever;

	/** Originial (x,y) position, before slider starts to slide */
	private float mInitialX, mInitialY;

	/** Maximum +/- amount it can slide */
	private float mMax;
	
	private float mDensity;

	/** Direction the lever can be slided */
	private int mMode;
	
	private LeverChangeListener mListener;

	/**
	 * Slide animation state, set by slideTo and used by draw: start position, destination, start
	 * and end times, and the step per millisecond on each axis.
	 */
	boolean mIsSliding;
	long mSlideStartTime;
	long mSlideEndTime;
	int mStartX;
	int mStartY;
	int mDestinationX;
	int mDestinationY;
	float mMoveUnitX;
	float mMoveUnitY;
	
	/** The default amount a slider can slide */
	public static final float DEFAULT_MAX = 30f;

	Sprite getSprite() {
		return mSprite;
	}
	
	/**
	 * Screen offset captured on ACTION_DOWN and compared on later events to detect that the screen
	 * scrolled during the gesture.
	 */
	private float mOffset;

	public Lever(Context context, int mode, float x, float y) {
		// The mode selects which shared frame set is used; the other constructor takes the frames
		// directly.
		Bitmap[] frames = SharedResources.VerticalBarFrames;
		if (mode == MODE_VERTICAL) {
			frames = SharedResources.HorizontalBarFrames;
		}
		init(context, mode, x, y, frames);

		
	}

	public Lever(Context context, int mode, float x, float y, Bitmap[] frames) {
		init(context, mode, x, y, frames);
	}
	
	private void init(Context context, int mode, float x, float y, Bitmap[] frames) {
		
				
		mMode = mode;

		mInitialX = x;
		mInitialY = y;

		mSprite = new Sprite(x, y, frames, 1);
		mIsPressed = false;
		
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
	    // Density turns dp values into pixels, e.g. DEFAULT_MAX 30 at density 2 gives 60 px of
	    // travel each way.
	    mDensity = dm.density;

		// Must run after mDensity is read and the sprite is created, since setMax scales by
		// density and builds the touch area from the sprite's position and size.
		setMax(DEFAULT_MAX);
	}

	/**
	 * Ignored while the lever is sliding
	 * 
	 */
	public boolean onTouchEvent(MotionEvent event) {
		if (mIsSliding) {
			return false;
		}
		
		boolean result = false;

		int action = event.getAction();
		int x = (int) event.getX();
		int y = (int) event.getY();

		if (action == MotionEvent.ACTION_UP) {
			if (mIsPressed == true) {
				// The screen scrolled since the down, so the gesture ends without moving the
				// lever.
				if (mOffset != DJWallpaper.mScreenOffsetX) {
					mIsPressed = false;
					mDidNotTouchLever = false;
					result = true;
				} else {
					float moveX = event.getX(); 
					float moveY = event.getY();
					if (mDidNotTouchLever) {
						// Subtracting half the sprite size centres the sprite on the touch point
						// instead of placing its corner there.
						slideTo(x - (mSprite.getHalfWidth()), y - (mSprite.getHalfHeight()));
					} else {
						moveX = moveX - (mSprite.getHalfWidth());
						moveY = moveY - (mSprite.getHalfHeight());
						onLeverMoved(moveX, moveY, true);
					}
	
					mIsPressed = false;
					mDidNotTouchLever = false;
					result = true;
				}
			}
		} else if (action == MotionEvent.ACTION_DOWN) {
			if (mSprite.checkCollide(x, y)) {
				mIsPressed = true;
				result = true;
				mOffset = DJWallpaper.mScreenOffsetX;
			} else if (mTouchArea.contains(x, y)) {
				mIsPressed = true;
				mDidNotTouchLever = true;
				result = true;
				mOffset = DJWallpaper.mScreenOffsetX;
			}
		} else if (action == MotionEvent.ACTION_MOVE && mIsPressed == true
				&& mDidNotTouchLever == false) {
			// Only vertical levers follow the finger during a move; horizontal levers are placed
			// when the finger is released.
			if (mMode == Lever.MODE_VERTICAL) {
				if (mOffset != DJWallpaper.mScreenOffsetX) {
					mIsPressed = false;
					result = true;
				} else {
					float moveY = event.getY() - (mSprite.getHalfHeight());
					float moveX = event.getX() - (mSprite.getHalfWidth());
					onLeverMoved(moveX, moveY, true);
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * Set the maximum distance that slider can slide
	 * 
	 * @param max
	 */
	public void setMax(float max) {
		mMax = max * mDensity;
		// The touch area is rebuilt because its length depends on mMax.
		updateTouchAreaPos();
	}

	public void setOnLeverChangeListener(LeverChangeListener listener) {
		mListener = listener;
	}

	public void draw(Canvas canvas, Paint paint) {
				
		if (mIsSliding) {
			long currentTime = System.currentTimeMillis();
			long dT = currentTime - mSlideStartTime;
			// Once the end time has passed, the lever is placed exactly at the destination and the
			// slide ends, which lets touches through again.
			if (currentTime >= mSlideEndTime) {
				mIsSliding = false;
				onLeverMoved(mDestinationX, mDestinationY, true);
			} else {
				// Linear interpolation, e.g. start 100 and destination 160 give 0.6 px per ms, so
				// 50 ms in the lever is at 130.
				float newX = mStartX + (dT * mMoveUnitX);
				float newY = mStartY + (dT * mMoveUnitY);
				onLeverMoved(newX, newY, false);
			}
		}

		mSprite.draw(canvas, paint);
	}

	/**
	 * Set (x,y) position to slider
	 * 
	 * @param x
	 * @param y
	 */
	public void setPos(float x, float y) {
		// Also moves the centre of travel, so clamping and reported values become relative to the
		// new position.
		mInitialX = x;
		mInitialY = y;
		if (mSprite != null) {
			mSprite.setPos(x, y);
			updateTouchAreaPos();
		}		
	}

	public void offsetX(float x) {
		if (mSprite != null) {
			mSprite.offset(x, mSprite.getOffsetY());
			updateTouchAreaPos();
		}		
	}
	
	public void offsetX2(float x) {
		if (mSprite != null) {
			mSprite.offset2(x, mSprite.getOffsetY2());
			updateTouchAreaPos();
		}		
	}

	private void onLeverMoved(float x, float y, boolean notify) {
		if (mMode == MODE_VERTICAL) {
			// Clamps to the travel limit, e.g. with mInitialY 200, mMax 60 and y 290, y becomes
			// 260.
			if (Math.abs(y - mInitialY) > mMax) {
				if (y - mInitialY > 0) {
					y = mInitialY + mMax;
				} else {
					y = mInitialY - mMax;
				}
			} 
			float prevY = mSprite.getY();
			// The offset is measured from the sprite's original y, and the current x offset is
			// kept.
			mSprite.offset(mSprite.getOffsetX(), y - mSprite.getOriginalY());
			// Notifies only when the clamped target differs from the previous y.
			if (mListener != null && prevY - y != 0) {
				// The minus sign makes upward movement positive, e.g. at density 2 with the sprite
				// at 140 and mInitialY 200 this gives 30 dp, and with mMax 60 px the fraction is
				// 1.0.
				float positionY = -(mSprite.getY() - mInitialY) / mDensity;
				float maxPosY = mMax / mDensity;
				mListener.onPositionChanged(this, 0.0f, positionY, 0.0f,positionY / maxPosY);
			}
		} else {
			// Horizontal travel is measured in screen-shifted coordinates, so the current
			// wallpaper offset is added to the initial x.
			float normalizedInitialX = mInitialX + DJWallpaper.mScreenOffsetX;
			if (Math.abs(x - (normalizedInitialX)) > mMax) {
				if (x - normalizedInitialX > 0) {
					x = normalizedInitialX + mMax;
				} else {
					x = normalizedInitialX - mMax;
				}
			} 
			float prevX = mSprite.getX();
			// Subtracts the original x plus the screen offset, so the offset places the sprite at
			// the clamped x.
			mSprite.offset(x - (mSprite.getOriginalX() + DJWallpaper.mScreenOffsetX), mSprite.getOffsetY());
			Log.e("SUP", "after spriteX=" + mSprite.getX());
			if (mListener != null && prevX - x != 0) {
				float val = (mSprite.getX() - normalizedInitialX) / mDensity;
				float max = mMax / mDensity;
				mListener.onPositionChanged(this, val, 0.0f, val/max, 0.0f);
			}
		}

	}

	/**
	 * Vertically the area is as wide as the sprite and 2*mMax tall, centred on the sprite's
	 * original middle; the horizontal case swaps the axes. It is rebuilt whenever the maximum, the
	 * position or the x offset changes.
	 */
	private void updateTouchAreaPos() {
		float positionX = mSprite.getOriginalX() + DJWallpaper.mScreenOffsetX;
		float positionY = mSprite.getOriginalY();

		if (mMode == Lever.MODE_VERTICAL) {
			mTouchArea = new Rect((int) positionX, (int) (positionY - mMax + (mSprite
					.getHeight() / 2)), (int) (positionX + mSprite.getWidth()),
					(int) (positionY + mMax + (mSprite.getHeight() / 2)));
		} else {
			mTouchArea = new Rect((int) (positionX - mMax + (mSprite.getWidth() / 2)), (int) positionY,
					(int) (positionX + mMax + (mSprite.getWidth() / 2)), (int) (positionY + mSprite.getHeight()));
		}
	}

	/**
	 * The slide always takes 100 ms, so the step per millisecond is the distance divided by 100;
	 * mIsSliding blocks touch events until draw finishes the slide.
	 */
	private void slideTo(int x, int y) {
		mStartX = (int) mSprite.getX();
		mStartY = (int) mSprite.getY();
		mDestinationX = x;
		mDestinationY = y;
		mIsSliding = true;
		mSlideStartTime = System.currentTimeMillis();
		mSlideEndTime = mSlideStartTime + 100;
		mMoveUnitX = (x - mSprite.getX())/100;
		mMoveUnitY = (y - mSprite.getY())/100;
	}
	
	/**
	 * Returns the same vertical fraction that vertical levers report to the listener, from -1 at
	 * the lower limit to 1 at the upper limit once clamping has applied.
	 */
	public float getPY() {
		float rtn = 0;
		try {
			// Vertical position relative to the initial y value,
			// divided by the maximum distance the lever can slide
			float positionY = -(mSprite.getY() - mInitialY) / mDensity;
			float maxPosY = mMax / mDensity;
			rtn = (positionY / maxPosY);
		} catch (Exception e) {
			
		}
		return rtn;
	}

}
