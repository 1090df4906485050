/*
 * Helpers drive Robolectric activities as the system and a user would. next starts the activity
 * another one asked for, returnTo hands back its result, and pick, longPress and answer click
 * rows, context menu items and dialog buttons. Tests go from a capture through AddBookmark and
 * SelectFolder, browse nested ManageBookmarks screens, and rename, move and delete, also across a
 * recreated screen. The last test checks the DAO's rules directly. A DAO is opened before each
 * test and closed after it.
 */
package com.caltenor.chordcapture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.caltenor.chordcapture.model.enums.Note;
import com.caltenor.chordcapture.persistence.Bookmark;
import com.caltenor.chordcapture.persistence.BookmarksDAO;
import com.caltenor.chordcapture.persistence.Folder;
import com.caltenor.chordcapture.persistence.Managable;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Bookmarks and folders, through the screens as a user goes, then the DAO's own rules. */
@RunWith(RobolectricTestRunner.class)
public class BookmarksTest {

	/**
	 * Name of the folder a fresh database already holds. Several tests reach it as the first
	 * subfolder of root.
	 */
	static final String EXAMPLE = "Example: Make your own folder";

	BookmarksDAO dao;

	@Before
	public void open() {
		// currentFolder is static and outlives a single test. It is cleared so each capture starts
		// at " > Bookmarks", as the first capture test expects.
		AddBookmark.currentFolder = null;
		dao = new BookmarksDAO(RuntimeEnvironment.getApplication());
	}

	@After
	public void close() {
		dao.close();
	}

