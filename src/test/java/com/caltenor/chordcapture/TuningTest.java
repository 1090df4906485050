/*
 * Drives the tuning dialog through its buttons and checks the guitar model, the note drawables,
 * the chord name and the fretboard after each change. Each test builds a fresh MainScreen in
 * start() and opens the dialog with the tuning button, reading it back from ShadowDialog. Column
 * ids sit in arrays indexed by column, so a loop can press column c's buttons. Left-handed mode is
 * checked in the dialog, on the board's taps, and in a second activity started after the first one
 * stops.
 */
package com.caltenor.chordcapture;

import static com.caltenor.chordcapture.MainScreenTest.backgroundOf;
import static com.caltenor.chordcapture.MainScreenTest.fretY;
import static com.caltenor.chordcapture.MainScreenTest.imageOf;
import static com.caltenor.chordcapture.MainScreenTest.stringX;
import static com.caltenor.chordcapture.MainScreenTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.Button;

import com.caltenor.chordcapture.model.enums.Note;
import com.caltenor.chordcapture.model.enums.Octave;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The tuning dialog, through its own buttons, and the left-handed fretboard. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SamplePoolShadow.class)
public class TuningTest {

	/**
	 * Indexed by a note's note() value, 0 to 11, so BAR_NOTES[n] is the drawable a column shows
	 * for that note.
	 */
	static final int[] BAR_NOTES = { R.drawable.barc, R.drawable.barcs, R.drawable.bard, R.drawable.bareb,
			R.drawable.bare, R.drawable.barf, R.drawable.barfs, R.drawable.barg, R.drawable.bargs, R.drawable.bara,
			R.drawable.barbb, R.drawable.barb };
	/**
	 * Button ids by column: index c is column c+1, which is string c+1 unless the board is
	 * left-handed.
	 */
	static final int[] UP = { R.id.b1u, R.id.b2u, R.id.b3u, R.id.b4u, R.id.b5u, R.id.b6u };
	static final int[] DOWN = { R.id.b1d, R.id.b2d, R.id.b3d, R.id.b4d, R.id.b5d, R.id.b6d };
	static final int[] NOTES = { R.id.d1, R.id.d2, R.id.d3, R.id.d4, R.id.d5, R.id.d6 };

	/**
	 * Kept so handednessIsKeptForTheNextStart can pause and stop this activity.
	 */
	ActivityController<MainScreen> controller;
	MainScreen screen;

	@Before
	public void start() {
		controller = Robolectric.buildActivity(MainScreen.class).setup();
		screen = controller.get();
	}

	Dialog openTunings() {
		screen.findViewById(R.id.TuningButton).performClick();
		// The dialog the click opens is read back as the latest one Robolectric saw.
		return ShadowDialog.getLatestDialog();
	}

	static void click(Dialog dialog, int id, int times) {
		for (int i = 0; i < times; i++)
			dialog.findViewById(id).performClick();
	}

	String shown() {
		return ((Button) screen.findViewById(R.id.ResultButton)).getText().toString();
	}

	@Test
	public void eachColumnRaisesAndLowersItsStringWithinBounds() {
		Dialog tunings = openTunings();
		for (int column = 0; column < 6; column++) {
			// An up press plays the string once; one up then three downs nets two semitones down
			// mod 12, so a note of 4 goes to 5, then to 2, and the column shows BAR_NOTES[2].
			int before = screen.aGuitar.getString(column + 1).tuningNote.note();
			SamplePoolShadow.played.clear();
			click(tunings, UP[column], 1);
			assertEquals(1, SamplePoolShadow.played.size());
			assertEquals((before + 1) % 12, screen.aGuitar.getString(column + 1).tuningNote.note());
			click(tunings, DOWN[column], 3);
			assertEquals((before + 10) % 12, screen.aGuitar.getString(column + 1).tuningNote.note());
			assertEquals(BAR_NOTES[(before + 10) % 12], backgroundOf(tunings.findViewById(NOTES[column])));
		}
		// Thirty presses overshoot, so these asserts show string 1's originalTune stops at 11
		// above standard and at -11 below.
		click(tunings, R.id.b1u, 30);
		assertEquals(11, screen.aGuitar.getString(1).originalTune);
		assertEquals(Note.Eb, screen.aGuitar.getString(1).tuningNote);
		assertEquals(Octave.O5, screen.aGuitar.getString(1).tuningOctave);
		click(tunings, R.id.b1d, 30);
		assertEquals(-11, screen.aGuitar.getString(1).originalTune);
	}

	@Test
	public void standardTuningComesBack() {
		Dialog tunings = openTunings();
		click(tunings, R.id.b6d, 2);
		click(tunings, R.id.b3u, 1);
		click(tunings, R.id.backtostandardButton, 1);
		// With every string back at 0, the open strings are named Em11 again.
		assertEquals("Em11", shown());
		for (int string = 1; string <= 6; string++)
			assertEquals(0, screen.aGuitar.getString(string).originalTune);
		assertEquals(Octave.O2, screen.aGuitar.getString(6).tuningOctave);
		assertEquals(R.drawable.bare, backgroundOf(tunings.findViewById(R.id.d6)));
	}

