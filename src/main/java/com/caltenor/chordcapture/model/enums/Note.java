package com.caltenor.chordcapture.model.enums;

/**
 * The 12 pitch classes, C = 0 up to B = 11. toString gives the spelling that chord names print.
 */
public enum Note {
    C(0, "C"), Cs(1, "C#"), D(2, "D"), Eb(3, "Eb"), E(4, "E"), F(5, "F"),
    Fs(6, "F#"), G(7, "G"), Gs(8, "G#"), A(9, "A"), Bb(10, "Bb"), B(11, "B"), ;

    private final int note;
    private final String name;

    private Note(int pNote, String pName) {
        note = pNote;
        name = pName;
    }

    public int note() {
        return note;
    }

    /**
     * Folds a whole semitone number (note + octave*12) down to its pitch class, as
     * Octave.getOctaveFromSemitone takes its octave.
     */
    public static Note getNote(int pSemitone) {
        return values()[pSemitone % 12];
    }

    @Override
    public String toString() {
        return name;
    }
}
