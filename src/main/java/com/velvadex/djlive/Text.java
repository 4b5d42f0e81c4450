/*
 * Draws one string at a position that can be shifted horizontally, clipping it at the right edge
 * given by the clip width. The position is a base point plus a horizontal offset, following the
 * same pattern as Sprite.
 */
package com.velvadex.djlive;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;

public class Text {
	
	float mX;
	float mY;
	float mOffsetX, mOffsetY;
	float mOriginalX, mOriginalY;
	float mClipWidth;
	String mText;
	
	public Text(float x, float y, float clipWidth, String text) {
		mClipWidth = clipWidth;
		setPos(x,y);
		setText(text);
	}
	
	public void setText(String text) {
		Log.d("SUP","text changed to "+text);
		mText=text;
	}
	
	public void setPos(float x, float y) {
		
		mOriginalX = x;
		mOriginalY = y;
		
		mX = x;
		mY = y;
		
	}
	
	/**
	 * The argument replaces the previous offset rather than adding to it, and setPos resets the
	 * base point.
	 */
	public void offset(float x) {
		
		mOffsetX = x;
		mX = mOriginalX + mOffsetX;
		
	}
	
	public void draw(Canvas canvas, Paint pen) {
		// A null text draws nothing.
		if (mText != null) {
			canvas.save();
			// The clip starts at the canvas origin, so it cuts text only past mX + mClipWidth.
			canvas.clipRect(0,0,mX+mClipWidth,canvas.getHeight());
			canvas.drawText(mText, mX, mY, pen);
			canvas.restore();
		}
		
	}
	
}
