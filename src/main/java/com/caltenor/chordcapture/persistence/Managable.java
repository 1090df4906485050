package com.caltenor.chordcapture.persistence;

import java.io.Serializable;

/**
 * The superclass for elements stored in the database.
 */
public class Managable implements Serializable {
	private static final long serialVersionUID = 378045400842206172L;
	/**
	 * containingFolder holds the parent folder's id, which is ROOT_FOLDER_ID for the top level.
	 */
	public long id;
	public String name;
	public long containingFolder;
}
