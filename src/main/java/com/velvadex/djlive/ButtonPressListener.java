package com.velvadex.djlive;

/**
 * Called when a Button is tapped, or released over its sprite.
 */
public interface ButtonPressListener {
	
	/**
	 * Press a button
	 * 
	 * @param b
	 */
	void OnButtonPress(Button b);

}
