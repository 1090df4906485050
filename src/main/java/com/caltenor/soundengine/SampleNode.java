/*
 * Holds one string's recorded sample in memory and produces it buffer by buffer, resampled to a
 * requested pitch. The constructor reads the whole stream up front. Callers set the public envelop
 * and currentTune fields, and getSample reads them. Setting ATTACK makes the next getSample
 * restart from offset 44; after that the sample plays on as SUSTAIN until it runs out or MUTE is
 * set.
 */
package com.caltenor.soundengine;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class SampleNode {

	private InputStream aStream;
	private byte[] entireSample;
    private float pointer = 44;
	public int currentTune;
    private int nativeTune;
    private float throttle;
	public Envelop envelop = Envelop.MUTE;
    static final float[] _MULTIPLYER = { 1.000F, 1.0597F, 1.1232F, 1.1893F, 1.26F, 1.335F, 1.416F, 1.498F, 1.588F, 1.682F, 1.782F, 1.887F };

    public SampleNode(InputStream aStream, int nativeTune) {
        this.aStream = aStream;
        this.nativeTune = nativeTune;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        int nRead;
        byte[] data = new byte[16384];

        try {
            while ((nRead = aStream.read(data, 0, data.length)) != -1) {
                buffer.write(data, 0, nRead);
            }
            buffer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // If reading fails partway, whatever was read before the error becomes the sample.
        entireSample = buffer.toByteArray();
    }

    /*
    Fills the buffer with the next part of the sample, pitched to the current tune
    */
    public void getSample(float[] resBuffer) throws IOException {
        // Any state other than MUTE plays, and RELEASE is handled like SUSTAIN.
        if (envelop == Envelop.MUTE) {
            Arrays.fill(resBuffer, 0);
        } else {
            if (envelop == Envelop.ATTACK) {
                pointer = 44;
                envelop = Envelop.SUSTAIN;
            }
            for (int i = 0; i < resBuffer.length; i++) {
                if (pointer < entireSample.length) {
                    resBuffer[i] = (float) entireSample[(int) pointer];
                    // make it lower octave, reuse higher octave sample
                    if (currentTune - nativeTune < 0) {
                        // 0.5 to make it lower octave
                        pointer += 0.5F * _MULTIPLYER[(12 - Math.abs(currentTune - nativeTune) % 12) % 12];
                    } else {
                        // The step doubles for each full octave up and is multiplied by the factor
                        // for the remaining semitones: 14 above native gives 2 * _MULTIPLYER[2].
                        // In the branch above, 3 below native gives 0.5 * _MULTIPLYER[9].
                        pointer = pointer + (1 << (currentTune - nativeTune) / 12) * _MULTIPLYER[(currentTune - nativeTune) % 12];
                    }
                } else {
                    // Past the end of the sample the buffer is padded with silence.
                    resBuffer[i] = (byte) 0;
                }
            }
        }
    }

	public static enum Envelop {
		ATTACK, SUSTAIN, RELEASE, MUTE
	}

	public void close() {
		try {
			aStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
