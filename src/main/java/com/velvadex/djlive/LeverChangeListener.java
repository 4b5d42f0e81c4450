package com.velvadex.djlive;

/**
 * xPos and yPos are dp from the initial position, and x and y are those values divided by the
 * maximum. Lever always passes 0 for the axis it does not slide on.
 */
public interface LeverChangeListener {
	/**
	 * Position of the lever has been changed
	 * @param b The slider whose position was changed
	 * @param xPos x position
	 * @param yPos y position
	 * @param x x position relative to the maximum
	 * @param y y position relative to the maximum
	 */
	public void onPositionChanged(Lever b, float xPos, float yPos, float x, float y);
}
