package com.caltenor.chordcapture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.caltenor.chordcapture.chordfinder.ChordFinder;
import com.caltenor.chordcapture.model.Chord;
import com.caltenor.chordcapture.model.Guitar;
import com.caltenor.chordcapture.model.GuitarString;
import com.caltenor.chordcapture.model.enums.Interval;
import com.caltenor.chordcapture.model.enums.Note;
import com.caltenor.chordcapture.model.enums.Octave;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The rules the chord names rest on. */
public class ChordRulesTest {

	static List<String> names(String shape) {
		Guitar guitar = new Guitar(null);
		for (int string = 6; string >= 1; string--) {
			char c = shape.charAt(6 - string);
			guitar.getString(string).freting = c == 'x' ? -1 : c - '0';
		}
		return names(guitar);
	}

	static List<String> names(Guitar guitar) {
		List<String> names = new ArrayList<String>();
		for (Chord chord : new ChordFinder(guitar).getChords())
			names.add(chord.toString());
		return names;
	}

	/** The names in the order they are listed; the first is the one shown. */
	static void assertNames(String shape, String... expected) {
		assertEquals(shape, Arrays.asList(expected), names(shape));
	}

	@Test
	public void eachIntervalSetGetsItsNames() {
		assertNames("x32010", "C");
		assertNames("x02210", "Am", "C6/A");
		assertNames("x32310", "C7");
		assertNames("x024xx", "A2", "E5/A");
		assertNames("x32110", "Caug", "Eaug/C", "G#aug/C");
		assertNames("xx0101", "Ddim7", "G#dim7", "Bdim7", "Fdim7");
		assertNames("000000", "Em11", "Am11/E", "G69/E", "Bm11b6/E", "A9sus4/E");
		assertNames("0332xx", "F/E", "Am7b6/E", "E13susb9");
		assertNames("1401xx", "Fdim7addb13", "Ddimmaj7/F");
		assertNames("xxxxxx");
	}

	@Test
	public void namesOfOneQualityKeepTheOrderTheirRootsAreRead() {
		// drop D, all open: the bass is no root, so the first name shown is the first root read
		Guitar guitar = new Guitar(null);
		guitar.getString(6).decreaseTuning();
		guitar.getString(6).decreaseTuning();
		assertEquals(Arrays.asList("Am11/D", "Em11/D", "G69/D", "Bm11b6/D", "A9sus4/D"), names(guitar));
	}

	@Test
	public void theBassCountsOnlyAsSomeIntervals() {
		// a major third in the bass makes root and fifth a major chord over it
		assertNames("035xxx", "C/E");
		// a minor third in the bass counts as the chord's third
		assertNames("x3x2xx", "Am/C");
		// a sixth in the bass is left out of the chord above it
		assertNames("x02010", "C/A", "Am7");
	}

	@Test
	public void intervalsFoldUpwardWithinAnOctave() {
		assertEquals(Interval.m3, Interval.calculateInterval(Note.A, Note.C));
		assertEquals(Interval.M6, Interval.calculateInterval(Note.C, Note.A));
		assertEquals(Interval.m2, Interval.calculateInterval(Note.B, Note.C));
		assertEquals(Interval.M7, Interval.calculateInterval(Note.C, Note.B));
		assertEquals(Interval.R, Interval.calculateInterval(Note.Fs, Note.Fs));
		assertEquals(Note.D, Note.getNote(Note.D.note() + 3 * 12));
	}

	@Test
	public void tuningStaysWithinElevenSemitonesAndCarriesTheOctave() {
		GuitarString string = new GuitarString(Note.E, Octave.O2);
		for (int i = 0; i < 12; i++)
			string.increaseTuning();
		assertEquals(11, string.originalTune);
		assertEquals(Note.Eb, string.tuningNote);
		assertEquals(Octave.O3, string.tuningOctave);
		for (int i = 0; i < 24; i++)
			string.decreaseTuning();
		assertEquals(-11, string.originalTune);
		assertEquals(Note.F, string.tuningNote);
		assertEquals(Octave.O1, string.tuningOctave);

		string.freting = 9;
		assertEquals(Note.D, string.getCurrentNote());
		assertEquals(Octave.O2, string.getCurrentOctave());
		string.freting = -1;
		assertNull(string.getCurrentNote());
	}
}
