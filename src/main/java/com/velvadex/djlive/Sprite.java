/*
 * Provides a positioned bitmap with frame animation, optional rotation, scaling and hit-testing.
 * The position is a base point (mOriginalX/Y) plus two independent offsets. Every move computes
 * the change in position and shifts the draw rect, collide rect and circle by it, then resets the
 * translation matrix. Calling process() once per tick advances the animation through
 * goToNextLogicalFrame, and draw() renders the current frame through either the matrix or
 * mDrawRect.
 */
package com.velvadex.djlive;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

public class Sprite {
	
	/**
	 * When true, draw() outlines mDrawRect in a fixed colour after drawing the bitmap.
	 */
	boolean mShowCollision=false;
	
	protected Bitmap mCurrentBitmap;
	protected Bitmap[] mFrames;
	protected float mScaleX, mScaleY;
	protected float mX, mY;
	protected float mRotation;
	protected float mOffsetX, mOffsetY;
	protected float mOffsetX2, mOffsetY2;
	/**
	 * This is the base point that offset and offset2 add to; only the constructor and setPos
	 * change it.
	 */
	protected float mOriginalX, mOriginalY;
	protected float mPivotX, mPivotY;
	protected int mWidth, mHeight;
	/**
	 * The image size is the unscaled size of the first frame; mWidth and mHeight hold the size
	 * after scaling.
	 */
	protected int mImageWidth, mImageHeight; 
	protected int mHalfWidth, mHalfHeight;
	/**
	 * A delay of zero turns animation off in process(); otherwise it is the number of process()
	 * calls between frame changes.
	 */
	protected int mAnimationDelay;
	protected int mCounter;
	protected int mNumFrames;
	protected int mCurrentFrameIndex;
	protected float mCollideScaleX, mCollideScaleY;
	protected boolean mDoesRotate;
	private boolean mReverseAnimation;
	public boolean mZigZagAnimation;
	public boolean mUseCircle;
	protected Matrix mMatrix;
	public Rect mDrawRect;
	public Rect mCollideRect;
	/**
	 * The circle is centred on the sprite and its radius is half the scaled width; checkCollide
	 * uses it when mUseCircle is set.
	 */
	protected Circle mCircle;

	/**
	 * The size is taken from frames[0], so every frame is assumed to match it. The closing setPos
	 * call sees the same x and y already stored, so it moves nothing; it only sets the matrix and
	 * the pivot.
	 */
	public Sprite(float x, float y, Bitmap[] frames, int numFrames) {
		
		mX = x;
		mY = y;
		
		mOriginalX = mX;
		mOriginalY = mY;
		
		mFrames = frames;
		mNumFrames = numFrames;
		mScaleX = mScaleY = 1.0f;
		mCollideScaleX = mCollideScaleY = 1.0f;
		
		if (mNumFrames > 0) mCurrentBitmap = mFrames[0];
		
		int left = (int) mX;
		int top = (int) mY;
		
		int width = 0;
		int height = 0;
		
		if (mCurrentBitmap != null) {
			width = mCurrentBitmap.getWidth();
			height = mCurrentBitmap.getHeight();
		}
		
		mDrawRect = new Rect (left,top,left+width,top+height);
		mCollideRect =  new Rect(left,top,left+width,top+height);
		mWidth=width;
		mHeight=height;
		mImageWidth=width;
		mImageHeight=height;
		mHalfWidth=mWidth/2;
		mHalfHeight=mHeight/2;
		mCircle = new Circle(x+mHalfWidth,y+mHalfHeight,mWidth/2);
		mMatrix = new Matrix();
		
		setPos(x,y);
	}
	
