/*
 * Stores one string's tuning note, octave and fret, and works out the sounding note and octave
 * from them. The tuning methods retune by one semitone at a time and count the steps in
 * originalTune.
 */
package com.caltenor.chordcapture.model;

import com.caltenor.chordcapture.model.enums.Note;
import com.caltenor.chordcapture.model.enums.Octave;

public class GuitarString {
	
	public Note tuningNote;
	
	public Octave tuningOctave;
	
	/**
	 * Net semitone offset from the starting tuning. The checks below keep it between -11 and 11.
	 */
	public int originalTune;
	
	/**
	 * 0 means open, and any negative value means muted.
	 */
	public int freting;
	
	public GuitarString(Note note, Octave octave){
		tuningNote = note;
		tuningOctave = octave;
		freting = 0;
	}

	
	public boolean isMuted(){
		return freting < 0;
	}
	
	public Note getCurrentNote(){
		// The fret is added to the tuning value and wrapped modulo 12: a tuning value of 4 with
		// fret 10 gives (4+10)%12 = 2.
		return (freting < 0)? null : Note.getNote((tuningNote.note() + freting)%12);
	}
	
	public Octave getCurrentOctave(){
		// With the same numbers, (4+10)/12 = 1, so the note sounds one octave above the tuning
		// octave.
		return (freting < 0)? null : Octave.getOctave(tuningOctave.octave() + (tuningNote.note() + freting)/12);
	}
	
	public void increaseTuning(){
		if(originalTune <= 10){
			originalTune ++;
			if(tuningNote.equals(Note.B)){
				tuningNote = Note.C;
				// Going up from B moves to C in the next octave, wrapped modulo 8.
				tuningOctave = Octave.getOctave((tuningOctave.octave()+ 1)%8);
			}else{
				tuningNote = Note.getNote(tuningNote.note()+1);
			}
		}
	}
	
	public void decreaseTuning(){
		if(originalTune >= -10){
			originalTune --;
			if(tuningNote.equals(Note.C)){
				tuningNote = Note.B;
				tuningOctave = Octave.getOctave((tuningOctave.octave()- 1)%8);
			}else{
				tuningNote = Note.getNote(tuningNote.note()-1);
			}
		}
	}
	
}
