/*
 * Declares the one call that yields the chords found for a fretting.
 */
package com.caltenor.chordcapture.chordfinder;

import com.caltenor.chordcapture.model.Chord;

import java.util.ArrayList;

public interface IChordFinder {
	public ArrayList<Chord> getChords();
}
