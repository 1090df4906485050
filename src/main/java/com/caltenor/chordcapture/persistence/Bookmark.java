package com.caltenor.chordcapture.persistence;

/**
 * A simple class to store the settings for a bookmark
 */
public class Bookmark extends Managable {
	private static final long serialVersionUID = -1032073979853126924L;
	/**
	 * st1..st6 map to tuning1..6, ft1..ft6 to freting1..6 and selectedIndex to selected, in that
	 * order.
	 */
	public int st1;
	public int st2;
	public int st3;
	public int st4;
	public int st5;
	public int st6;
	public int ft1;
	public int ft2;
	public int ft3;
	public int ft4;
	public int ft5;
	public int ft6;
	public int selectedIndex;
}
