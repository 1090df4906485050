/*
 * Shared by both sound engines: play or mute one string, and pause, restart or stop output.
 */
package com.caltenor.soundengine;

import com.caltenor.chordcapture.model.GuitarString;

public interface ISoundController {
	public void restart();
	public void stop();
	public void playString(GuitarString aString, int string);
	public void pause();
	public void muteString(int string);
}