	/**
	 * Rebuilds the size, circle and rects at the current position. For example, a 100x40 image at
	 * scale 0.5 gives a 50x20 sprite with half sizes 25 and 10.
	 */
	public void setScale(float xFactor, float yFactor) {
		
		mScaleX=xFactor;
		mScaleY=yFactor;
		mWidth = (int) (mImageWidth*mScaleX);
		mHeight = (int) (mImageHeight*mScaleY);
		
		mHalfWidth=mWidth/2;
		mHalfHeight=mHeight/2;
		
		mCircle = new Circle(mX+mHalfWidth,mY+mHalfHeight,mWidth/2);
		
		int left = (int) mX;
		int top = (int) mY;
		int width = mWidth;
		int height = mHeight;
	
		
		mDrawRect = new Rect (left,top,left+width,top+height);
		mCollideRect =  new Rect(left,top,left+width,top+height);
		
		// The saved collide scale is applied again to the rebuilt full-size rect, so the hit area
		// keeps its proportion to the new size.
		scaleCollideRect(mCollideScaleX,mCollideScaleY);
	
	}

	public int getImageWidth() {
		return mImageWidth;
	}
	
	public int getImageHeight() {
		return mImageHeight;
	}

	public int getWidth() {
		return mWidth;
	}
	
	public int getHeight() {
		return mHeight;
	}
	
	public int getHalfWidth() {
		return mHalfWidth;
	}
	
	public int getHalfHeight() {
		return mHalfHeight;
	}

	public float getPivotX() {
		return mPivotX;
	}
	
	public float getPivotY() {
		return mPivotY;
	}
	
	/**
	 * Places the sprite exactly at (x, y) and makes that the new base point, ignoring the stored
	 * offsets. The offsets are added back on the next offset or offset2 call. The rects and circle
	 * move by the whole-pixel part of the change.
	 */
	public void setPos(float x, float y) {
		
		float oldX = mX;
		float oldY = mY;
		
		float offsetX = x - oldX;
		float offsetY = y - oldY;
		
		mOriginalX = x;
		mOriginalY = y;
		
		mX = x;
		mY = y;
		
		mMatrix.setTranslate(mX, mY);
		mDrawRect.offset((int) offsetX, (int) offsetY);
		mCollideRect.offset((int) offsetX, (int) offsetY);
		mCircle.offset((int) offsetX, (int) offsetY);
		
		mPivotX = mHalfWidth + mX;
		mPivotY = mHalfHeight + mY;
		
	}

	/**
	 * The argument replaces the first offset rather than adding to it. With a base of 100,
	 * offset(10) followed by offset(15) leaves mX at 115 and moves the rects by +10 and then by
	 * +5. The y argument only matters in this method; Text.offset takes x alone.
	 */
	public void offset(float x, float y) {
		
		float oldX = mX;
		float oldY = mY;

		mOffsetX = x;
		mOffsetY = y;
		
		mX = mOriginalX + mOffsetX + mOffsetX2;
		mY = mOriginalY + mOffsetY + mOffsetY2;
		
		float offsetX = mX - oldX;
		float offsetY = mY - oldY;

		mPivotX = mX + mHalfWidth;
		mPivotY = mY + mHalfHeight;
		
		mMatrix.setTranslate(mX, mY);
		mDrawRect.offset((int) offsetX, (int) offsetY);
		mCollideRect.offset((int) offsetX, (int) offsetY);
		mCircle.offset((int) offsetX, (int) offsetY);
		
	}

	/**
	 * This offset is kept separately from the first one and summed with it. Two callers can
	 * therefore each shift the sprite without overwriting the other's offset.
	 */
	public void offset2(float x, float y) {

		float oldX = mX;
		float oldY = mY;

		mOffsetX2 = x;
		mOffsetY2 = y;
		
		mX = mOriginalX + mOffsetX + mOffsetX2;
		mY = mOriginalY + mOffsetY + mOffsetY2;
		
		float offsetX = mX - oldX;
		float offsetY = mY - oldY;
		
		mPivotX = mX + mHalfWidth;
		mPivotY = mY + mHalfHeight;

		mMatrix.setTranslate(mX, mY);
		mDrawRect.offset((int) offsetX, (int) offsetY);
		mCollideRect.offset((int) offsetX, (int) offsetY);
		mCircle.offset((int) offsetX, (int) offsetY);

	}

