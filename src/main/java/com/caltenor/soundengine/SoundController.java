/*
 * Streams mixed guitar-string audio to an AudioTrack. Six samples are loaded into a SampleMixer,
 * and a background thread repeatedly asks the mixer for a buffer and writes it to the track.
 * playString and muteString only change channel state, which the thread picks up at its next
 * mixdown. pause and restart talk to the thread through the paused flag under this object's
 * monitor, and stop ends the thread and releases the track and the mixer.
 */
package com.caltenor.soundengine;

import android.content.res.AssetManager;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.caltenor.chordcapture.model.GuitarString;
import com.caltenor.chordcapture.model.enums.Note;

import java.io.IOException;
import java.io.InputStream;

public class SoundController implements ISoundController {
	SampleMixer aMixer;
	AudioTrack track;
	static int bufSize;
	private Thread bufferFillThread;
	byte[] buffer;
	private boolean paused;
	
	public SoundController(AssetManager assetManager) {
		// The buffer size is the platform minimum for 44100 Hz mono 16-bit, and the same size
		// serves the track, the byte buffer and the mixer.
		bufSize = AudioTrack.getMinBufferSize(44100, AudioFormat.CHANNEL_CONFIGURATION_MONO , AudioFormat.ENCODING_PCM_16BIT);
		track = new AudioTrack(AudioManager.STREAM_MUSIC, 44100, 
				AudioFormat.CHANNEL_CONFIGURATION_MONO, 
				AudioFormat.ENCODING_PCM_16BIT, bufSize, AudioTrack.MODE_STREAM);
		track.play();
		buffer = new byte[bufSize];
		aMixer = new SampleMixer(bufSize);
		try {
			InputStream aStream = assetManager.open("sounds/string_10.wav");
			// The channel index is the string number minus one, and each native tune is a note
			// value plus octave times 12, the same scale playString uses.
			aMixer.addNode(0, aStream, Note.E.note() + 4 * 12);
			aStream = assetManager.open("sounds/string_20.wav");
			aMixer.addNode(1, aStream, Note.B.note() + 3 * 12);
			aStream = assetManager.open("sounds/string_30.wav");
			aMixer.addNode(2, aStream, Note.G.note() + 3 * 12);
			aStream = assetManager.open("sounds/string_40.wav");
			aMixer.addNode(3, aStream, Note.D.note() + 3 * 12);
			aStream = assetManager.open("sounds/string_50.wav");
			aMixer.addNode(4, aStream, Note.A.note() + 2 * 12);
			aStream = assetManager.open("sounds/string_60.wav");
			aMixer.addNode(5, aStream, Note.E.note() + 2 * 12);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Continuously mixes the string samples and streams them to the audio track until interrupted;
		// while paused it waits for restart
		bufferFillThread = new Thread (new Runnable() {
			@Override
			public void run() {
				while (!Thread.currentThread().isInterrupted()) {
					synchronized (SoundController.this) {
						try {
							while (paused) SoundController.this.wait();
						} catch (InterruptedException e) {
							return;
						}
					}
					aMixer.getMixdown(buffer);
					// In stream mode write blocks while the track is full, which paces the loop to
					// playback speed.
					track.write(buffer, 0, bufSize);
				}
			}
		});
		
		bufferFillThread.start();
	}
	
	public synchronized void restart() {
		paused = false;
		notify();
	}
	
	public synchronized void pause() {
		// The thread checks the flag only before each mixdown, so the buffer in progress still
		// plays.
		paused = true;
	}
	
	public void stop() {
		bufferFillThread.interrupt();
		track.stop();
		track.release();
		aMixer.release();
	}
	
	public void playString(GuitarString aString, int string) {
		aMixer.playChannel(string - 1, aString.tuningOctave.ordinal()*12 
												+ aString.tuningNote.note() 
												+ aString.freting);
	}

	public void muteString(int string) {
		aMixer.muteChannel(string - 1);
	}
}
