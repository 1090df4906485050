/*
 * Models a chord as a root note, a quality, an optional bass note for slash chords and a partial
 * flag. toString builds a chord symbol from these in a fixed order: the root, then a suffix picked
 * by quality, then "/" and the bass when one is set. compareTo orders chords by quality alone.
 */
package com.caltenor.chordcapture.model;

import com.caltenor.chordcapture.model.enums.Note;

public class Chord implements Comparable<Chord>{
	
	public Note root;
	
	/**
	 * Decides both the printed suffix in toString and the sort order in compareTo.
	 */
	public ChordQuality quality;
	
	/**
	 * Left null for a plain chord; a non-null value adds a slash bass to the symbol.
	 */
	public Note bassNote;
	
	public boolean isPartial;

	/**
	 * The order of these constants is the sort order, because compareTo relies on Enum.compareTo,
	 * which compares declaration positions. Inserting or reordering constants changes how chords
	 * sort; CQ_major sorts first. Each constant needs a matching case in toString.
	 */
	public static enum ChordQuality{
		CQ_major,
		CQ_minor,
		CQ_2,
		CQ_sus4,
		CQ_maj7,
		CQ_7,
		CQ_m7,
		CQ_6,
		CQ_7sus4,
		CQ_5,
		CQ_3,
		CQ_m11,
		CQ_69,
		CQ_add9,
		CQ_m6,
		CQ_m69,
		CQ_dim,
		CQ_dim7,
		CQ_mmaj7,
		CQ_add11,
		CQ_7sus2,
		CQ_7add4,
		CQ_aug,
		CQ_maj9,
		CQ_m9,
		CQ_6sus4,
		CQ_2sharp11,
		CQ_maj7sus2,
		CQ_maj7add6,
		CQ_maj7add69,
		CQ_maj7sharp11,
		CQ_maj9sharp11,
		CQ_69sharp11,
		CQ_maj769sharp11,
		CQ_maj76sharp11,
		CQ_maj7sharp5,
		CQ_maj7sharp5sharp11,
		CQ_m13,
		CQ_m7b5,
		CQ_m9b5,
		CQ_m11b5,
		CQ_m13b5,
		CQ_m7b6,
		CQ_m9b6,
		CQ_m11b6,
		CQ_m9maj7,
		CQ_9,
		CQ_9sus4,
		CQ_13sus4,
		CQ_13,
		CQ_7sharp5,
		CQ_9sharp5, 
		CQ_13sharp5,
		CQ_7b5,
		CQ_9b5,
		CQ_13b5,
		CQ_7sharp9,
		CQ_13sharp9,
		CQ_7b9,
		CQ_13b9,
		CQ_7sharp9sharp5,
		CQ_13sharp9sharp5,
		CQ_7b9b5,
		CQ_13b9b5,
		CQ_7sharp9b5,
		CQ_7b9sharp5,
		CQ_7sharp5b5,
		CQ_9sharp5b5,
		CQ_7sharp9b9,
		CQ_13susb9,
		CQ_dim7add9,
		CQ_dim7add11,
		CQ_dim7addb13,
		CQ_dimmaj7,
	}