	public float getX() {
		return mX;
	}

	public float getY() {
		return mY;
	}

	public float getCenterX() {
		return mX + mHalfWidth;
	}
	
	public float getCenterY() {
		return mY + mHalfHeight;
	}
	
	public float getOriginalX() {
		return mOriginalX;
	}
	
	public float getOriginalY() {
		return mOriginalY;
	}
	
	public float getOffsetX() {
		return mOffsetX;
	}
	
	public float getOffsetY() {
		return mOffsetY;
	}
	
	public float getOffsetX2() {
		return mOffsetX2;
	}
	
	public float getOffsetY2() {
		return mOffsetY2;
	}

	/**
	 * The angle accumulates in degrees, which is the unit Matrix.setRotate takes. It has no effect
	 * until mDoesRotate is set.
	 */
	public void addRotation(float angle) {
		
		mRotation=mRotation+angle;
		 
	}
  
	public void addRotation(double angle) {
		
		mRotation=(float) (mRotation+angle);
		
	}
	
	public void setRotation(float angle) {
		mRotation=angle;
	}

	/**
	 * The matrix is reset to a plain translation, so a rotation set up by an earlier draw does not
	 * carry over.
	 */
	public void allowRotate(boolean allowRotate) {
		mDoesRotate=allowRotate;
		mMatrix.setTranslate(mX, mY);
	}

	/**
	 * Resizes the current collide rect about its centre. Because it works from the current rect,
	 * calling it twice compounds the scale. For example, a width of 100 with px 0.8 gives dx =
	 * -20, which moves left by +10 and right by -10. Integer halving drops a pixel when dx is odd:
	 * a dx of -15 moves each side by 7.
	 */
	public void scaleCollideRect(float px, float py) {
		
		mCollideScaleX=px;
		mCollideScaleY=py;
		
		int oldWidth=mCollideRect.width();
		int newWidth=(int) (oldWidth*px);
		
		int oldHeight=mCollideRect.height();
		int newHeight=(int) (oldHeight*py);
		
		int dx = newWidth - oldWidth;
		int dy = newHeight - oldHeight;
		
		mCollideRect.left=mCollideRect.left-(dx/2);
		mCollideRect.right=mCollideRect.right+(dx/2);
		mCollideRect.top=mCollideRect.top-(dy/2);
		mCollideRect.bottom=mCollideRect.bottom+(dy/2);

	}

	/**
	 * For the rect test, coordinates are truncated to whole pixels.
	 */
	public boolean checkCollide(float x, float y) {
		
		if (mUseCircle) {
			
			return mCircle.pointInCircle(x, y);
			
		} else {
		
			return mCollideRect.contains((int) x, (int) y);
		
		}
	
	}

	/**
	 * The frame index is left unchanged, so the next step continues from the old index in the new
	 * array. The new array needs at least one element.
	 */
	public void changeFrames(Bitmap[] frames, int numFrames) {
		mFrames = frames;
		mNumFrames = numFrames;
		mCurrentBitmap = mFrames[0];
	}
	
	/**
	 * The index is clamped into range: with 3 frames, n = 5 selects frame 2 and n = -1 selects
	 * frame 0.
	 */
	public void goToFrame (int n) {
		mCurrentFrameIndex = n;
		
		if (mCurrentFrameIndex >= mNumFrames) {
			
			mCurrentFrameIndex = mNumFrames - 1;
			
		} else if (mCurrentFrameIndex < 0) {
			
			mCurrentFrameIndex = 0;
			
		}
		
		mCurrentBitmap = mFrames[mCurrentFrameIndex];
	}

	/**
	 * Returns false and leaves the bitmap unchanged when already at frame 0.
	 */
	public boolean previousFrame () {
		
		boolean movedBack;
		mCurrentFrameIndex--;
				
		if (mCurrentFrameIndex < 0) {
			
			movedBack = false;
			mCurrentFrameIndex = 0;
			
		} else {
			
			movedBack = true;
			mCurrentBitmap = mFrames[mCurrentFrameIndex];
			
		}
		
		return movedBack;
		
	}
	
