/*
 * Holds one song's artist, name and duration.
 */
package com.velvadex.djlive;

public class SongData {
	
	public String Artist;
	public String SongName;
	public int Duration;

}