	@Test
	public void theLeftyToggleMirrorsColumnsAndBackground() {
		Dialog tunings = openTunings();
		assertEquals(R.drawable.tunings, backgroundOf(tunings.findViewById(R.id.bglayout)));
		click(tunings, R.id.leftyButton, 1);
		assertEquals(R.drawable.tuningsl, backgroundOf(tunings.findViewById(R.id.bglayout)));
		// column 1 is now string 6
		assertEquals(R.drawable.bare, backgroundOf(tunings.findViewById(R.id.d1)));
		assertEquals(R.drawable.bard, backgroundOf(tunings.findViewById(R.id.d3)));
		// Column 3 now shows string 4, so its up button raises string 4, here from D to Eb.
		click(tunings, R.id.b3u, 1);
		assertEquals(Note.Eb, screen.aGuitar.getString(4).tuningNote);
		assertEquals(R.drawable.bareb, backgroundOf(tunings.findViewById(R.id.d3)));
	}

	@Test
	public void doneLaysOutTheBoardAndNamesTheNewTuning() {
		MainScreenTest.play(screen, "xx0232");
		Dialog tunings = openTunings();
		click(tunings, R.id.b1d, 2);
		// The chord name stays as it was while the dialog is open.
		assertEquals("D", shown());
		click(tunings, R.id.leftyButton, 1);
		// Done closes the dialog, lays out the mirrored board and renames the chord for the new
		// tuning, here D2.
		click(tunings, R.id.doneButton, 1);
		assertFalse(tunings.isShowing());
		assertEquals(R.drawable.fretboard_r, imageOf(screen.findViewById(R.id.FretboardImageView)));
		assertEquals("D2", shown());
	}

	@Test
	public void backLaysOutTheBoardAndNamesTheNewTuningToo() {
		MainScreenTest.play(screen, "xx0232");
		Dialog tunings = openTunings();
		click(tunings, R.id.b1d, 2);
		click(tunings, R.id.leftyButton, 1);
		tunings.onBackPressed();
		// Running the main looper lets what the back press queued happen before the asserts.
		ShadowLooper.idleMainLooper();
		assertFalse(tunings.isShowing());
		assertEquals(R.drawable.fretboard_r, imageOf(screen.findViewById(R.id.FretboardImageView)));
		assertEquals("D2", shown());
	}

	@Test
	public void handednessIsKeptForTheNextStart() {
		click(openTunings(), R.id.leftyButton, 1);
		// The first activity is paused and stopped before a second one is built, and that second
		// one must start left-handed.
		controller.pause().stop();
		MainScreen next = Robolectric.buildActivity(MainScreen.class).setup().get();
		assertTrue(MainScreen.isLefty);
		assertEquals(R.drawable.fretboard_r, imageOf(next.findViewById(R.id.FretboardImageView)));
		// On the mirrored board, string 5's x lies over string 2, so fret 2 lands there.
		tap(next.findViewById(R.id.FretboardImageView), stringX(5), fretY(2));
		assertEquals(2, next.aGuitar.getString(2).freting);
		assertEquals(0, next.aGuitar.getString(5).freting);
	}

	@Test
	public void aMirroredBoardMirrorsTapsAndComesBackAsItWas() {
		int[] widths = new int[6];
		for (int i = 0; i < 6; i++)
			widths[i] = screen.stringsImgView[i].getLayoutParams().width;
		Dialog tunings = openTunings();
		click(tunings, R.id.leftyButton, 1);
		click(tunings, R.id.doneButton, 1);
		for (int string = 1; string <= 6; string++) {
			tap(screen.findViewById(R.id.FretboardImageView), stringX(string), fretY(1));
			// Each x taps string 7 - string; tapping the bar frame at the same x sets that string
			// to -1, after which b1 shows bx.
			assertEquals(1, screen.aGuitar.getString(7 - string).freting);
			tap(screen.findViewById(R.id.barframe), stringX(string), 10);
			assertEquals(-1, screen.aGuitar.getString(7 - string).freting);
		}
		assertEquals(R.drawable.bx, backgroundOf(screen.findViewById(R.id.b1)));

		tunings = openTunings();
		click(tunings, R.id.leftyButton, 1);
		click(tunings, R.id.doneButton, 1);
		assertEquals(R.drawable.fretboard, imageOf(screen.findViewById(R.id.FretboardImageView)));
		// Toggling back restores the plain fretboard image and each string view's width recorded
		// at the start.
		for (int i = 0; i < 6; i++)
			assertEquals(widths[i], screen.stringsImgView[i].getLayoutParams().width);
	}
}
