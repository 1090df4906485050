/*
 * Each test builds MainScreen through Robolectric and adds one bookmark named Before to the root
 * folder. It then drives the backup and restore menu items, pressing a button in their
 * confirmation dialog. Results are checked by comparing the database file byte for byte with the
 * backup file on external storage, by listing the bookmarks screen after a restore, or by reading
 * the message of the Error dialog.
 */
package com.caltenor.chordcapture;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;

import com.caltenor.chordcapture.persistence.BookmarksDAO;
import com.caltenor.chordcapture.persistence.Folder;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Backup and restore from MainScreen's menu. The host's part: the data directory (ANDROID_DATA,
 * set in the pom) holds a link to the app's data folder, where a device keeps it, and external
 * storage is mounted.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupTest {

	MainScreen screen;
	File database;
	File backup;

	@Before
	public void host() throws Exception {
		File link = new File(Environment.getDataDirectory(), "data/" + RuntimeEnvironment.getApplication().getPackageName());
		// createSymbolicLink needs the parent directory to exist, and it fails if the path is
		// already there, so any old link is deleted first.
		link.getParentFile().mkdirs();
		Files.deleteIfExists(link.toPath());
		Files.createSymbolicLink(link.toPath(), new File(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir).toPath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// setup takes the activity through create, start and resume, so its options menu can be
		// clicked.
		screen = Robolectric.buildActivity(MainScreen.class).setup().get();
		database = RuntimeEnvironment.getApplication().getDatabasePath(BookmarksDAO.DATABASE_NAME);
		backup = new File(Environment.getExternalStorageDirectory(), "reversechordfinder_backup");
		bookmark("Before");
	}

	static void bookmark(String name) {
		// The static helper opens a DAO of its own and closes it right after the write, since it
		// has no test instance's DAO to use.
		BookmarksDAO dao = new BookmarksDAO(RuntimeEnvironment.getApplication());
		BookmarksTest.bookmark(dao, name, -1);
		dao.close();
	}

	/** Picks the menu item, then presses OK or Cancel in the confirmation. */
	void menu(int item, int button) {
		shadowOf(screen).clickMenuItem(item);
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// Runs the work the click posted to the main thread, so the copy or the error dialog
		// exists before the test looks.
		ShadowLooper.idleMainLooper();
	}

	String error() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Fails if the latest dialog is still the confirmation rather than the error.
		assertEquals("Error", shadowOf(dialog).getTitle().toString());
		return shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void backupCopiesTheDatabase() throws Exception {
		menu(R.id.backup, DialogInterface.BUTTON_POSITIVE);
		// The backup is the file named reversechordfinder_backup at the top of external storage.
		assertArrayEquals(Files.readAllBytes(database.toPath()), Files.readAllBytes(backup.toPath()));
	}

	@Test
	public void restoreBringsTheBackedUpBookmarksBack() {
		menu(R.id.backup, DialogInterface.BUTTON_POSITIVE);
		// After the backup, one bookmark is added and one root bookmark is deleted, so the
		// database no longer matches the backup.
		bookmark("After");
		BookmarksDAO dao = new BookmarksDAO(RuntimeEnvironment.getApplication());
		dao.deleteBookmark(dao.readBookmarksInFolder(new Folder()).get(0));
		dao.close();

		menu(R.id.restore, DialogInterface.BUTTON_POSITIVE);
		screen.findViewById(R.id.BookmarksButton).performClick();
		ManageBookmarks bookmarks = BookmarksTest.next(screen, ManageBookmarks.class);
		// A restore must drop After and bring back the deleted one. The example folder comes first
		// because folders are listed before bookmarks.
		assertEquals(List.of(BookmarksTest.EXAMPLE, "Before"), BookmarksTest.names(bookmarks));
	}

	@Test
	public void unmountedStorageIsReported() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		menu(R.id.backup, DialogInterface.BUTTON_POSITIVE);
		// Backup and restore check the storage state separately, each with its own message.
		assertEquals("External storage is not ready or write-protected.", error());
		menu(R.id.restore, DialogInterface.BUTTON_POSITIVE);
		assertEquals("External storage is not ready.", error());
	}

	@Test
	public void restoreWithoutABackupSaysSo() {
		menu(R.id.restore, DialogInterface.BUTTON_POSITIVE);
		assertEquals("No backup file exist.", error());
	}

	@Test
	public void cancelDoesNothing() throws Exception {
		// Cancel on the backup confirmation must leave no file behind.
		menu(R.id.backup, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(backup.exists());
		menu(R.id.backup, DialogInterface.BUTTON_POSITIVE);
		bookmark("After");
		byte[] before = Files.readAllBytes(database.toPath());
		menu(R.id.restore, DialogInterface.BUTTON_NEGATIVE);
		// A restore here would drop After and change the file, so identical bytes show that Cancel
		// left the database alone.
		assertArrayEquals(before, Files.readAllBytes(database.toPath()));
	}
}
