/*
 * Plays guitar strings through a SoundPool instead of a mixing thread. Twelve samples are loaded
 * once, and each playString call starts one of them at a playback rate that shifts it to the
 * fretted pitch. Pitch is octave times 12 plus note plus fret, measured against the per-string
 * nativeTune values. pause, restart and muteString do nothing, so a started sound plays out, and
 * stop releases the pool.
 */
package com.caltenor.soundengine;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.SoundPool;

import com.caltenor.chordcapture.model.GuitarString;

import java.io.IOException;

public class SoundControllerSoundPoolImpl implements ISoundController {
	int[] stringsId = new int[12];
    SoundPool aPool;
	final static float[] _MULTIPLYER = { 1.000F, 1.0597F, 1.1232F, 1.1893F, 1.26F, 1.335F, 1.416F, 1.498F, 1.588F, 1.682F, 1.782F, 1.887F };
	/**
	 * Native pitch of each sample on the same scale as playString, indexed by string number minus
	 * one.
	 */
	int[] nativeTune = { 52, 47, 43, 38, 33, 28 };
	
	public SoundControllerSoundPoolImpl(AssetManager assetManager) {
		// At most six streams play at once.
		aPool = new SoundPool (6, AudioManager.STREAM_MUSIC, 0);
		try {
			// the first six are the samples at each string's native pitch,
			// the last six are the samples used for notes an octave or more above it
			try (AssetFileDescriptor afd = assetManager.openFd("sounds/string_10.wav")) { stringsId[0] = this.aPool.load(afd, 1); }
			try (AssetFileDescriptor afd = assetManager.openFd("sounds/string_20.wav")) { stringsId[1] = this.aPool.load(afd, 1); }
			try (AssetFileDescriptor afd = assetManager.openFd("sounds/string_30.wav")) { stringsId[2] = this.aPool.load(afd, 1); }
			try (AssetFileDescriptor afd = assetManager.openFd("sounds/string_40.wav")) { stringsId[3] = this.aPool.load(afd, 1); }
			try (AssetFileDescriptor afd = assetManager.openFd("sounds/string_50.wav")) { stringsId[4] = this.aPool.load(afd, 1); }
			try (AssetFileDescriptor afd = assetManager.openFd("sounds/string_60.wav")) { stringsId[5] = this.aPool.load(afd, 1); }
			try (AssetFileDescriptor afd = assetManager.openFd("sounds/string_102.wav")) { stringsId[6] = this.aPool.load(afd, 1); }
			try (AssetFileDescriptor afd = assetManager.openFd("sounds/string_202.wav")) { stringsId[7] = this.aPool.load(afd, 1); }
			try (AssetFileDescriptor afd = assetManager.openFd("sounds/string_302.wav")) { stringsId[8] = this.aPool.load(afd, 1); }
			try (AssetFileDescriptor afd = assetManager.openFd("sounds/string_402.wav")) { stringsId[9] = this.aPool.load(afd, 1); }
			try (AssetFileDescriptor afd = assetManager.openFd("sounds/string_502.wav")) { stringsId[10] = this.aPool.load(afd, 1); }
			try (AssetFileDescriptor afd = assetManager.openFd("sounds/string_602.wav")) { stringsId[11] = this.aPool.load(afd, 1); }
		} catch (IOException e) {
			// An IOException here stops loading, so the remaining IDs keep their default of 0.
			e.printStackTrace();
		}
	}

	public void restart() {
	}
	
	public void pause() {
	}
	
	public void stop() {
		aPool.release();
	}
		
	/* 
	 * plays the string at its tuned and fretted pitch by changing the playback rate of its sample
	 */
	public void playString(GuitarString aString, int string) {
		// A fret of -1 plays nothing.
		if (aString.freting != -1) {
			int adjTune = aString.tuningOctave.ordinal()*12 + aString.tuningNote.note() + aString.freting - nativeTune[string - 1];
			if (adjTune < 0) { // below the native pitch
				// Below native pitch the sample plays at half rate times the factor for the
				// remaining semitones: adjTune -3 gives index 9, and -12 gives index 0, so the
				// rate is 0.5.
				float r = _MULTIPLYER[(12 - Math.abs(adjTune) % 12) % 12];
				aPool.play(stringsId[string - 1], 1F, 1F, 1, 0, 0.5F * r);
			} else if (adjTune < 12) { // below octave
				float r = _MULTIPLYER[(adjTune) % 12];
				aPool.play(stringsId[string - 1], 1F, 1F, 1, 0, r);
			} else { // use higher note, twice as fast for each further octave
				// The rate scales with the whole-octave count: adjTune 14 gives 1 * _MULTIPLYER[2]
				// and adjTune 26 gives 2 * _MULTIPLYER[2]. The index string + 5 picks that
				// string's second sample.
				float r = (adjTune / 12) * _MULTIPLYER[(adjTune) % 12];
				aPool.play(stringsId[string + 5], 1F, 1F, 1, 0, r);
			}
		}
	}

	@Override
	public void muteString(int string) {

	}
}
