package com.caltenor.soundengine;

import java.io.IOException;
import java.io.InputStream;

public class SampleMixer {

	private float[][] sampleFromNode;
	private SampleNode[] nodes;
	private int bufferSize;
	private static final int NUM_CHANNELS = 6;
	
	public SampleMixer(int bufferSize) {
		this.bufferSize = bufferSize;
		sampleFromNode = new float[NUM_CHANNELS][];
		sampleFromNode[0] = new float[bufferSize];
		sampleFromNode[1] = new float[bufferSize];
		sampleFromNode[2] = new float[bufferSize];
		sampleFromNode[3] = new float[bufferSize];
		sampleFromNode[4] = new float[bufferSize];
		sampleFromNode[5] = new float[bufferSize];
		nodes = new SampleNode[NUM_CHANNELS];
	}

	public void getMixdown(byte[] bufferToFill) {
		try {
			nodes[0].getSample(sampleFromNode[0]);
			nodes[1].getSample(sampleFromNode[1]);
			nodes[2].getSample(sampleFromNode[2]);
			nodes[3].getSample(sampleFromNode[3]);
			nodes[4].getSample(sampleFromNode[4]);
			nodes[5].getSample(sampleFromNode[5]);
		} catch (IOException e) {
			e.printStackTrace();
		}
		for (int i = 0; i < bufferSize; i++) {
			// clipped to a byte's range, so loud chords do not wrap around
			bufferToFill[i] = (byte) Math.max(Byte.MIN_VALUE, Math.min(Byte.MAX_VALUE, sampleFromNode[0][i] + sampleFromNode[1][i] 
						    + sampleFromNode[2][i] + sampleFromNode[3][i] 
						    + sampleFromNode[4][i] + sampleFromNode[5][i]));
		}
	}

	// nativeTune must be the one that the sample was recorded at.
	// i.e. 6th string open is E 24, so the sample recorded at 24, so the base tune is 24
	public void addNode(int channel, InputStream aStream, int nativeTune) {
		nodes[channel] = new SampleNode(aStream, nativeTune);
	}

	public void playChannel(int channel, int currentTune) {
		nodes[channel].envelop = SampleNode.Envelop.ATTACK;
		nodes[channel].currentTune = currentTune;
	}
	
	public void release () {
		for (SampleNode aNode: nodes ) {
			aNode.close();
		}
	}

	public void muteChannel(int channel) {
		nodes[channel].envelop = SampleNode.Envelop.MUTE;
	}
}
