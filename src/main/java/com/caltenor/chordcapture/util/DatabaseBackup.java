package com.caltenor.chordcapture.util;

import android.content.Context;
import android.os.Environment;

import com.caltenor.chordcapture.persistence.BookmarksDAO;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public class DatabaseBackup {
	
	// package name, used to locate the app's database directory (database file is ccdb)
	private String packageName;
	// backup file name on external storage
	private String backupFileName;
	/**
	 *
	 * @param context
	 * @param backupFileName
	 */
	public DatabaseBackup(Context context, String backupFileName) {
		this.backupFileName = backupFileName;
		packageName = context.getPackageName();
	}

	public String backup() {
		boolean writable = isSDCardWriteable();
		String result = null;
		if (writable) {
			File currentDB = new File(Environment.getDataDirectory() + "/data/" 
					+ packageName + "/databases/" + BookmarksDAO.DATABASE_NAME);
			if (currentDB.exists()) {
				File backupDB = new File(Environment.getExternalStorageDirectory(), backupFileName);
				result = "I/O error occurred.";
				try {
					backupDB.createNewFile();
					FileUtils.copyFile(currentDB, backupDB);
					result = null;
				} catch (IOException e) {
				// Do nothing, default message is set.
				} catch (Exception e) {
			        result = "Unknown error occurred.";
			    }
			} else {
				result = "No database to back up.";
			}
		} else {
			result = "External storage is not ready or write-protected.";
		}
		return result;
	}
	
	//Checks if external storage is available to write
	private boolean isSDCardWriteable() {
		boolean rc = false;
	    String state = Environment.getExternalStorageState();
	    if (Environment.MEDIA_MOUNTED.equals(state)) {
	        // We can read and write the media
			rc = true;
	    }
		return rc;
	}
	//Checks if external storage is available to at least read
	private boolean isSDCardReadable() {
	    boolean mExternalStorageAvailable = false;
	    String state = Environment.getExternalStorageState();

	    if (Environment.MEDIA_MOUNTED.equals(state)) {
	        // We can read and write the media
	        mExternalStorageAvailable = true;
	    } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
	        // We can only read the media
	        mExternalStorageAvailable = true;
	    } else {
	        // Something else is wrong. It may be one of many other states, but all we need
	        //  to know is we can neither read nor write
	        mExternalStorageAvailable = false;
	    }
	    return mExternalStorageAvailable;
	}

	public String restore() {
		String result = null;
		if (isSDCardReadable()) {
			File backupDB = new File(Environment.getExternalStorageDirectory(), backupFileName); // backup file name to read from external storage
			File currentDB = new File(Environment.getDataDirectory() + "/data/" 
					+ packageName + "/databases/"); // no file name included
			if (backupDB.exists()) {
				currentDB = new File(currentDB, BookmarksDAO.DATABASE_NAME); // combine dir and file name for the actual restore
				result = "I/O error occurred.";
				try {
					currentDB.createNewFile();
					FileUtils.copyFile(backupDB, currentDB);
					result = null;
				} catch (IOException e) {
					// Do nothing, default message is set.
				} catch (Exception e) {
			        result = "Unknown error occurred.";
			    }
			} else {
				result = "No backup file exist.";
			}
		} else {
			result = "External storage is not ready.";
		}
		return result;
	}
}
