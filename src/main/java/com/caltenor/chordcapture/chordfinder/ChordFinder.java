/*
 * Names the chords that a Guitar's current string states can form. getChords takes the
 * highest-numbered unmuted string as the bass, names chords with that note as root and no slash,
 * then tries every other distinct sounding note as root over that bass. For each root, the private
 * helper builds the set of intervals from the root to each unmuted string and walks a decision
 * tree keyed on the set's size; if nothing matched, it re-tests the set with chosen intervals
 * taken out. All results collect in the chordArray field, which getChords clears first and sorts
 * last, so the helper relies on being called between those two steps.
 */
package com.caltenor.chordcapture.chordfinder;

import com.caltenor.chordcapture.model.Chord;
import com.caltenor.chordcapture.model.Guitar;
import com.caltenor.chordcapture.model.enums.Interval;
import com.caltenor.chordcapture.model.enums.Note;
import com.caltenor.chordcapture.model.enums.Octave;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;

import static com.caltenor.chordcapture.model.Chord.ChordQuality.*;
import static com.caltenor.chordcapture.model.enums.Interval.*;

/**
 * Reads the guitar only inside getChords, so each call names the strings as they are at that
 * moment; all matching state lives in the chordArray field and in locals of the two methods.
 */
public class ChordFinder implements IChordFinder {
    /**
     * Both methods fetch strings with getString(i) for i from 1 to 6; each string supplies isMuted
     * and getCurrentNote, and the bass string also supplies getCurrentOctave.
     */
    Guitar aGuitar;
    /**
     * Shared result list: cleared at the start of getChords, appended to by the helper, then
     * sorted and returned. The same list object is handed back on every call, so a caller still
     * holding an earlier result sees it cleared and refilled by the next call.
     */
    ArrayList<Chord> chordArray;
    /**
     * Only stores the guitar and creates the empty result list; no string is read until getChords
     * runs.
     */
    public ChordFinder(Guitar aGuitar) {
        this.aGuitar = aGuitar;
        chordArray = new ArrayList<>();
    }

    /**
     * Returns the named chords for the current string states. When every string is muted, no bass
     * is found, the helper is never called and the returned list is empty.
     */
    @Override
    public ArrayList<Chord> getChords() {
        // The helper only appends, so without this clear the chords from the previous call would
        // stay mixed in with the new ones.
        chordArray.clear();
        // Note var - root and bass
        Note bass = null;
        // Needed only for the m7/M7 height test in the helper; it comes from the bass string
        // alone.
        Octave bassOctave = null;
        // A LinkedHashSet, so a note heard on several strings is tried as root only once, and
        // roots keep the order in which their strings were first reached.
        LinkedHashSet<Note> rootSet = new LinkedHashSet<>();
        // String index - root and bass
        int rootString = -1;
        // -1 means not found yet; strings are numbered 1 to 6, so any real index replaces it.
        int bassString = -1;
        // For each j, the inner loop finds the highest-numbered unmuted string at or below j.
        // String j itself is found whenever it is unmuted, so every unmuted string becomes
        // rootString for at least one j. Example: with strings 6 and 5 muted, j = 6, 5 and 4 all
        // land on string 4, and the set absorbs the repeats.
        for (int j = 6; j >= 1; j--) {
            for (int i = j; i >= 1; i--) {
                // Muted strings supply neither a bass nor a root.
                if (aGuitar.getString(i).isMuted()) continue;
                rootString = i;
                // Only the first unmuted string found, the highest-numbered one, becomes the bass;
                // bassString is never reset afterwards, so this block runs at most once per call.
                if (bassString==-1) {
                    bassString = i;
                    bass = aGuitar.getString(bassString).getCurrentNote();
                    bassOctave = aGuitar.getString(bassString).getCurrentOctave();
                    // Names chords with the bass note as root and no slash. Passing null as bass
                    // leaves buffer.bassNote unset and skips the composite test, and str 0 matches
                    // no string number, so no string's interval is left out.
                    getChordsWithRootAndBassAndString(bass,null, null, 0);
                }
                // Stops at the first unmuted string, so each j yields at most one rootString.
                break;
            }
            // rootString is reset only after a note is added, so it can still hold a string from
            // an earlier j whose note equalled the bass; that note is then compared again, found
            // equal to the bass and skipped.
            if (rootString!=-1) {
                Note root = aGuitar.getString(rootString).getCurrentNote();
                // Notes equal to the bass are skipped because the bass was already tried above as
                // root. bass is set whenever rootString is, so this never compares against null.
                if (!root.equals(bass)) {
                    rootSet.add(root);
                    // The reset lets the next j tell whether its own inner loop found a string.
                    rootString = -1;
                }
            }
        }
        // Create chord with every note possible as root
        for (Note aRoot : rootSet) {
            // Each call is a slash-chord attempt. The root is a non-bass note, the bass note and
            // octave go along for the composite test, and bassString marks the string whose
            // interval is left out unless the bass counts as a chord tone.
            getChordsWithRootAndBassAndString(aRoot, bass, bassOctave, bassString);
        }
        rootSet.clear();
        // The output order comes from Chord's own ordering. The sort is stable, so names of the
        // same quality keep the order their roots were tried in: the bass, then the strings read.
        Collections.sort(chordArray);
        return chordArray;
    }