	/**
	 * Returns false and keeps the last frame when already at the end.
	 */
	public boolean nextFrame () {
		
		boolean movedNext;		
		mCurrentFrameIndex++;
				
		if (mCurrentFrameIndex >= mNumFrames) {

			movedNext = false;
			mCurrentFrameIndex = mNumFrames - 1;
			
		} else {
			
			movedNext = true;
			mCurrentBitmap = mFrames[mCurrentFrameIndex];
			
		}
		
		return movedNext;
		
	}
	
	/**
	 * With 3 frames and zig-zag on, the index runs 0, 1, 2, 1, 0, 1 and so on. When a step fails,
	 * the direction flips and a step is taken the other way. Without zig-zag, the index is set one
	 * step outside the range (-1 or mNumFrames) so that the following step lands on frame 0 or on
	 * the last frame, which loops the animation.
	 */
	public void goToNextLogicalFrame () {
	
		boolean passedLimit;
		
		// Go back one frame if we are going in reverse, and the animation
		// hasn't reached it's minimum frame, or go forward one frame if
		// we are going in forwards and the animation hasn't reached it's
		// maximum frame
		
		if (mReverseAnimation) {
			
			passedLimit = !previousFrame();
			
		} else {
			
			passedLimit = !nextFrame();
			
		}
		
		if (passedLimit) {
			
			// The animation can zig zag
			
			if (mZigZagAnimation) {
				
				// Reverse the animation
				
				mReverseAnimation = !mReverseAnimation;
				
			} else {
				
				// If we have reached the end of a forward animation, return
				// to the beginning. Same for a reverse animation

				mCurrentFrameIndex = mReverseAnimation ? mNumFrames : -1;
				
			}
			
			// Update the animation frame
			
			if (mReverseAnimation) {
				
				previousFrame();
				
			} else {
				
				nextFrame();
				
			}
			
		}
		
	}
	
	
	/**
	 * The delay is counted in process() calls; zero stops the animation where it is.
	 */
	public void setAnimationDelay (int ticks) {
		
		mAnimationDelay = ticks;
		
	}
	
	/**
	 * With a delay of 3, the frame changes on every third call and the counter then restarts from
	 * zero.
	 */
	public void process () {
		
		// If animation is enabled and the delay is at its limit,
		// update the animation
		
		if (mAnimationDelay != 0) {
			
			mCounter++;
			
			if (mCounter >= mAnimationDelay) {
				
				goToNextLogicalFrame();
				mCounter = 0;
				
			}
			
		}
		
	}

	/**
	 * Callers must set up the position, rotation and current frame before calling this method.
	 */
	public void draw(Canvas canvas, Paint pen) {
		
		if (mShowCollision) canvas.save();
		
		if (mDoesRotate) {  //Rotation code. 
			
			// setRotate replaces the whole matrix with a rotation about the sprite's centre, and
			// preTranslate then places the bitmap at (mX, mY) before that rotation is applied.
			mMatrix.setRotate(mRotation, mX + mHalfWidth, mY + mHalfHeight);
			mMatrix.preTranslate(mX, mY);

		}
		
		// A scaled sprite is stretched into mDrawRect and does not use the matrix, so rotation
		// only shows when mScaleX is 1.
		if (mScaleX != 1) {
			canvas.drawBitmap(mCurrentBitmap, null, mDrawRect, pen);
		} else { 
			canvas.drawBitmap(mCurrentBitmap, mMatrix, pen);  //draw sprite
		}
		
		if (mShowCollision) {
			pen.setColor(0xcc00ffcc);
			// The canvas is restored before the outline is drawn, so the outline is not affected
			// by any canvas state the bitmap draw used.
			canvas.restore();
			canvas.drawRect(mDrawRect,pen);
		}
		

	}
	
	
}
