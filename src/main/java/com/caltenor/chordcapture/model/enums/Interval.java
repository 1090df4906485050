/*
 * Maps the distance between two notes to an interval constant. calculateInterval subtracts the two
 * note() values and folds the result into one octave, so it only ever returns one of the first
 * twelve constants, R through M7.
 */
package com.caltenor.chordcapture.model.enums;

public enum Interval {
    R, // Root
    m2, M2, // Second
    m3, M3, // Third
    P4, d5, P5, a5, // Fourth, Fifth
    M6, m7, M7, // Sixth, Seventh
    O8, // Octave
    m9, M9, // Ninth
    m10, M10, // Tenth
    P11, a11, // Eleventh
    P12, a12, // Twelfth
    m13, M13, // Thirteenth
    ;

    public static Interval calculateInterval(Note pFromNote, Note pToNote) {
        int interval = pToNote.note() - pFromNote.note();
        // A negative difference becomes the upward distance within an octave. For example, going
        // from 10 to 3 gives -7, then 12 - 7 = 5, which yields P4.
        if (interval < 0) {
            interval = 12 - (Math.abs(interval) % 12);
        }
        // This is still needed after the negative branch: a difference of -12 becomes 12 there,
        // and only this step brings it back to 0, giving R.
        interval = interval % 12;
        Interval retVal;
        switch (interval) {
        case (0):
            retVal = R;
            break;
        case (1):
            retVal = m2;
            break;
        case (2):
            retVal = M2;
            break;
        case (3):
            retVal = m3;
            break;
        case (4):
            retVal = M3;
            break;
        case (5):
            retVal = P4;
            break;
        case (6):
            retVal = d5;
            break;
        case (7):
            retVal = P5;
            break;
        case (8):
            retVal = a5;
            break;
        case (9):
            retVal = M6;
            break;
        case (10):
            retVal = m7;
            break;
        case (11):
            retVal = M7;
            break;
        default:
            retVal = null;
            break;
        }
        return retVal;
    }

}