    /**
     * Appends to chordArray every chord the current strings form with this root; it returns
     * nothing, and a root that fits no shape simply adds nothing. With a non-null bass, each added
     * Chord carries it as bassNote, except where a dim7 clears it. str is the number of the string
     * whose interval may be dropped.
     */
    private void getChordsWithRootAndBassAndString(Note root, Note bass, Octave bassOctave, int str) {
        // A HashSet, so an interval produced by several strings counts once; the switches below
        // key on the number of distinct intervals.
        HashSet<Interval> tempIntervalSet = new HashSet<>();
        // One Chord is filled per match. It is created before the switch so the bassNote assigned
        // just below carries into whichever quality is chosen.
        Chord buffer = new Chord();
        // When true, the bass string's own interval stays in the set. When false, it is dropped,
        // so the shape is matched on the other strings alone.
        boolean isBassCompositeChord = false;
        // Skipped on the plain call from getChords, where bass is null; bassOctave is then never
        // read.
        if (bass!=null) {
            buffer.bassNote = bass;
            Interval anInterval = Interval.calculateInterval(root, bass);
            // The bass string counts as a chord tone for m3, P5, d5, a5, or for m7/M7 when the bass is high enough
            if (anInterval.equals(Interval.m3) || anInterval.equals(Interval.P5) || anInterval.equals(
                    Interval.d5) || anInterval.equals(Interval.a5) || ((anInterval.equals(Interval.m7))
                    || anInterval.equals(Interval.M7)) && bassOctave.octave()*12 + bass.note() >=40) {
                // Worked numbers for the height test when the interval is m7 or M7: octave() 3
                // with note() 4 gives 3*12+4 = 40, which passes; octave() 3 with note() 3 gives
                // 39, which fails and leaves the bass string's interval out.
                isBassCompositeChord = true;
            }
        }
        // Order does not matter here, since only membership in the set is kept.
        for (int i = 1; i <= 6; i++) {
            if (!aGuitar.getString(i).isMuted()) {
                Note eachNote = aGuitar.getString(i).getCurrentNote();
                // The root is read from an unmuted string that is never the excluded one, so the
                // interval from the root to itself is in every set built here.
                Interval anInterval = Interval.calculateInterval(root, eachNote);
                // Only the string numbered str is dropped, not its note: another string sounding
                // the same note still adds that interval, and with str 0 nothing is dropped.
                // Example: root C over an E bass (M3, not composite) with strings E, C and G
                // leaves out the E string, giving the root's own interval and P5, size 2.
                if (i!=str || isBassCompositeChord) tempIntervalSet.add(anInterval);
            }
        }
        // Size before matching. Every later not-found test compares against it, so a branch that
        // breaks without adding still lets the fallback groups run.
        int chordCount = chordArray.size();
        // Sizes count the root's interval to itself, so case 2 is the root plus one other
        // interval, case 3 the root plus two, and so on. Sizes 1 and 7 or more have no case here
        // and go straight to the fallback.
        switch (tempIntervalSet.size()) {
            case 2: // 5, m/M
                if (tempIntervalSet.contains(P5)) {
                    // Continuing the C over E example: the set holds the root's interval and P5,
                    // and the bass is M3 from the root, so the chord is named CQ_major and keeps E
                    // as bassNote. The break skips the CQ_5 and M3 tests.
                    if (buffer.bassNote!=null && Interval.calculateInterval(root, bass) == M3) {
                        buffer.root = root;
                        buffer.quality = CQ_major;
                        chordArray.add(buffer);
                        break;
                    }
                    else {
                        // Without a bass, or with a bass at any other interval, the root plus P5
                        // alone is named CQ_5.
                        buffer.root = root;
                        buffer.quality = CQ_5;
                        chordArray.add(buffer);
                    }
                }
                // The root plus M3 alone, without P5, is named CQ_3.
                if (tempIntervalSet.contains(M3)) {
                    buffer.root = root;
                    buffer.quality = CQ_3;
                    chordArray.add(buffer);
                }
                break;

            // The root, m3 and P5 together match none of the branches below. They reach the
            // fallback, where removing P5 leaves a size-2 set with m3, named CQ_minor.
            case 3:
                // WITH Major 3rd
                if (tempIntervalSet.contains(M3)) {
                    if (tempIntervalSet.contains(a5)) {
                        buffer.root = root;
                        buffer.quality = CQ_aug;
                        chordArray.add(buffer);
                        break;
                    }
                    else if (tempIntervalSet.contains(P5)) {
                        buffer.root = root;
                        buffer.quality = CQ_major;
                        chordArray.add(buffer);
                        break;
                    }
                    else if (tempIntervalSet.contains(M7)) {
                        buffer.root = root;
                        buffer.quality = CQ_maj7;
                        chordArray.add(buffer);
                        break;
                    }
                    else if (tempIntervalSet.contains(M6)) {
                        buffer.root = root;
                        buffer.quality = CQ_6;
                        chordArray.add(buffer);
                        break;
                    }
                }
                // WITH minor 3rd AND Dim 5th
                if (tempIntervalSet.contains(m3) && tempIntervalSet.contains(d5)) {
                    // A diminished triad whose bass sits M6 from the root is named dim7 with the
                    // slash removed. An M6 bass is not composite, so its string is left out and
                    // only m3 and d5 remain beside the root; clearing bassNote keeps that bass out
                    // of the name.
                    if (buffer.bassNote!=null && Interval.calculateInterval(root, buffer.bassNote) == M6) {
                        buffer.bassNote = null;
                        buffer.root = root;
                        buffer.quality = CQ_dim7;
                        chordArray.add(buffer);
                        break;
                    }
                    else {
                        // With no bass, or with a bass at any other interval, the root, m3 and d5
                        // are named CQ_dim.
                        buffer.root = root;
                        buffer.quality = CQ_dim;
                        chordArray.add(buffer);
                        break;
                    }
                }
                // WITH Perfect 5th
                else if (tempIntervalSet.contains(P5)) {
                    if (tempIntervalSet.contains(M2)) {
                        buffer.root = root;
                        buffer.quality = CQ_2;
                        chordArray.add(buffer);
                        break;
                    }
                    else if (tempIntervalSet.contains(P4)) {
                        buffer.root = root;
                        buffer.quality = CQ_sus4;
                        chordArray.add(buffer);
                        break;
                    }
                    else if (tempIntervalSet.contains(M7)) {
                        buffer.root = root;
                        buffer.quality = CQ_maj7;
                        chordArray.add(buffer);
                        break;
                    }
                    else if (tempIntervalSet.contains(M6)) {
                        buffer.root = root;
                        buffer.quality = CQ_6;
                        chordArray.add(buffer);
                        break;
                    }
                }
                // Reached only when nothing above broke out: the root, P4 and m7, with no fifth,
                // are named CQ_7sus4.
                if (tempIntervalSet.contains(P4) && tempIntervalSet.contains(m7)) {
                    buffer.root = root;
                    buffer.quality = CQ_7sus4;
                    chordArray.add(buffer);
                }
                break;

            // Branches are tried in a fixed order and the first match breaks out of the case, so
            // when a set could fit two names the earlier test decides. A branch that finds no
            // inner match falls through to the next group of tests.
            case 4:
                // Does not need M3, so it is tested ahead of the M3 branch.
                if (tempIntervalSet.contains(M2) && tempIntervalSet.contains(P5) && tempIntervalSet.contains(
                        d5)) {
                    buffer.root = root;
                    buffer.quality = CQ_2sharp11;
                    chordArray.add(buffer);
                    break;
                }
                else if (tempIntervalSet.contains(M3)) {
                    if (tempIntervalSet.contains(P5)) {
                        if (tempIntervalSet.contains(M7)) {
                            buffer.root = root;
                            buffer.quality = CQ_maj7;
                            chordArray.add(buffer);
                            break;
                        }
                        else if (tempIntervalSet.contains(M6)) {
                            buffer.root = root;
                            buffer.quality = CQ_6;
                            chordArray.add(buffer);
                            break;
                        }
                    }
                    // M3 with a5 is split by the fourth member: M7 gives CQ_maj7sharp5, m7 gives
                    // CQ_7sharp5, and m3 gives CQ_7sharp9sharp5.
                    if (tempIntervalSet.contains(a5)) {
                        if (tempIntervalSet.contains(M7)) {
                            buffer.root = root;
                            buffer.quality = CQ_maj7sharp5;
                            chordArray.add(buffer);
                            break;
                        }
                        else if (tempIntervalSet.contains(m7)) {
                            buffer.root = root;
                            buffer.quality = CQ_7sharp5;
                            chordArray.add(buffer);
                            break;
                        }
                        else if (tempIntervalSet.contains(m3)) {
                            buffer.root = root;
                            buffer.quality = CQ_7sharp9sharp5;
                            chordArray.add(buffer);
                            break;
                        }
                    }
                    // M3 with d5 is split the same way: m7 gives CQ_7b5, and a5 gives
                    // CQ_7sharp5b5.
                    if (tempIntervalSet.contains(d5)) {
                        if (tempIntervalSet.contains(m7)) {
                            buffer.root = root;
                            buffer.quality = CQ_7b5;
                            chordArray.add(buffer);
                            break;
                        }
                        else if (tempIntervalSet.contains(a5)) {
                            buffer.root = root;
                            buffer.quality = CQ_7sharp5b5;
                            chordArray.add(buffer);
                            break;
                        }
                    }
                    // M3, m2 and m7 with no fifth are named CQ_7b9.
                    if (tempIntervalSet.contains(m2) && tempIntervalSet.contains(m7)) {
                        buffer.root = root;
                        buffer.quality = CQ_7b9;
                        chordArray.add(buffer);
                        break;
                    }
                }
                // Reached when the M3 branch did not break. A set holding both M3 and m3 can also
                // enter here.
                if (tempIntervalSet.contains(m3)) {
                    if (tempIntervalSet.contains(a5) && tempIntervalSet.contains(M6)) {
                        buffer.root = root;
                        buffer.quality = CQ_dim7addb13;
                        chordArray.add(buffer);
                        break;
                    }
                    else if (tempIntervalSet.contains(d5)) {
                        if (tempIntervalSet.contains(M7)) {
                            buffer.root = root;
                            buffer.quality = CQ_dimmaj7;
                            chordArray.add(buffer);
                            break;
                        }
                        else if (tempIntervalSet.contains(m7)) {
                            buffer.root = root;
                            buffer.quality = CQ_m7b5;
                            chordArray.add(buffer);
                            break;
                        }
                        else if (tempIntervalSet.contains(M6)) {
                            // The dim7 name is used only with no bass, or with a bass at one of
                            // this set's own intervals from the root (M6, d5 or m3); the slash is
                            // then dropped. For any other bass nothing is added, yet the break
                            // still ends the case, and since the list did not grow, the fallback
                            // groups get to try the set.
                            if (buffer.bassNote==null ||
                                    Interval.calculateInterval(root, buffer.bassNote) == M6 ||
                                    Interval.calculateInterval(root, buffer.bassNote) == d5 ||
                                    Interval.calculateInterval(root, buffer.bassNote) == m3
                                    ) {
                                buffer.bassNote = null;
                                buffer.root = root;
                                buffer.quality = CQ_dim7;
                                chordArray.add(buffer);
                            }
                            break;
                        }
                    }
                }
                // The root, P4 and m7 with M2 give CQ_9sus4. With P5 instead, two names are added,
                // CQ_7sus4 and CQ_m11.
                if (tempIntervalSet.contains(P4) && tempIntervalSet.contains(m7)) {
                    if (tempIntervalSet.contains(M2)) {
                        buffer.root = root;
                        buffer.quality = CQ_9sus4;
                        chordArray.add(buffer);
                        break;
                    }
                    else if (tempIntervalSet.contains(P5)) {
                        buffer.root = root;
                        buffer.quality = CQ_7sus4;
                        chordArray.add(buffer);
                        // A second Chord is needed because the list holds references: changing
                        // buffer's quality and adding it again would turn the first entry into the
                        // second name too. The bass is copied so both entries carry the same
                        // slash. The later two-name branches follow the same pattern.
                        buffer = new Chord();
                        if (bass!=null) {
                            buffer.bassNote = bass;
                        }
                        buffer.root = root;
                        buffer.quality = CQ_m11;
                        chordArray.add(buffer);
                        break;
                    }
                }
                // Sixth shapes: M6 and P5 with M2 give CQ_69, and with P4 CQ_6sus4. M6, d5 and m7
                // give CQ_13b5; that is the case's last test, so it needs no break.
                if (tempIntervalSet.contains(M6)) {
                    if (tempIntervalSet.contains(P5)) {
                        if (tempIntervalSet.contains(M2)) {
                            buffer.root = root;
                            buffer.quality = CQ_69;
                            chordArray.add(buffer);
                            break;
                        }
                        else if (tempIntervalSet.contains(P4)) {
                            buffer.root = root;
                            buffer.quality = CQ_6sus4;
                            chordArray.add(buffer);
                            break;
                        }
                    }
                    if (tempIntervalSet.contains(d5) && tempIntervalSet.contains(m7)) {
                        buffer.root = root;
                        buffer.quality = CQ_13b5;
                        chordArray.add(buffer);
                    }
                }
                break;

            // The M3 tests run first, then m3, then m7. Several matches in this case add two names
            // for the same notes.
            case 5:
                if (tempIntervalSet.contains(M3)) {
                    if (tempIntervalSet.contains(d5)) {
                        // A set can hold both m3 and M3; with d5 and m7 as well, it is read as
                        // CQ_7sharp9b5.
                        if (tempIntervalSet.contains(m7) && tempIntervalSet.contains(m3)) {
                            buffer.root = root;
                            buffer.quality = CQ_7sharp9b5;
                            chordArray.add(buffer);
                            break;
                        }
                        else if (tempIntervalSet.contains(a5) && tempIntervalSet.contains(M7)) {
                            buffer.root = root;
                            buffer.quality = CQ_maj7sharp5sharp11;
                            chordArray.add(buffer);
                            break;
                        }
                        else if (tempIntervalSet.contains(M6) && tempIntervalSet.contains(m7)) {
                            buffer.root = root;
                            buffer.quality = CQ_13b5;
                            chordArray.add(buffer);
                            break;
                        }
                    }
                    // Reached when the d5 tests did not break or d5 is absent: M3 with m3, a5 and
                    // M6 is CQ_13sharp9sharp5.
                    if (tempIntervalSet.contains(m3) && tempIntervalSet.contains(a5) && tempIntervalSet.contains(M6)) {
                        buffer.root = root;
                        buffer.quality = CQ_13sharp9sharp5;
                        chordArray.add(buffer);
                        break;
                    }
                }
                // The m3 branch splits first on d5, then on P5, then tries a5 with P4 and m7. Each
                // inner group falls through when none of its tests match.
                if (tempIntervalSet.contains(m3)) {
                    if (tempIntervalSet.contains(d5)) {
                        if (tempIntervalSet.contains(M6)) {
                            // The root, m3, d5 and M6 with M2 get two names, CQ_dim7add9 and
                            // CQ_m13b5; with P4 in place of M2 they get CQ_dim7add11 and CQ_m13b5.
                            if (tempIntervalSet.contains(M2)) {
                                buffer.root = root;
                                buffer.quality = CQ_dim7add9;
                                chordArray.add(buffer);
                                buffer = new Chord();
                                if (bass!=null) {
                                    buffer.bassNote = bass;
                                }
                                buffer.root = root;
                                buffer.quality = CQ_m13b5;
                                chordArray.add(buffer);
                                break;
                            }
                            else if (tempIntervalSet.contains(P4)) {
                                buffer.root = root;
                                buffer.quality = CQ_dim7add11;
                                chordArray.add(buffer);
                                buffer = new Chord();
                                if (bass!=null) {
                                    buffer.bassNote = bass;
                                }
                                buffer.root = root;
                                buffer.quality = CQ_m13b5;
                                chordArray.add(buffer);
                                break;
                            }
                        }
                        // m3 and d5 without M6 are split by P4: with M2 they give CQ_m11b5, and
                        // with a5 CQ_m11b6.
                        if (tempIntervalSet.contains(P4)) {
                            if (tempIntervalSet.contains(M2)) {
                                buffer.root = root;
                                buffer.quality = CQ_m11b5;
                                chordArray.add(buffer);
                                break;
                            }
                            else if (tempIntervalSet.contains(a5)) {
                                buffer.root = root;
                                buffer.quality = CQ_m11b6;
                                chordArray.add(buffer);
                                break;
                            }
                        }
                    }
                    // With P5 and M6, adding M2 yields both CQ_m13 and CQ_m69, while adding m7
                    // yields CQ_m13 alone.
                    if (tempIntervalSet.contains(P5)) {
                        if (tempIntervalSet.contains(M6)) {
                            if (tempIntervalSet.contains(M2)) {
                                buffer.root = root;
                                buffer.quality = CQ_m13;
                                chordArray.add(buffer);
                                buffer = new Chord();
                                if (bass!=null) {
                                    buffer.bassNote = bass;
                                }
                                buffer.root = root;
                                buffer.quality = CQ_m69;
                                chordArray.add(buffer);
                                break;
                            }
                            else if (tempIntervalSet.contains(m7)) {
                                buffer.root = root;
                                buffer.quality = CQ_m13;
                                chordArray.add(buffer);
                                break;
                            }
                        }
                        // m3, P5, P4 and m7 are CQ_m11.
                        if (tempIntervalSet.contains(P4) && tempIntervalSet.contains(m7)) {
                            buffer.root = root;
                            buffer.quality = CQ_m11;
                            chordArray.add(buffer);
                            break;
                        }
                        else if (tempIntervalSet.contains(M3) && tempIntervalSet.contains(m2)) {
                            buffer.root = root;
                            buffer.quality = CQ_7sharp9b9;
                            chordArray.add(buffer);
                            break;
                        }
                    }
                    // m3, a5, P4 and m7 are CQ_m11b6, the same name the d5 path gives above.
                    if (tempIntervalSet.contains(a5) && tempIntervalSet.contains(P4) && tempIntervalSet.contains(m7)) {
                        buffer.root = root;
                        buffer.quality = CQ_m11b6;
                        chordArray.add(buffer);
                        break;
                    }
                }
                // Reached only when no m3 or M3 test broke out. m7 with d5, M6 and M2 yields both
                // CQ_m13b5 and CQ_13b5.
                if (tempIntervalSet.contains(m7)) {
                    if (tempIntervalSet.contains(d5) && tempIntervalSet.contains(M6) && tempIntervalSet.contains(M2)) {
                        buffer.root = root;
                        buffer.quality = CQ_m13b5;
                        chordArray.add(buffer);
                        buffer = new Chord();
                        if (bass!=null) {
                            buffer.bassNote = bass;
                        }
                        buffer.root = root;
                        buffer.quality = CQ_13b5;
                        chordArray.add(buffer);
                        break;
                    }
                    else if (tempIntervalSet.contains(P5)) {
                        if (tempIntervalSet.contains(M6) && tempIntervalSet.contains(m2)) {
                            buffer.root = root;
                            buffer.quality = CQ_13b9;
                            chordArray.add(buffer);
                            break;
                        }
                        else if (tempIntervalSet.contains(P4) && tempIntervalSet.contains(M2)) {
                            buffer.root = root;
                            buffer.quality = CQ_9sus4;
                            chordArray.add(buffer);
                            buffer = new Chord();
                            if (bass!=null) {
                                buffer.bassNote = bass;
                            }
                            buffer.root = root;
                            buffer.quality = CQ_m11;
                            chordArray.add(buffer);
                        }
                    }
                }
                break;

            // Every test here sits under M2, so a six-member set without M2 adds nothing in this
            // switch and goes on to the fallback.
            case 6:
                if (tempIntervalSet.contains(M2)) {
                    // With M2, d5, M6 and m7, the remaining member picks the name: M3 gives
                    // CQ_13b5, and P4 gives CQ_m13b5.
                    if (tempIntervalSet.contains(d5) && tempIntervalSet.contains(M6) && tempIntervalSet.contains(m7)) {
                        if (tempIntervalSet.contains(M3)) {
                            buffer.root = root;
                            buffer.quality = CQ_13b5;
                            chordArray.add(buffer);
                            break;
                        }
                        else if (tempIntervalSet.contains(P4)) {
                            buffer.root = root;
                            buffer.quality = CQ_m13b5;
                            chordArray.add(buffer);
                            break;
                        }
                    }
                    // Under m3 and P4: P5 with M6 is CQ_m13, P5 with m7 is CQ_m11, and d5 with M6
                    // is CQ_m13b5.
                    if (tempIntervalSet.contains(m3)) {
                        if (tempIntervalSet.contains(P4)) {
                            if (tempIntervalSet.contains(P5)) {
                                if (tempIntervalSet.contains(M6)) {
                                    buffer.root = root;
                                    buffer.quality = CQ_m13;
                                    chordArray.add(buffer);
                                    break;
                                }
                                else if (tempIntervalSet.contains(m7)) {
                                    buffer.root = root;
                                    buffer.quality = CQ_m11;
                                    chordArray.add(buffer);
                                    break;
                                }
                            }
                            if (tempIntervalSet.contains(d5) && tempIntervalSet.contains(M6)) {
                                buffer.root = root;
                                buffer.quality = CQ_m13b5;
                                chordArray.add(buffer);
                                break;
                            }
                        }
                        // Reached when the P4 tests did not break. m7 and M6 with P5 add both
                        // CQ_m13 and CQ_m69; with d5 they add CQ_m13b5.
                        if (tempIntervalSet.contains(m7) && tempIntervalSet.contains(M6)) {
                                if (tempIntervalSet.contains(P5)) {
                                    buffer.root = root;
                                    buffer.quality = CQ_m13;
                                    chordArray.add(buffer);
                                    buffer = new Chord();
                                    if (bass!=null) {
                                        buffer.bassNote = bass;
                                    }
                                    buffer.root = root;
                                    buffer.quality = CQ_m69;
                                    chordArray.add(buffer);
                                    break;
                                }
                                else if (tempIntervalSet.contains(d5)) {
                                    buffer.root = root;
                                    buffer.quality = CQ_m13b5;
                                    chordArray.add(buffer);
                                }
                            }
                    }
                }
                break;
        }
        // Runs only when the size switch added nothing, including sizes that have no case. The set
        // is tried again in groups with intervals removed, and each later group checks the list
        // size again, so the first group that adds a chord stops all the rest.
        if (chordArray.size() == chordCount) { // IF NOT FOUND
            // A copy is needed because later checks still read the full tempIntervalSet (for
            // example the M7 test below), and later groups rebuild from it.
            HashSet<Interval> copyIntervalSet = new HashSet<>(tempIntervalSet);
            // With P5 removed, a shape is matched the same way with or without its fifth: the
            // root, m3 and P5, and the root and m3 alone, both become size 2 and are named
            // CQ_minor.
            copyIntervalSet.remove(P5);
            switch (copyIntervalSet.size()) {
                case 0:
                case 1:
                case 2: {
                    // A set holding only the root's interval, or the root plus anything but m3,
                    // adds nothing here.
                    if (tempIntervalSet.contains(m3)) {
                        buffer.root = root;
                        buffer.quality = CQ_minor;
                        chordArray.add(buffer);
                    }
                    break;
                }

                // These tests mix copyIntervalSet and tempIntervalSet; for any interval but P5 the
                // two answer the same, since P5 is the only difference between them.
                case 3: {
                    if (copyIntervalSet.contains(M2)) {
                        if (tempIntervalSet.contains(M7)) {
                            buffer.root = root;
                            buffer.quality = CQ_maj7sus2;
                            chordArray.add(buffer);
                            break;
                        }
                        else if (tempIntervalSet.contains(m7)) {
                            buffer.root = root;
                            buffer.quality = CQ_7sus2;
                            chordArray.add(buffer);
                            break;
                        }
                    }
                    if (copyIntervalSet.contains(M3)) {
                        // Example: the root, M3, P5 and M2 matched nothing in case 4 above;
                        // without P5 they are the root, M3 and M2, named CQ_add9.
                        if (tempIntervalSet.contains(M2)) {
                            buffer.root = root;
                            buffer.quality = CQ_add9;
                            chordArray.add(buffer);
                            break;
                        }
                        else if (tempIntervalSet.contains(P4)) {
                            buffer.root = root;
                            buffer.quality = CQ_add11;
                            chordArray.add(buffer);
                            break;
                        }
                    }
                    // Example: the root, M3, P5 and m7 match no case-4 test above; without P5 they
                    // are the root, M3 and m7, named CQ_7. With m3 in place of M3, the same path
                    // gives CQ_m7.
                    if (copyIntervalSet.contains(m7)) {
                        if (copyIntervalSet.contains(M3)) {
                            buffer.root = root;
                            buffer.quality = CQ_7;
                            chordArray.add(buffer);
                            break;
                        }
                        else if (copyIntervalSet.contains(m3)) {
                            buffer.root = root;
                            buffer.quality = CQ_m7;
                            chordArray.add(buffer);
                            break;
                        }
                    }
                    // m3 with M6 is CQ_m6, and with M7 it is CQ_mmaj7; the case ends right after
                    // the second, so it needs no break.
                    if (copyIntervalSet.contains(m3)) {
                        if (tempIntervalSet.contains(M6)) {
                            buffer.root = root;
                            buffer.quality = CQ_m6;
                            chordArray.add(buffer);
                            break;
                        }
                        else if (tempIntervalSet.contains(M7)) {
                            buffer.root = root;
                            buffer.quality = CQ_mmaj7;
                            chordArray.add(buffer);
                        }
                    }
                    break;
                }

                case 4: {
                    // The M3 branch splits on M2 first, then on pairs of added intervals, then on
                    // M7. Each group falls through when it does not match.
                    if (copyIntervalSet.contains(M3)) {
                        if (copyIntervalSet.contains(M2)) {
                            if (copyIntervalSet.contains(M6)) {
                                buffer.root = root;
                                buffer.quality = CQ_69;
                                chordArray.add(buffer);
                                break;
                            }
                            else if (copyIntervalSet.contains(m7)) {
                                buffer.root = root;
                                buffer.quality = CQ_9;
                                chordArray.add(buffer);
                                break;
                            }
                            else if (copyIntervalSet.contains(M7)) {
                                buffer.root = root;
                                buffer.quality = CQ_maj9;
                                chordArray.add(buffer);
                                break;
                            }
                        }
                        // M3 with m2 and d5 is CQ_7b9b5, with m3 and m7 CQ_7sharp9, and with P4
                        // and m7 CQ_7add4.
                        if (copyIntervalSet.contains(m2) && copyIntervalSet.contains(d5)) {
                            buffer.root = root;
                            buffer.quality = CQ_7b9b5;
                            chordArray.add(buffer);
                            break;
                        }
                        else if (copyIntervalSet.contains(m3) && copyIntervalSet.contains(m7)) {
                            buffer.root = root;
                            buffer.quality = CQ_7sharp9;
                            chordArray.add(buffer);
                            break;
                        }
                        else if (copyIntervalSet.contains(P4) && copyIntervalSet.contains(m7)) {
                            buffer.root = root;
                            buffer.quality = CQ_7add4;
                            chordArray.add(buffer);
                            break;
                        }
                        else if (copyIntervalSet.contains(M7)) {
                            if (copyIntervalSet.contains(M6)) {
                                buffer.root = root;
                                buffer.quality = CQ_maj7add6;
                                chordArray.add(buffer);
                                break;
                            }
                            else if (copyIntervalSet.contains(d5)) {
                                buffer.root = root;
                                buffer.quality = CQ_maj7sharp11;
                                chordArray.add(buffer);
                                break;
                            }
                        }
                    }
                    // Reached when the M3 branch found nothing or M3 is absent: m3, M2 and M7 are
                    // CQ_m9maj7.
                    if (copyIntervalSet.contains(m3) && copyIntervalSet.contains(M2)
                            && copyIntervalSet.contains(M7)) {
                        buffer.root = root;
                        buffer.quality = CQ_m9maj7;
                        chordArray.add(buffer);
                    }
                    break;
                }

                // Five members once P5 is out. m7 and m3 with m2 and M3 give CQ_7sharp9b9; with P4
                // and M6 they give CQ_m13.
                case 5: {
                    if (copyIntervalSet.contains(m7) && copyIntervalSet.contains(m3)) {
                        if (copyIntervalSet.contains(m2) && copyIntervalSet.contains(M3)) {
                            buffer.root = root;
                            buffer.quality = CQ_7sharp9b9;
                            chordArray.add(buffer);
                            break;
                        }
                        else if (copyIntervalSet.contains(P4) && copyIntervalSet.contains(M6)) {
                            buffer.root = root;
                            buffer.quality = CQ_m13;
                            chordArray.add(buffer);
                        }
                    }
                    break;
                }

                // With P5 out, only the full set of m7, m3, M2, P4 and M6 is named, as CQ_m13.
                case 6: { // 13TH CHORDS
                    if (copyIntervalSet.contains(m7) && copyIntervalSet.contains(m3) && copyIntervalSet.contains(
                            M2)  && copyIntervalSet.contains(P4) && copyIntervalSet.contains(M6)) {
                        buffer.root = root;
                        buffer.quality = CQ_m13;
                        chordArray.add(buffer);
                    }
                    break;
                }
            }
            // This group keeps the P5-less copy and also drops M7. Example: the root, M2, M3, d5
            // and M7 pass the tests above unmatched, shrink to four members and are named
            // CQ_maj9sharp11.
            if (chordArray.size() == chordCount) {
                // 9TH CHORDS WITH BIG ALTERATIONS
                copyIntervalSet.remove(M7);
                switch (copyIntervalSet.size()) {
                    case 4: {
                        if (copyIntervalSet.contains(M2) && copyIntervalSet.contains(M3) && copyIntervalSet.contains(d5)) {
                            buffer.root = root;
                            buffer.quality = CQ_maj9sharp11;
                            chordArray.add(buffer);
                        }
                        break;
                    }
                }
            }
            // From here each group either starts from a fresh copy of the full set or keeps
            // removing from the previous copy, so the order of the groups decides which intervals
            // are gone at each step. Fresh copies are made where M3, m7, m3 and M2 are first
            // removed; the later removals of P5, m7, M2 and M3 build on the copy before them.
            // Removing an interval the set lacks leaves it unchanged, so each group also sees sets
            // that never had that interval.
            if (chordArray.size() == chordCount) {
                // Ignoring the major 3rd
                copyIntervalSet = new HashSet<>(tempIntervalSet);
                // Example: the root, M3, P5, m7 and m2 match nothing earlier. Without M3 they are
                // the root, P5, m7 and m2, size 4, named CQ_7b9.
                copyIntervalSet.remove(M3);
                switch (copyIntervalSet.size()) {
                    case 4: {
                        if (copyIntervalSet.contains(m7)) {
                            if (copyIntervalSet.contains(P5) && copyIntervalSet.contains(m2)) {
                                buffer.root = root;
                                buffer.quality = CQ_7b9;
                                chordArray.add(buffer);
                                break;
                            }
                            else if (copyIntervalSet.contains(a5)) {
                                if (copyIntervalSet.contains(m2)) {
                                    buffer.root = root;
                                    buffer.quality = CQ_7b9sharp5;
                                    chordArray.add(buffer);
                                    break;
                                }
                                else if (copyIntervalSet.contains(d5)) {
                                    buffer.root = root;
                                    buffer.quality = CQ_7sharp5b5;
                                    chordArray.add(buffer);
                                    break;
                                }
                                else if (copyIntervalSet.contains(m3)) {
                                    buffer.root = root;
                                    buffer.quality = CQ_7sharp9sharp5;
                                    chordArray.add(buffer);
                                    break;
                                }
                            }
                            if (copyIntervalSet.contains(d5)) {
                                if (copyIntervalSet.contains(m2)) {
                                    buffer.root = root;
                                    buffer.quality = CQ_7b9b5;
                                    chordArray.add(buffer);
                                    break;
                                }
                                else if (tempIntervalSet.contains(M2)) {
                                    buffer.root = root;
                                    buffer.quality = CQ_9b5;
                                    chordArray.add(buffer);
                                }
                            }
                        }
                        break;
                    }


                    // Five members without M3. m7 with d5 and m2 is split by M6 or P5; m7 with a5
                    // is split by m3 and M6, or by M2 and d5.
                    case 5: {
                        if (copyIntervalSet.contains(m7)) {
                            if (copyIntervalSet.contains(d5)) {
                                if (copyIntervalSet.contains(m2)) {
                                    if (copyIntervalSet.contains(M6)) {
                                        buffer.root = root;
                                        buffer.quality = CQ_13b9b5;
                                        chordArray.add(buffer);
                                        break;
                                    }
                                    else if (copyIntervalSet.contains(P5)) {
                                        buffer.root = root;
                                        buffer.quality = CQ_7b9b5;
                                        chordArray.add(buffer);
                                        break;
                                    }
                                }
                            }
                            if (copyIntervalSet.contains(a5)) {
                                if (copyIntervalSet.contains(m3) && copyIntervalSet.contains(M6)) {
                                    buffer.root = root;
                                    buffer.quality = CQ_13sharp9sharp5;
                                    chordArray.add(buffer);
                                    break;
                                }
                                else if (copyIntervalSet.contains(M2) && copyIntervalSet.contains(d5)) {
                                    buffer.root = root;
                                    buffer.quality = CQ_9sharp5b5;
                                    chordArray.add(buffer);
                                }
                            }
                        }
                        break;
                    }
                }

                // Ignoring the major 3rd and the fifth
                if (chordArray.size() == chordCount) {
                    // Builds on the copy above, so both M3 and P5 are now gone.
                    copyIntervalSet.remove(P5);
                    switch (copyIntervalSet.size()) {
                        case 4: {
                            if (copyIntervalSet.contains(M6)) { // 69
                                if (copyIntervalSet.contains(M2)) {
                                    if (copyIntervalSet.contains(d5)) {
                                        buffer.root = root;
                                        buffer.quality = CQ_69sharp11;
                                        chordArray.add(buffer);
                                        break;
                                    }
                                    else if (copyIntervalSet.contains(M7)) {
                                        buffer.root = root;
                                        buffer.quality = CQ_maj7add69;
                                        chordArray.add(buffer);
                                        break;
                                    }
                                }
                                if (copyIntervalSet.contains(d5) && copyIntervalSet.contains(M7)) {
                                    buffer.root = root;
                                    buffer.quality = CQ_maj76sharp11;
                                    chordArray.add(buffer);
                                }
                            }
                            break;
                        }

                        // With M3 and P5 gone, M7, M2, d5 and M6 together are CQ_maj769sharp11.
                        case 5: {
                            if (copyIntervalSet.contains(M7) && copyIntervalSet.contains(M2) &&
                                    copyIntervalSet.contains(d5)
                                    && copyIntervalSet.contains(M6)) {
                                buffer.root = root;
                                buffer.quality = CQ_maj769sharp11;
                                chordArray.add(buffer);
                            }
                            break;
                        }
                    }
                }

                // 13TH CHORDS WITHOUT 7th
                if (chordArray.size() == chordCount) {
                    // Removes m7 as well, on top of M3 and P5, so the root, m2, P4 and a5 fit in
                    // four.
                    copyIntervalSet.remove(m7);
                    switch (copyIntervalSet.size()) {
                        case 4: {
                            if (copyIntervalSet.contains(m2) && copyIntervalSet.contains(P4)
                                    && copyIntervalSet.contains(a5)) {
                                buffer.root = root;
                                buffer.quality = CQ_13susb9;
                                chordArray.add(buffer);
                            }
                            break;
                        }
                    }
                }

                // Ignoring the minor 7th
                if (chordArray.size() == chordCount) {
                    // A fresh copy, so M3 and P5 are back and only m7 is missing.
                    copyIntervalSet = new HashSet<>(tempIntervalSet);
                    copyIntervalSet.remove(m7);
                    switch (copyIntervalSet.size()) {
                        case 4: {
                            if (copyIntervalSet.contains(M3) && copyIntervalSet.contains(a5) &&
                                    copyIntervalSet.contains(M2)) {
                                buffer.root = root;
                                buffer.quality = CQ_9sharp5;
                                chordArray.add(buffer);
                                break;
                            }
                            else if (copyIntervalSet.contains(m3)) {
                                if (copyIntervalSet.contains(M2)) {
                                    if (copyIntervalSet.contains(M6)) {
                                        buffer.root = root;
                                        buffer.quality = CQ_m69;
                                        chordArray.add(buffer);
                                        break;
                                    }
                                    else if (copyIntervalSet.contains(d5)) {
                                        buffer.root = root;
                                        buffer.quality = CQ_m9b5;
                                        chordArray.add(buffer);
                                        break;
                                    }
                                }
                                // Example: the root, m3, P5, a5 and m7 pass every earlier group
                                // unmatched; without m7 they are named CQ_m7b6.
                                if (copyIntervalSet.contains(P5) && copyIntervalSet.contains(a5)) {
                                    buffer.root = root;
                                    buffer.quality = CQ_m7b6;
                                    chordArray.add(buffer);
                                }
                            }
                            break;
                        }
                    }
                }

                // Ignoring the minor 7th and the fifth
                if (chordArray.size() == chordCount) {
                    // Builds on the m7-less copy, so both m7 and P5 are now gone.
                    copyIntervalSet.remove(P5);
                    switch (copyIntervalSet.size()) {
                        // Example: the root, m3, M2 and m7 pass every earlier group unmatched;
                        // with m7 and P5 out they are size 3 and are named CQ_m9.
                        case 3: {
                            if (copyIntervalSet.contains(m3) && copyIntervalSet.contains(M2)) {
                                buffer.root = root;
                                buffer.quality = CQ_m9;
                                chordArray.add(buffer);
                            }
                            break;
                        }

                        case 4: {
                            if (copyIntervalSet.contains(M3) && copyIntervalSet.contains(M6)) {
                                if (copyIntervalSet.contains(m2)) {
                                    buffer.root = root;
                                    buffer.quality = CQ_13b9;
                                    chordArray.add(buffer);
                                    break;
                                }
                                else if (copyIntervalSet.contains(m3)) {
                                    buffer.root = root;
                                    buffer.quality = CQ_13sharp9;
                                    chordArray.add(buffer);
                                    break;
                                }
                            }
                            if (copyIntervalSet.contains(m3) && copyIntervalSet.contains(M2) && copyIntervalSet.contains(a5)) {
                                buffer.root = root;
                                buffer.quality = CQ_m9b6;
                                chordArray.add(buffer);
                            }
                            break;
                        }
                    }
                }

                // Ignoring the minor 3rd
                if (chordArray.size() == chordCount) {
                    copyIntervalSet = new HashSet<>(tempIntervalSet);
                    copyIntervalSet.remove(m3);
                    switch (copyIntervalSet.size()) {
                        case 4: {
                            // With m3 out, M2, P4 and P5 beside the root give CQ_m11.
                            if (copyIntervalSet.contains(M2) && copyIntervalSet.contains(P4) && copyIntervalSet.contains(P5)) {
                                buffer.root = root;
                                buffer.quality = CQ_m11;
                                chordArray.add(buffer);
                            }
                            break;
                        }

                        // m7, P4 and d5 with a5 give CQ_m11b6; with M6 they give CQ_m13b5.
                        case 5: {
                            if (copyIntervalSet.contains(m7) && copyIntervalSet.contains(P4) && copyIntervalSet.contains(d5)) {
                                if (copyIntervalSet.contains(a5)) {
                                    buffer.root = root;
                                    buffer.quality = CQ_m11b6;
                                    chordArray.add(buffer);
                                    break;
                                }
                                else if (copyIntervalSet.contains(M6)) {
                                    buffer.root = root;
                                    buffer.quality = CQ_m13b5;
                                    chordArray.add(buffer);
                                }
                            }
                            break;
                        }
                    }
                }

                // Ignoring the minor 3rd and the major 2nd
                if (chordArray.size() == chordCount) {
                    // Builds on the m3-less copy, so both m3 and M2 are now gone.
                    copyIntervalSet.remove(M2);
                    switch (copyIntervalSet.size()) {
                        case 4: {
                            if (copyIntervalSet.contains(P4) && copyIntervalSet.contains(d5) && copyIntervalSet
                                    .contains(m7)) {
                                buffer.root = root;
                                buffer.quality = CQ_m11b5;
                                chordArray.add(buffer);
                            }
                            break;
                        }
                    }
                }

                // Ignoring the major 2nd
                if (chordArray.size() == chordCount) {
                    // A fresh copy, so only M2 is missing.
                    copyIntervalSet = new HashSet<>(tempIntervalSet);
                    copyIntervalSet.remove(M2);
                    switch (copyIntervalSet.size()) {
                        case 4: {
                            if (copyIntervalSet.contains(m3) && copyIntervalSet.contains(P4) && copyIntervalSet
                                    .contains(m7)) {
                                buffer.root = root;
                                buffer.quality = CQ_m11;
                                chordArray.add(buffer);
                            }
                            break;
                        }

                        case 5: {
                            // M3, a5, M6 and m7 without M2 are CQ_13sharp5.
                            if (copyIntervalSet.contains(M3) && copyIntervalSet.contains(a5) && copyIntervalSet.contains(M6) && copyIntervalSet.contains(m7)) {
                                buffer.root = root;
                                buffer.quality = CQ_13sharp5;
                                chordArray.add(buffer);
                            }
                            break;
                        }
                    }
                }

                // Ignoring the major 2nd and the fifth
                if (chordArray.size() == chordCount) {
                    // Builds on the M2-less copy, so both M2 and P5 are now gone.
                    copyIntervalSet.remove(P5);
                    switch (copyIntervalSet.size()) {
                        case 4: {
                            // 13SUS4
                            if (copyIntervalSet.contains(P4) && copyIntervalSet.contains(M6) && copyIntervalSet
                                    .contains(m7)) {
                                buffer.root = root;
                                buffer.quality = CQ_13sus4;
                                chordArray.add(buffer);
                            }
                            break;
                        }
                    }
                }

                // Ignoring the major 2nd, the fifth and the major 3rd
                if (chordArray.size() == chordCount) {
                    // Last group: M2, P5 and M3 are all gone. Example: the root, M3, P5, m7 and M6
                    // pass every earlier group unmatched, end here as the root, m7 and M6, and are
                    // named CQ_13.
                    copyIntervalSet.remove(M3);
                    switch (copyIntervalSet.size()) {
                        case 3: {
                            if (copyIntervalSet.contains(m7) && copyIntervalSet.contains(M6)) {
                                buffer.root = root;
                                buffer.quality = CQ_13;
                                chordArray.add(buffer);
                            }
                            break;
                        }
                    }
                }
            }
        }
    }
}
