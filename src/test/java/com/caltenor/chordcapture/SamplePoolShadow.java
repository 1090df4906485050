package com.caltenor.chordcapture;

import android.content.res.AssetFileDescriptor;
import android.media.SoundPool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;

/**
 * Robolectric's SoundPool loads nothing from an AssetFileDescriptor; this one remembers where in
 * the app each loaded sample lies, so a test can tell which sample played at which rate.
 */
@Implements(SoundPool.class)
public class SamplePoolShadow extends ShadowSoundPool {

	/** The start offset of each loaded sample; sound id n is entry n-1. */
	static final List<Long> loaded = Collections.synchronizedList(new ArrayList<Long>());
	/** Each play as { sound id, rate }. */
	static final List<float[]> played = Collections.synchronizedList(new ArrayList<float[]>());

	@Implementation
	protected int load(AssetFileDescriptor afd, int priority) {
		loaded.add(afd.getStartOffset());
		return loaded.size();
	}

	@Implementation
	protected int _play(int soundID, float leftVolume, float rightVolume, int priority, int loop, float rate, int playerIId) {
		played.add(new float[] { soundID, rate });
		return played.size();
	}
}
