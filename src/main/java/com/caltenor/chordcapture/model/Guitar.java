/*
 * Holds six strings, records the fret on each and passes play and mute requests to the sound
 * controller given to the constructor. Public methods take string numbers 1 to 6 and subtract one
 * to get the list index. strum plays the strings on a new thread.
 */
package com.caltenor.chordcapture.model;

import com.caltenor.chordcapture.model.enums.Note;
import com.caltenor.chordcapture.model.enums.Octave;
import com.caltenor.soundengine.ISoundController;

import java.util.ArrayList;
import java.util.Iterator;

public class Guitar {
	int numOfFrets = 24;
	ArrayList<GuitarString> strings = new ArrayList<GuitarString>(6);
	boolean leftHanded;
	ISoundController soundController;
	
	public Guitar(ISoundController soundController){
		// List order matters: index 0 is string 1 (E, O4) and index 5 is string 6 (E, O2).
		strings.add(new GuitarString(Note.E, Octave.O4));
		strings.add(new GuitarString(Note.B, Octave.O3));
		strings.add(new GuitarString(Note.G, Octave.O3));
		strings.add(new GuitarString(Note.D, Octave.O3));
		strings.add(new GuitarString(Note.A, Octave.O2));
		strings.add(new GuitarString(Note.E, Octave.O2));
		leftHanded = false;
		
		this.soundController = soundController; 
	}

	public void setFret(int fret, int string){
		// A string number outside 1 to 6 makes the list throw IndexOutOfBoundsException.
		strings.get(string-1).freting=fret;
	}
	
	public void setMute(int string){
		// A fret of -1 marks the string muted for GuitarString.isMuted.
		strings.get(string-1).freting=-1;
		soundController.muteString(string);
	}
	
	public void playString(int string){
		soundController.playString(strings.get(string-1), string);
	}
	
	public GuitarString getString(int string){
		return strings.get(string-1);
	}
	
	public void clearFreting(){
		Iterator<GuitarString> iterator = strings.iterator();
		while(iterator.hasNext()){
			iterator.next().freting=0;
		}
	}
	
	public void strum(){
		// The new thread keeps the caller from blocking for the six 50 ms pauses, about 300 ms.
		Thread t = new Thread(){
			public void run(){
				// play from the lowest string (6) up to the highest (1)
				for(int i = 0; i < 6; i++){
					// When i is 0 this plays index 5, which is string 6, so the strum runs from
					// low to high.
					soundController.playString(strings.get(5-i),6-i);
					try {
						sleep(50);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		};
		
		t.start();
	}
}
