/*
 * Wraps the octave numbers 0 to 9 as constants, each carrying its number. It offers two lookups:
 * getOctave takes an octave number directly, and getOctaveFromSemitone first divides a semitone
 * count by 12. Both return null for any number outside the ten constants, so callers must check
 * the result before using it.
 */
package com.caltenor.chordcapture.model.enums;

public enum Octave {
    O0(0), O1(1), O2(2), O3(3), O4(4), O5(5), O6(6), O7(7), O8(8), O9(9), ;

    private final int octave;

    private Octave(int pOctave) {
        octave = pOctave;
    }

    public int octave() {
        return octave;
    }

    /**
     * Overloads rather than overrides Object.equals, so it is only chosen when the argument's
     * static type is Octave. It compares the stored numbers and throws NullPointerException for a
     * null argument.
     */
    public boolean equals(Octave anOctave) {
        boolean retVal = false;

        if(this.octave == anOctave.octave) {
            retVal = true;
        }

        return retVal;
    }

    public static Octave getOctave(int pOctave) {
        Octave retVal;
        switch (pOctave) {
        case (0):
            retVal = O0;
            break;
        case (1):
            retVal = O1;
            break;
        case (2):
            retVal = O2;
            break;
        case (3):
            retVal = O3;
            break;
        case (4):
            retVal = O4;
            break;
        case (5):
            retVal = O5;
            break;
        case (6):
            retVal = O6;
            break;
        case (7):
            retVal = O7;
            break;
        case (8):
            retVal = O8;
            break;
        case (9):
            retVal = O9;
            break;
        default:
            retVal = null;
        }
        return retVal;
    }

    // TODO: Fix redundancy
    public static Octave getOctaveFromSemitone(int pSemitone) {
        Octave retVal;
        // Integer division truncates toward zero. So semitone 50 gives 4 and O4, and -5 gives 0
        // and O0, while -13 gives -1 and 120 gives 10, both of which return null.
        switch (pSemitone / 12) {
        case (0):
            retVal = O0;
            break;
        case (1):
            retVal = O1;
            break;
        case (2):
            retVal = O2;
            break;
        case (3):
            retVal = O3;
            break;
        case (4):
            retVal = O4;
            break;
        case (5):
            retVal = O5;
            break;
        case (6):
            retVal = O6;
            break;
        case (7):
            retVal = O7;
            break;
        case (8):
            retVal = O8;
            break;
        case (9):
            retVal = O9;
            break;
        default:
            retVal = null;
        }
        return retVal;
    }
}
