/*
 * Checks which samples the app plays and how, along two paths. On the SoundPool path,
 * SamplePoolShadow records loads and plays in static lists. played() turns those records back into
 * sample names and rates by matching asset start offsets. Taps, drags, the strum button and direct
 * playString calls all go through this path. The streaming path drives SampleMixer directly,
 * comparing mixed byte buffers for silence, pitch and clipping, then checks SoundController's fill
 * thread by counting AudioTrack writes.
 */
package com.caltenor.chordcapture;

import static com.caltenor.chordcapture.MainScreenTest.fretY;
import static com.caltenor.chordcapture.MainScreenTest.stringX;
import static com.caltenor.chordcapture.MainScreenTest.tap;
import static com.caltenor.chordcapture.MainScreenTest.touch;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.AssetManager;
import android.view.MotionEvent;
import android.view.View;

import com.caltenor.chordcapture.model.GuitarString;
import com.caltenor.chordcapture.model.enums.Note;
import com.caltenor.chordcapture.model.enums.Octave;
import com.caltenor.soundengine.SampleMixer;
import com.caltenor.soundengine.SoundController;
import com.caltenor.soundengine.SoundControllerSoundPoolImpl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioTrack;

/** Hearing the strings: which sample plays, at which rate. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SamplePoolShadow.class)
public class SoundTest {

	AssetManager assets;

	/**
	 * The shadow's lists are static and outlive each test; clearing both makes sound ids count
	 * from 1 again, in step with loaded's indexes, and keeps an earlier test's plays out of
	 * played().
	 */
	@Before
	public void clear() {
		SamplePoolShadow.loaded.clear();
		SamplePoolShadow.played.clear();
		assets = RuntimeEnvironment.getApplication().getAssets();
	}

	/** What played, as "string_50@1.19": the sample's name and the rate to two places. */
	List<String> played() throws IOException {
		List<String> names = new ArrayList<String>();
		for (float[] play : SamplePoolShadow.played.toArray(new float[0][])) {
			long offset = SamplePoolShadow.loaded.get((int) play[0] - 1);
			for (String name : assets.list("sounds"))
				if (assets.openFd("sounds/" + name).getStartOffset() == offset)
					names.add(name.replace(".wav", "") + String.format(Locale.ROOT, "@%.2f", play[1]));
		}
		// Clearing here lets the next call report only plays made after this one.
		SamplePoolShadow.played.clear();
		return names;
	}

	@Test
	public void aTapThatFretsOrOpensAStringPlaysIt() throws IOException {
		MainScreen screen = Robolectric.buildActivity(MainScreen.class).setup().get();
		View board = screen.findViewById(R.id.FretboardImageView);
		// Fret 3 plays the open sample three semitones up, at 2^(3/12) ≈ 1.19, fret 0 plays it at
		// 1.00, and a second tap at fret 0 plays nothing.
		tap(board, stringX(5), fretY(3));
		tap(board, stringX(5), fretY(0));
		assertEquals(List.of("string_50@1.19", "string_50@1.00"), played());
		tap(board, stringX(5), fretY(0));
		assertEquals(List.of(), played());
	}

	@Test
	public void aDragPlaysEachStringItCrossesAndFretsNothing() throws IOException {
		MainScreen screen = Robolectric.buildActivity(MainScreen.class).setup().get();
		View board = screen.findViewById(R.id.FretboardImageView);
		// Moving right from x 30 to 290 crosses string 6 first and string 1 last, and moving back
		// crosses them in the other order, each crossing playing once at 1.00 with no fret left
		// set.
		touch(board, MotionEvent.ACTION_DOWN, 30, fretY(2));
		for (int x = 40; x <= 290; x += 10)
			touch(board, MotionEvent.ACTION_MOVE, x, fretY(2));
		for (int x = 280; x >= 30; x -= 10)
			touch(board, MotionEvent.ACTION_MOVE, x, fretY(2));
		touch(board, MotionEvent.ACTION_UP, 30, fretY(2));
		assertEquals(List.of("string_60@1.00", "string_50@1.00", "string_40@1.00", "string_30@1.00", "string_20@1.00",
				"string_10@1.00", "string_10@1.00", "string_20@1.00", "string_30@1.00", "string_40@1.00",
				"string_50@1.00", "string_60@1.00"), played());
		for (int string = 1; string <= 6; string++)
			assertEquals(0, screen.aGuitar.getString(string).freting);
	}

	@Test
	public void theStrumPlaysStringsSixToOne() throws Exception {
		MainScreen screen = Robolectric.buildActivity(MainScreen.class).setup().get();
		View strum = screen.findViewById(R.id.StrumButton);
		tap(strum, 5, 5);
		assertEquals(screen.strumAnim, strum.getAnimation());
		// The plays arrive after tap returns, so the test polls every 50 ms, for at most 2
		// seconds, until six are recorded.
		for (int wait = 0; wait < 40 && SamplePoolShadow.played.size() < 6; wait++)
			Thread.sleep(50);
		assertEquals(List.of("string_60@1.00", "string_50@1.00", "string_40@1.00", "string_30@1.00", "string_20@1.00",
				"string_10@1.00"), played());
	}

	@Test
	public void theSampleAndRateFollowTuningAndFret() throws IOException {
		SoundControllerSoundPoolImpl sound = new SoundControllerSoundPoolImpl(assets);
		GuitarString high = new GuitarString(Note.E, Octave.O4);
		// On string_10, fret 5 gives 2^(5/12) ≈ 1.34 and fret 11 gives 1.89; from fret 12 on,
		// string_102 plays at 2^((fret-12)/12), so 14 gives 1.12 and 24 gives 2.00; fret -1 plays
		// nothing.
		int[] frets = { 5, 11, 12, 14, 24, -1 };
		for (int fret : frets) {
			high.freting = fret;
			sound.playString(high, 1);
		}
		GuitarString low = new GuitarString(Note.D, Octave.O2);
		sound.playString(low, 6);
		// D2 sounds at 0.89, two semitones under the string 6 sample; F#1 is eight lower still,
		// ten under it, so 2^(-10/12) ≈ 0.56.
		low.tuningNote = Note.Fs;
		low.tuningOctave = Octave.O1;
		sound.playString(low, 6);
		// an octave below the sample plays it at half its rate
		low.tuningNote = Note.E;
		sound.playString(low, 6);
		assertEquals(List.of("string_10@1.34", "string_10@1.89", "string_102@1.00", "string_102@1.12", "string_102@2.00",
				"string_60@0.89", "string_60@0.56", "string_60@0.50"), played());
	}

	static final int[] NATIVE_TUNE = { 52, 47, 43, 38, 33, 28 };

	SampleMixer streamingMixer() throws IOException {
		// Channel c reads string_(c+1)0.wav, so channel 5 is the string_60 sample; 2048 matches
		// the length of every buffer mixed into.
		SampleMixer mixer = new SampleMixer(2048);
		for (int channel = 0; channel < 6; channel++)
			mixer.addNode(channel, assets.open("sounds/string_" + (channel + 1) + "0.wav"), NATIVE_TUNE[channel]);
		return mixer;
	}

	@Test
	public void theStreamingMixerSoundsOnlyPlayedChannels() throws IOException {
		SampleMixer mixer = streamingMixer();
		byte[] buffer = new byte[2048];
		mixer.getMixdown(buffer);
		assertArrayEquals(new byte[2048], buffer);
		mixer.playChannel(5, 28);
		mixer.getMixdown(buffer);
		int loud = 0;
		for (byte b : buffer)
			loud = Math.max(loud, Math.abs(b));
		assertTrue(loud > 0);
		mixer.muteChannel(5);
		mixer.getMixdown(buffer);
		assertArrayEquals(new byte[2048], buffer);
	}

	@Test
	public void theStreamingMixerPitchesEachSemitoneAndOctave() throws IOException {
		SampleMixer mixer = streamingMixer();
		// One buffer per offset from -12 to 24, stored at offset+12; 37 distinct contents show
		// each semitone changes the output.
		byte[][] heard = new byte[37][2048];
		Set<String> distinct = new HashSet<String>();
		for (int offset = -12; offset <= 24; offset++) {
			mixer.playChannel(5, 28 + offset);
			mixer.getMixdown(heard[offset + 12]);
			distinct.add(Arrays.toString(heard[offset + 12]));
		}
		assertEquals(37, distinct.size());
		// an octave down steps through the sample at half the speed of the one above
		for (int i = 0; i < 1024; i++) {
			// heard[12] is offset 0 against heard[0] at -12, and heard[36] at +24 against
			// heard[24] at +12; i stays under 1024 so 2i fits in 2048 bytes, and the match needs
			// each playChannel to start its sample from the same point.
			assertEquals(heard[12][i], heard[0][2 * i]);
			assertEquals(heard[24][2 * i], heard[36][i]);
		}
	}

	@Test
	public void theStreamingMixerClipsWhatItCannotHold() throws IOException {
		SampleMixer mixer = streamingMixer();
		byte[] buffer = new byte[2048];
		int[] sum = new int[2048];
		// Each channel is played alone, mixed and muted, and its bytes summed in ints, which six
		// bytes cannot overflow.
		for (int channel = 0; channel < 6; channel++) {
			mixer.playChannel(channel, NATIVE_TUNE[channel]);
			mixer.getMixdown(buffer);
			mixer.muteChannel(channel);
			for (int i = 0; i < 2048; i++)
				sum[i] += buffer[i];
		}
		for (int channel = 0; channel < 6; channel++)
			mixer.playChannel(channel, NATIVE_TUNE[channel]);
		mixer.getMixdown(buffer);
		// Played together, the six must equal that sum clamped to a byte: a sum of 300 must come
		// out 127, and -200 must come out -128.
		for (int i = 0; i < 2048; i++)
			assertEquals(Math.max(-128, Math.min(127, sum[i])), buffer[i]);
	}

	@Test
	public void theStreamingControllerPausesItsFillThreadAndGoesOn() throws Exception {
		AtomicInteger writes = new AtomicInteger();
		ShadowAudioTrack.OnAudioDataWrittenListener count = (track, data, format) -> writes.incrementAndGet();
		ShadowAudioTrack.addAudioDataListener(count);
		SoundController sound = new SoundController(assets);
		sound.pause();
		int paused = writes.get();
		Thread.sleep(200);
		// one write may have been under way
		assertTrue(writes.get() <= paused + 1);
		sound.restart();
		for (int wait = 0; wait < 40 && writes.get() <= paused + 1; wait++)
			Thread.sleep(50);
		assertTrue(writes.get() > paused + 1);
		// The listener was registered on ShadowAudioTrack statically, so it is removed to stop it
		// counting in other tests.
		sound.stop();
		ShadowAudioTrack.removeAudioDataListener(count);
	}
}