	/** Starts the activity that the other one asked for, as the system would. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		// peek leaves the request queued, so returnTo can later take the same entry with
		// getNextStartedActivityForResult.
		Intent intent = shadowOf(from).peekNextStartedActivityForResult().intent;
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// Building with the requested intent passes its extras on to the new activity.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Hands a finished activity's result back to the one that started it. */
	static void returnTo(Activity from, Activity finished) {
		// Only a finished activity has set the result that is handed back.
		assertTrue(finished.isFinishing());
		IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
		// receiveResult delivers the finished activity's code and intent to the starter's
		// onActivityResult, matched to the request it took from the queue.
		shadowOf(from).receiveResult(started.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
	}

	static List<String> names(ListActivity list) {
		List<String> names = new ArrayList<String>();
		// Items are cast to Managable, so the helper works for SelectFolder's folders and for
		// ManageBookmarks' mix of folders and bookmarks.
		for (int i = 0; i < list.getListAdapter().getCount(); i++)
			names.add(((Managable) list.getListAdapter().getItem(i)).name);
		return names;
	}

	static void pick(ListActivity list, String name) {
		ListView view = list.getListView();
		int position = names(list).indexOf(name);
		// The row view comes from getChildAt at the item's position, which assumes every row is on
		// screen and each name is unique. The position is passed as the id too.
		view.performItemClick(view.getChildAt(position), position, position);
	}

	/** Long-presses a row and picks an item of its context menu. */
	static void longPress(ListActivity list, String name, String action) {
		// Runs pending main-thread work, so the list shows the last change before its rows are
		// looked up.
		ShadowLooper.idleMainLooper();
		list.getListView().getChildAt(names(list).indexOf(name)).performLongClick();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		// Context menu items are matched by their label text, such as "Rename", "Move" or
		// "Delete".
		for (int i = 0; i < menu.getListView().getAdapter().getCount(); i++)
			if (menu.getListView().getAdapter().getItem(i).toString().equals(action))
				shadowOf(menu).clickOnItem(i);
		ShadowLooper.idleMainLooper();
	}

	/** Types into the dialog now shown, if it has a field, and presses Done. */
	static void answer(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// null skips typing for a dialog that only confirms, as the folder delete does.
		if (text != null)
			((EditText) dialog.findViewById(R.id.newfoldername)).setText(text);
		((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	static void bookmark(BookmarksDAO dao, String name, long folder) {
		// Only the name and the folder are set. Folder -1 is the root.
		Bookmark bookmark = new Bookmark();
		bookmark.name = name;
		bookmark.containingFolder = folder;
		dao.createBookmark(bookmark);
	}

	void folder(String name, long parent) {
		Folder folder = new Folder();
		folder.name = name;
		folder.containingFolder = parent;
		dao.createFolder(folder);
	}

	/**
	 * Searches only the root's direct subfolders and returns 0 when no name matches, so a nested
	 * folder's name gives 0.
	 */
	long folderId(String name) {
		for (Folder folder : dao.readFoldersInFolder(BookmarksDAO.ROOT_FOLDER_ID))
			if (folder.name.equals(name))
				return folder.id;
		return 0;
	}

	/** Captures the main screen's chord under a name into the folder picked in SelectFolder. */
	static AddBookmark capture(MainScreen screen, String name, String folder) {
		screen.findViewById(R.id.CaptureButton).performClick();
		AddBookmark add = next(screen, AddBookmark.class);
		// A null folder keeps the default root, and a null name keeps the suggested chord name.
		if (folder != null) {
			add.findViewById(R.id.FolderName).performClick();
			SelectFolder select = next(add, SelectFolder.class);
			pick(select, folder);
			returnTo(add, select);
		}
		if (name != null)
			((EditText) add.findViewById(R.id.ChordName)).setText(name);
		// The bookmark is not saved yet; the caller presses Save or Cancel.
		return add;
	}

	@Test
	public void captureSavesTheChordInTheChosenFolder() {
		MainScreen screen = Robolectric.buildActivity(MainScreen.class).setup().get();
		MainScreenTest.play(screen, "x02210");
		// x02210 reads as Am and then C6/A. The right arrow moves to the second name, index 1.
		MainScreenTest.tap(screen.findViewById(R.id.RightButton), 5, 5);
		screen.findViewById(R.id.CaptureButton).performClick();
		AddBookmark add = next(screen, AddBookmark.class);
		assertEquals("C6/A", ((EditText) add.findViewById(R.id.ChordName)).getText().toString());
		// A first AddBookmark only checks the defaults; capture below opens a fresh one.
		assertEquals(" > Bookmarks", ((TextView) add.findViewById(R.id.FolderName)).getText().toString());

		add = capture(screen, "My chord", EXAMPLE);
		assertEquals(" > " + EXAMPLE, ((TextView) add.findViewById(R.id.FolderName)).getText().toString());
		add.findViewById(R.id.SaveButton).performClick();
		assertTrue(add.isFinishing());
		// The first subfolder of root is the example folder picked in the capture.
		List<Bookmark> saved = dao.readBookmarksInFolder(dao.readFoldersInFolder(-1).get(0));
		assertEquals(1, saved.size());
		assertEquals("My chord", saved.get(0).name);
		dao.readBookmark(saved.get(0));
		assertEquals(-1, saved.get(0).ft6);
		assertEquals(2, saved.get(0).ft3);
		assertEquals(1, saved.get(0).selectedIndex);
		// st6 stores string 6's tuning as a whole semitone number: E is 4 and octave 2 adds 2 ×
		// 12, giving 28. Note.getNote folds it back: 28 % 12 = 4, E.
		assertEquals(4 + 2 * 12, saved.get(0).st6);
	}

	@Test
	public void cancelSavesNothing() {
		MainScreen screen = Robolectric.buildActivity(MainScreen.class).setup().get();
		AddBookmark add = capture(screen, "Not this", null);
		add.findViewById(R.id.CancelButton).performClick();
		assertTrue(add.isFinishing());
		// This class adds no bookmarks beforehand, so zero means the cancelled capture wrote
		// nothing.
		assertEquals(0, dao.readBookmarksInFolder(new Folder()).size());
	}

	@Test
	public void aPickedBookmarkBringsBackItsFrettingTuningAndName() {
		MainScreen first = Robolectric.buildActivity(MainScreen.class).setup().get();
		first.findViewById(R.id.TuningButton).performClick();
		// Clicks b1d twice in the tuning dialog, leaving string 1 tuned to D as the last assertion
		// expects.
		TuningTest.click(ShadowDialog.getLatestDialog(), R.id.b1d, 2);
		TuningTest.click(ShadowDialog.getLatestDialog(), R.id.doneButton, 1);
		MainScreenTest.play(first, "x02210");
		MainScreenTest.tap(first.findViewById(R.id.RightButton), 5, 5);
		String name = ((Button) first.findViewById(R.id.ResultButton)).getText().toString();
		capture(first, "Saved", EXAMPLE).findViewById(R.id.SaveButton).performClick();

		// A second, fresh screen proves the fretting, tuning and name index come back from the
		// saved bookmark, not from the first screen.
		MainScreen screen = Robolectric.buildActivity(MainScreen.class).setup().get();
		screen.findViewById(R.id.BookmarksButton).performClick();
		ManageBookmarks top = next(screen, ManageBookmarks.class);
		pick(top, EXAMPLE);
		ManageBookmarks inside = next(top, ManageBookmarks.class);
		assertEquals(List.of("Saved"), names(inside));
		pick(inside, "Saved");
		// Results go back one level at a time: from the inner folder screen to the top one, then
		// from the top one to the main screen.
		returnTo(top, inside);
		returnTo(screen, top);
		assertEquals(name, ((Button) screen.findViewById(R.id.ResultButton)).getText().toString());
		assertEquals(2, screen.aGuitar.getString(3).freting);
		assertEquals(-1, screen.aGuitar.getString(6).freting);
		assertEquals(1, screen.currentChordIndex);
		assertEquals(Note.D, screen.aGuitar.getString(1).tuningNote);
	}

	@Test
	public void foldersAndBookmarksAreAddedRenamedMovedAndDeleted() {
		bookmark(dao, "Riff", -1);
		ManageBookmarks manage = Robolectric.buildActivity(ManageBookmarks.class).setup().get();

		shadowOf(manage).clickMenuItem(R.id.addfolder);
		answer("Songs");
		longPress(manage, EXAMPLE, "Rename");
		answer("Examples");
		shadowOf(manage).clickMenuItem(R.id.addfolder);
		answer("Scales");
		longPress(manage, "Riff", "Rename");
		answer("Intro riff");
		// Folders stay ahead of bookmarks, folders in the order they were created. A rename keeps
		// an item in its place.
		assertEquals(List.of("Examples", "Songs", "Scales", "Intro riff"), names(manage));

		longPress(manage, "Intro riff", "Move");
		SelectFolder select = next(manage, SelectFolder.class);
		pick(select, "Songs");
		returnTo(manage, select);
		longPress(manage, "Scales", "Move");
		select = next(manage, SelectFolder.class);
		pick(select, "Songs");
		returnTo(manage, select);
		// Both moved items now sit in Songs, so only the two folders remain at root.
		assertEquals(List.of("Examples", "Songs"), names(manage));
		Folder songs = new Folder();
		songs.id = folderId("Songs");
		assertEquals(2, dao.readFoldersAndBookmarksInFolder(songs).size());
		// Scales is the only folder inside Songs; the moved bookmark is the other item there.
		Folder scales = dao.readFoldersInFolder(songs).get(0);

		longPress(manage, "Songs", "Delete");
		// Deleting a folder asks for confirmation, so answer(null) presses Done without typing
		// anything.
		answer(null);
		assertEquals(List.of("Examples"), names(manage));
		// Deleting Songs took its contents with it.
		assertEquals(0, dao.readFoldersAndBookmarksInFolder(songs).size());
		dao.readFolder(scales);
		// Reading the deleted Scales folder sets it to the root, id -1.
		assertEquals(-1, scales.id);

		bookmark(dao, "Lick", -1);
		manage = Robolectric.buildActivity(ManageBookmarks.class).setup().get();
		// A bookmark is deleted straight from the context menu, with no dialog to answer.
		longPress(manage, "Lick", "Delete");
		assertEquals(List.of("Examples"), names(manage));
	}

	@Test
	public void aRenameOrMoveGoesOnAfterTheScreenIsRebuilt() {
		bookmark(dao, "Riff", -1);
		ActivityController<ManageBookmarks> controller = Robolectric.buildActivity(ManageBookmarks.class).setup();
		longPress(controller.get(), "Riff", "Rename");
		// recreate destroys the screen and builds a new one. The bookmark being renamed must still
		// be known to the rebuilt screen.
		controller.recreate();
		// the system builds the open dialog again for the new screen (the host's showDialog keeps no state)
		controller.get().showDialog(ManageBookmarks.DIALOG_RENAMEBOOKMARK);
		answer("Intro riff");
		assertEquals(List.of(EXAMPLE, "Intro riff"), names(controller.get()));

		longPress(controller.get(), "Intro riff", "Move");
		// The request is taken from the old instance before recreate, because the rebuilt screen's
		// shadow has no record of it.
		IntentForResult started = shadowOf(controller.get()).getNextStartedActivityForResult();
		controller.recreate();
		SelectFolder select = Robolectric.buildActivity(SelectFolder.class, started.intent).setup().get();
		pick(select, EXAMPLE);
		// The folder choice is delivered to the rebuilt screen, and the moved bookmark leaves the
		// root list.
		shadowOf(controller.get()).receiveResult(started.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		assertEquals(List.of(EXAMPLE), names(controller.get()));
	}

	@Test
	public void selectFolderShowsNestedFoldersIndented() {
		folder("Songs", -1);
		folder("Slow", folderId("Songs"));
		folder("Fast", folderId("Songs"));

		SelectFolder select = Robolectric.buildActivity(SelectFolder.class).setup().get();
		// Depth first: root, then each folder followed by its own subfolders before the next
		// sibling.
		assertEquals(List.of("Bookmarks", EXAMPLE, "Songs", "Slow", "Fast"), names(select));
		ListView list = select.getListView();
		// Left padding is depth × 20 × density. At density 1, root, Songs and Slow get 0, 20 and
		// 40.
		assertEquals(0, list.getChildAt(0).getPaddingLeft());
		assertTrue(list.getChildAt(2).getPaddingLeft() > 0);
		assertTrue(list.getChildAt(3).getPaddingLeft() > list.getChildAt(2).getPaddingLeft());
		pick(select, "Bookmarks");
		// The root row returns id -1 and the name Bookmarks.
		assertEquals(-1, shadowOf(select).getResultIntent().getLongExtra("folderid", 0));
		assertEquals("Bookmarks", shadowOf(select).getResultIntent().getStringExtra("foldername"));
	}

	@Test
	public void theDaoKeepsFoldersFirstAndDeletesWhatAFolderHolds() {
		Folder example = dao.readFoldersInFolder(-1).get(0);
		bookmark(dao, "Top", -1);
		folder("Inner", example.id);
		Folder inner = dao.readFoldersInFolder(example).get(0);
		bookmark(dao, "Deep", inner.id);

		List<Managable> top = dao.readFoldersAndBookmarksInFolder(new Folder());
		assertTrue(top.get(0) instanceof Folder);
		// Folders come before bookmarks in a mixed listing.
		assertTrue(top.get(1) instanceof Bookmark);

		// Deleting the example folder also deletes Inner and the Deep bookmark inside Inner. Top,
		// in root, survives.
		dao.deleteFolder(example);
		assertEquals(0, dao.readFoldersInFolder(-1).size());
		assertEquals(0, dao.readBookmarksInFolder(inner).size());
		assertEquals(1, dao.readBookmarksInFolder(new Folder()).size());

		Folder missing = new Folder();
		missing.id = inner.id;
		// Reading a folder whose id no longer exists falls back to the root, id -1 named
		// Bookmarks.
		dao.readFolder(missing);
		assertEquals(-1, missing.id);
		assertEquals("Bookmarks", missing.name);
	}
}