	@Override
	public String toString() {
		StringBuffer retVal = new StringBuffer();
		// root and quality must both be non-null. A null root fails here, and a null quality
		// throws when the switch runs.
		retVal.append(root.toString());
		switch (quality){
		// A major chord has no suffix, so a C root prints as just "C".
		case CQ_major:	retVal.append(""); 			break;
		case CQ_minor:	retVal.append("m"); 		break;
		case CQ_2:		retVal.append("2"); 		break;
		case CQ_sus4: 	retVal.append("sus4"); 		break;
		case CQ_maj7: 	retVal.append("maj7"); 		break;
		case CQ_7:		retVal.append("7"); 		break;
		case CQ_m7: 	retVal.append("m7"); 		break;
		case CQ_6: 		retVal.append("6"); 		break;
		case CQ_7sus4: 	retVal.append("7sus4"); 	break;
		case CQ_5: 		retVal.append("5"); 		break;
		// CQ_3 also adds no suffix, so it prints exactly like a major chord on the same root.
		case CQ_3: 		retVal.append(""); 			break;
			
		case CQ_m11: 	retVal.append("m11"); 		break;
		case CQ_69: 	retVal.append("69"); 		break;
		case CQ_add9: 	retVal.append("add9"); 		break;
		case CQ_m6: 	retVal.append("m6"); 		break;
		case CQ_m69: 	retVal.append("m69"); 		break;
		case CQ_dim: 	retVal.append("dim"); 		break;
		case CQ_dim7: 	retVal.append("dim7"); 		break;
		case CQ_mmaj7:	retVal.append("mmaj7"); 	break;
		case CQ_add11: 	retVal.append("add11"); 	break;
		case CQ_7sus2: 	retVal.append("7sus2"); 	break;
		case CQ_7add4: 	retVal.append("7add4"); 	break;
		case CQ_aug: 	retVal.append("aug"); 		break;
		case CQ_maj9: 	retVal.append("maj9"); 		break;
		case CQ_m9: 	retVal.append("m9"); 		break;
		case CQ_6sus4: 	retVal.append("6sus4"); 	break;
		// "#" stands for sharp in every suffix, for example CQ_2sharp11 prints "2#11".
		case CQ_2sharp11:retVal.append("2#11"); 	break;
		case CQ_maj7sus2: retVal.append("maj7sus2");break;
		case CQ_maj7add6: retVal.append("maj7add6");break;
		case CQ_maj7add69: retVal.append("maj7add69"); break;
		case CQ_maj7sharp11:retVal.append("maj7#11");break; 
		case CQ_maj9sharp11:retVal.append("maj9#11");break;
		case CQ_69sharp11:  retVal.append("69#11");	 break;
		case CQ_maj769sharp11: retVal.append("maj769#11"); break;
		case CQ_maj76sharp11:  retVal.append("maj76#11"); 	break;
		case CQ_maj7sharp5:    retVal.append("maj7#5"); 	break;
		case CQ_maj7sharp5sharp11: retVal.append("maj7#5#11"); break;
		case CQ_m13: 	retVal.append("m13"); 		break;
		// "b" stands for flat, for example CQ_m7b5 on A prints "Am7b5".
		case CQ_m7b5: 	retVal.append("m7b5"); 		break;
		case CQ_m9b5: 	retVal.append("m9b5"); 		break;
		case CQ_m11b5: 	retVal.append("m11b5"); 	break;
		case CQ_m13b5: 	retVal.append("m13b5"); 	break;
		case CQ_m7b6: 	retVal.append("m7b6"); 		break;
		case CQ_m9b6:	retVal.append("m9b6"); 		break;
		case CQ_m11b6: 	retVal.append("m11b6"); 	break;
		case CQ_m9maj7: retVal.append("m9maj7"); 	break;
		
		case CQ_9: 		retVal.append("9"); 		break;
		case CQ_9sus4: 	retVal.append("9sus4"); 	break;
		case CQ_13sus4: retVal.append("13sus4"); 	break;
		case CQ_13:		retVal.append("13"); 		break;
		case CQ_7sharp5:retVal.append("7#5"); 		break;
		case CQ_9sharp5:retVal.append("9#5"); 		break; 
		case CQ_13sharp5: retVal.append("13#5"); 	break;
		case CQ_7b5: 	retVal.append("7b5"); 		break;
		case CQ_9b5: 	retVal.append("9b5"); 		break;
		case CQ_13b5: 	retVal.append("13b5"); 		break;
		case CQ_7sharp9:retVal.append("7#9"); 		break;
		case CQ_13sharp9: retVal.append("13#9"); 	break;
		case CQ_7b9: 	retVal.append("7b9"); 		break;
		case CQ_13b9:	retVal.append("13b9"); 		break;
		case CQ_7sharp9sharp5: retVal.append("7#9#5"); break;
		case CQ_13sharp9sharp5:	retVal.append("13#9#5"); 	break;
		case CQ_7b9b5: 	retVal.append("7b9b5"); 	break;
		case CQ_13b9b5: retVal.append("13b9b5"); 	break;
		case CQ_7sharp9b5: retVal.append("7#9b5"); 	break;
		case CQ_7b9sharp5: retVal.append("7b9#5"); 	break;
		case CQ_7sharp5b5: retVal.append("7#5b5"); 	break;
		case CQ_9sharp5b5: retVal.append("9#5b5"); 	break;
		case CQ_7sharp9b9: retVal.append("7#9b9"); 	break;
		case CQ_13susb9:   retVal.append("13susb9"); break;
		case CQ_dim7add9:   retVal.append("dim7add9");  break;
		case CQ_dim7add11:  retVal.append("dim7add11"); break;
		case CQ_dim7addb13: retVal.append("dim7addb13"); break;
		case CQ_dimmaj7: 	retVal.append("dimmaj7"); 	break;
		// Only a constant that has no case above ends up here; on a C root it would print
		// "C_UNKNOWN".
		default: retVal.append("_UNKNOWN"); break;
		}
		// Adds the slash bass after the suffix, so root A, CQ_minor and bass E give "Am/E".
		if(bassNote != null) {
			retVal.append("/" + bassNote.toString());
		}
		return retVal.toString();
	}

	@Override
	public int compareTo(Chord anotherChord) {
		// Root and bass are ignored, so Cmaj7 and Gmaj7 compare as 0.
		return quality.compareTo(anotherChord.quality);
	}
	
}
