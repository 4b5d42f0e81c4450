package com.velvadex.djlive;

/**
 * Simple class containing a circle object with details
 * required for collision detection
 */
public class Circle {

	/** x position of center */
	public float mX;

    /** y position of center */
    public float mY;

    /** radius of circle */
    public int mRadius;
    
    /** radius squared */
    public int mRadiusSquared;
  
    /**
     * Constructor
     *
     * @param x initial x position of center
     * @param y initial y position of center
     * @param radius radius of circle
     */
    public Circle(float x, float y, int radius) 
    {
    	// Position is set before the radius, but the two are independent.
    	setPos(x, y);
    	mRadius = radius;
    	
    	// The squared radius is cached so pointInCircle needs no square root.
    	mRadiusSquared = mRadius * mRadius;
    }
    
    /**
     * Set the (x,y) position for the circle
     *
     * @param x new x position of center
     * @param y new y position of center
     */
    public void setPos(float x, float y) {
    	mX = x;
    	mY = y;
    }    
    
    /**
     * Translates the center of the circle
     *
     * @param x units to translate along x axis
     * @param y units to translate along y axis
     */
    public void offset(int x, int y) {
    	mX += x;
    	mY += y;
    }
    
    /**
     * Determines if given (x,y) coordinate lies within circle
     *
     * @param x x position to check collision with
     * @param y y position to check collision with
     * @return true if the point (x,y) is in the circle
     */
    public boolean pointInCircle(float x, float y) {

    	float distX = mX - x;
    	float distY = mY - y;
    	
    	float distSquared = (distX * distX) + (distY * distY);
    	
    	// Points exactly on the edge count as inside. With radius 5 and offsets (3,4), 9+16=25 <=
    	// 25 gives true.
    	return distSquared <= mRadiusSquared;
    }
}
