package com.caltenor.chordcapture.persistence;

/**
 * A collection of both bookmarks and folders. If referenced by id -1, this is the top level (on the device, not in actual
 * code).
 */
public class Folder extends Managable {
	private static final long serialVersionUID = -6010753273915136327L;
	public int depth;
	
	/**
	 * A new Folder refers to the root until its id is changed.
	 */
	public Folder() {
		id = BookmarksDAO.ROOT_FOLDER_ID; // -1 is used to indicate the root folder
		name = "Bookmarks";
	}
}
