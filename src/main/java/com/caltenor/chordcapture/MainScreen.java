/*
 * Runs the main guitar screen: a scrollable fretboard image with six string views and six dot
 * views laid over it, a bar of open-string note images, and a result button that shows chord
 * names. Taps and drags on the fretboard or the bar change each string's freting on the shared
 * Guitar and play it. Each change calls findChordNow, which asks the ChordFinder for chords and
 * fills the parallel name and root lists; updateResultBar then redraws the names, the page dots
 * and every string through refreshString. A tuning dialog edits tunings and handedness, and
 * setFretboard re-lays the board when handedness has changed. Bookmarks travel to and from other
 * activities as serialized Bookmark extras, the options menu backs up or restores through
 * DatabaseBackup, and handedness is saved to shared preferences in onStop and read back in
 * onCreate.
 */
package com.caltenor.chordcapture;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.caltenor.chordcapture.chordfinder.ChordFinder;
import com.caltenor.chordcapture.chordfinder.IChordFinder;
import com.caltenor.chordcapture.controllers.PageController;
import com.caltenor.chordcapture.model.Chord;
import com.caltenor.chordcapture.model.Guitar;
import com.caltenor.chordcapture.model.enums.Note;
import com.caltenor.chordcapture.model.enums.Octave;
import com.caltenor.chordcapture.persistence.Bookmark;
import com.caltenor.chordcapture.util.DatabaseBackup;
import com.caltenor.chordcapture.views.FretboardScrollView;
import com.caltenor.chordcapture.views.ScrollViewListener;
import com.caltenor.soundengine.ISoundController;
import com.caltenor.soundengine.SoundControllerSoundPoolImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Listens to its own FretboardScrollView through onScrollChanged, which fades the open-string bar
 * in and out and keeps the board from resting above its default scroll position.
 */
public class MainScreen extends Activity implements ScrollViewListener{
	
	/**
	 * Pixels per design unit: the screen width divided by 320, so every hard-coded size and margin
	 * in this class is in a 320-wide layout. On a 480-pixel-wide screen it is 1.5, and the
	 * 227-unit bar becomes 340 pixels. Touch handlers divide by it to get back to design units.
	 */
	static float _SCALE;
	private static final String MY_AD_UNIT_ID = "YOUR_AD_UNIT_ID"; // Publisher ID
	public static final int DOT_MARGIN_X = 50; // Base DOT Position.
	public static final int STRING_MARGIN_X = 60; // First String Position.
	public static final int STRING_MARGIN_Y = 187; // First String Position.
	public static final float GAP_BETWEEN_DOTS = 39.5f; // Gap Between Tuning Dots.
	public static final int GAP_BETWEEN_STRINGS = 40; // Gap Between String.
	public static final float STRING_HEIGHT = 1493.3f; // String Height.
	/**
	 * Lefty string offsets, added to STRING_MARGIN_X. Index 0 (string 1) lands at 58 units and
	 * index 5 (string 6) at 250, which mirrors the right-handed order where string 1 sits at 260
	 * and string 6 at 60.
	 */
	public static final int[] LEFT_GAP_BETWEEN_STRINGS = {-2, 33, 70, 110, 154, 190};
	/**
	 * Design-unit widths of the six string images; index 0 is string 1.
	 */
	public static final float[] RES_STRINGS = {10, 10, 13, 13, 16, 16};
	public static final int[] STRING_IMG_RESOURCE={R.drawable.string1,R.drawable.string2,R.drawable.string3,R.drawable.string4,R.drawable.string5,R.drawable.string6};
	public static final int NUM_OF_STRING = 6;
	/**
	 * Handedness. It is read from preferences in onCreate, flipped by the tuning dialog and
	 * written back in onStop; being static, it outlives this activity instance.
	 */
	public static boolean isLefty = false;
	/**
	 * Request codes for startActivityForResult; onActivityResult acts only on
	 * REQ_MANAGE_BOOKMARKS.
	 */
	public static final int REQ_MANAGE_BOOKMARKS = 0;
	public static final int REQ_CAPTURE = 1;
	public static final int REQ_TUNING = 2;
	
	// Shared preferences name
	public static final String PREFS_NAME = "Prefs";
	
	/**
	 * Note images indexed by a pitch class 0..11, as returned by Note.note() or by (tuning note +
	 * fret) % 12.
	 */
	private static final Integer[] mixed_noteImgRc={
		R.drawable.c, 
		R.drawable.cs, 
		R.drawable.d, 
		R.drawable.eb, 
		R.drawable.e,
		R.drawable.f, 
		R.drawable.fs,
		R.drawable.g,
		R.drawable.gs, 
		R.drawable.a, 
		R.drawable.bb, 
		R.drawable.b
	};
	/**
	 * Same 12-entry order as mixed_noteImgRc, used for the open-note slots of the main bar and of
	 * the tuning dialog.
	 */
	private static final Integer[] mixed_barNoteImgRc={
		R.drawable.barc, 
		R.drawable.barcs, 
		R.drawable.bard, 
		R.drawable.bareb, 
		R.drawable.bare,
		R.drawable.barf, 
		R.drawable.barfs,
		R.drawable.barg,
		R.drawable.bargs, 
		R.drawable.bara, 
		R.drawable.barbb, 
		R.drawable.barb
	};
	/**
	 * Ids of the six note slots inside the tuning dialog layout, left to right.
	 */
	private static final Integer[] tuningsBarNote={
		R.id.d1,
		R.id.d2,
		R.id.d3,
		R.id.d4,
		R.id.d5,
		R.id.d6
	};
	/**
	 * Ids of the six note slots of the main bar, left to right. In the right-handed layout slot
	 * string-1 shows a string; in the lefty layout slot 6-string does.
	 */
	private static final Integer[] barNote={
		R.id.b1,
		R.id.b2,
		R.id.b3,
		R.id.b4,
		R.id.b5,
		R.id.b6
	};
	
	/**
	 * In the first two arrays index i belongs to string i+1; the two bar arrays are indexed by
	 * screen slot instead.
	 */
	ImageView[] stringsImgView = new ImageView[6];
	ImageView[] dotImgView = new ImageView[6];
	ImageView[] barNoteImgView = new ImageView[6];
	ImageView[] barNoteImgViewForTunings = new ImageView[6];
	ImageView fretboardView;
	
	/**
	 * Chord names and their roots (rootsToCalculate) are parallel lists refilled together in
	 * findChordNow; currentChordIndex selects one entry in both.
	 */
	ArrayList<String> chordsToDisplay;
	int currentChordIndex;
	Button leftButton;
	Button rightButton;
	Button strumButton;
	/**
	 * Static base context, used for the layout inflater in the tuning dialog and for
	 * DatabaseBackup.
	 */
	static Context context;
	Guitar aGuitar;
	ISoundController soundController;
	IChordFinder chordFinder;
	LinearLayout barLayout;
	
	LinearLayout pageControlHolder;
	PageController pageController;
	
	Button resultButton;
	FrameLayout fretboardFrame;
	FretboardScrollView scrollView;
	/**
	 * isBarOn tracks whether the bar was last faded in, because the fade-out animation leaves the
	 * view VISIBLE. isFretboardFliped records which layout is on screen so setFretboard can skip a
	 * redundant flip. isScrollViewTouched is true while a finger is on the scroll view, which
	 * stops onScrollChanged from snapping back mid-drag. isTouchMoved marks a drag that played
	 * strings, so that its ACTION_UP is not also taken as a tap.
	 */
	boolean isBarOn;
	boolean isFretboardFliped;
	boolean isScrollViewTouched;
	boolean isTouchMoved;
	ArrayList<Note> rootsToCalculate;
	Animation alphaZeroAnim;
	Animation alphaOneAnim;
	Animation strumAnim;
	/**
	 * Design-unit x of the drag's reference point: set on ACTION_DOWN and moved past each edge the
	 * drag crosses.
	 */
	float startingPoint;
	
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Setup order matters: the scale and handedness come first, because every size, position
        // and image choice below depends on them, and findChordNow runs last once all views and
        // aGuitar exist.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        context=getBaseContext();
        
        _SCALE = this.getResources().getDisplayMetrics().widthPixels/320.0f;
        
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        // Handedness must be known before the lefty branch further down picks the fretboard image
        // and the string and dot positions.
        isLefty = settings.getBoolean("isLefty", false);
        System.gc();

        
        chordsToDisplay = new ArrayList<String>();
        rootsToCalculate = new ArrayList<Note>();
        fretboardFrame = (FrameLayout)findViewById(R.id.FretboardFrame);
        barLayout = (LinearLayout)findViewById(R.id.BarLayout);
        barLayout.getLayoutParams().width = (int) (227*_SCALE);
        barLayout.getLayoutParams().height = (int) (31*_SCALE);
        barLayout.setBackgroundResource(R.drawable.bar);
        
        scrollView = (FretboardScrollView)findViewById(R.id.FretboardScrollView);
        scrollView.setScrollViewListener(this);
        
        alphaZeroAnim = AnimationUtils.loadAnimation(this, R.anim.alphazero);
        alphaZeroAnim.setFillAfter(true);
        alphaZeroAnim.reset();
        alphaOneAnim = AnimationUtils.loadAnimation(this, R.anim.alphaone);
        alphaOneAnim.setFillAfter(true);
        alphaOneAnim.reset();
        
        // First pass: create the string and dot views and size the bar note slots. The last slot
        // gets a 10-unit left margin instead of 14.
        for (int i=0; i<6; i++){
        	stringsImgView[i]=new ImageView(getBaseContext());
        	dotImgView[i]=new ImageView(getBaseContext());
        	barNoteImgView[i]=(ImageView)findViewById(barNote[i]);
        	
        	// Initialize 'barNoteImgView's
        	LayoutParams lp = new LayoutParams(barNoteImgView[i].getLayoutParams());
        	lp.height=(int)(22*_SCALE);
        	lp.width=(int)(20*_SCALE);
        	if (i == 5)
            	lp.setMargins((int)(10*_SCALE), 0, (int)(5*_SCALE), 0);
        	else
            	lp.setMargins((int)(14*_SCALE), 0, (int)(5*_SCALE), 0);
        	barNoteImgView[i].setScaleType(ScaleType.FIT_XY);
        	barNoteImgView[i].setLayoutParams(lp);
        }
        
        // Right-handed placement: string view i (string i+1) goes at 60+(5-i)*40 units, so string
        // 1 is at 260 and string 6 at 60, and dot i starts at 50+39.5*(5-i). The lefty branch
        // below overrides these positions.
        for (int i=0; i<6; i++){
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.setMargins((int)((STRING_MARGIN_X +(5-i)*GAP_BETWEEN_STRINGS)*_SCALE), (int)(STRING_MARGIN_Y *_SCALE), 0, 0);
            lp.gravity=Gravity.TOP|Gravity.LEFT;
            lp.height=(int)(STRING_HEIGHT*_SCALE);
            lp.width=(int)(RES_STRINGS[i]*_SCALE);
            stringsImgView[i].setScaleType(ScaleType.FIT_XY);
            stringsImgView[i].setLayoutParams(lp);
            stringsImgView[i].setImageResource(STRING_IMG_RESOURCE[i]);
            fretboardFrame.addView(stringsImgView[i]);
            
        	FrameLayout.LayoutParams dotLp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        	dotLp.height= (int) (31*_SCALE);
        	dotLp.width= (int) (31*_SCALE);
        	dotLp.setMargins((int)((DOT_MARGIN_X +(GAP_BETWEEN_DOTS)*(5-i))*_SCALE), (int)(STRING_MARGIN_Y *_SCALE), 0, 0);
            dotLp.gravity=Gravity.TOP|Gravity.LEFT;
            dotImgView[i].setLayoutParams(dotLp);
            fretboardFrame.addView(dotImgView[i]);
        }

        // Initialize 'pageControlHolder' and 'pageController'
        pageControlHolder=(LinearLayout)findViewById(R.id.PageControlHolder);
        // Starts with no pages; updateResultBar later passes the chord count and the selected
        // index.
        pageController=new PageController(pageControlHolder,0,0);

        // Makes the hardware volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
        // The Guitar plays through this sound controller, and ChordFinder reads the same Guitar
        // object, so fretting and tuning changes made on aGuitar are what the finder sees.
        soundController=new SoundControllerSoundPoolImpl(getAssets());
        aGuitar = new Guitar(soundController);
        // Shows each string's open tuning note in the bar until findChordNow, at the end of
        // onCreate, redraws every string.
        for(int i = 0; i<6; i++)
        	barNoteImgView[i].setBackgroundResource(mixed_barNoteImgRc[aGuitar.getString(i+1).tuningNote.note()]);
        
        chordFinder = new ChordFinder(aGuitar);

        leftButton=(Button)findViewById(R.id.LeftButton); 
        rightButton=(Button)findViewById(R.id.RightButton); 
        resultButton=(Button)findViewById(R.id.ResultButton); 
        strumButton=(Button)findViewById(R.id.StrumButton);
        
        // Pins the strum button to the top-right corner in scaled units.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, (int)(12*_SCALE), (int)(5*_SCALE), 0);
        lp.gravity=Gravity.RIGHT|Gravity.TOP;
        lp.height=(int)(23*_SCALE);
        lp.width=(int)(22*_SCALE);
        strumButton.setLayoutParams(lp);
        strumAnim = AnimationUtils.loadAnimation(this, R.anim.strum);
        strumAnim.setFillAfter(true);
        strumAnim.reset();
        
        // Initialize the ad

        AdView adView = new AdView(this, AdSize.SMART_BANNER, MY_AD_UNIT_ID);
        // The banner view is added to adLayout and then requests an ad.
        LinearLayout lad = (LinearLayout)findViewById(R.id.adLayout);
        lad.addView(adView);
        AdRequest request = new AdRequest();
        adView.loadAd(request);
        
        // Default scroll position to 164.
        scrollView.post(new Runnable() {
        	// Posted so that the scroll runs after the view has been laid out. 164 units is the
        	// resting position that the scroll listener and onScrollChanged snap back to.
        	public void run () {
                scrollView.scrollTo(0, (int)(164*_SCALE));
            }
        });
        
        // Touches on the bar frame toggle strings between open and muted, using the same column
        // mapping as fretboard taps.
        findViewById(R.id.barframe).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// While the bar is faded out, returning false on ACTION_DOWN keeps the rest of the
				// gesture from this view, so the touch goes to the views below.
				if (event.getAction() == MotionEvent.ACTION_DOWN && !isBarOn) {
					// Nothing to do: the hidden bar lets the touch through to the fretboard
					return false;
				} 
				else if (event.getAction() == MotionEvent.ACTION_UP) {
					int string;
					// Maps x to a string number in 41-unit columns. Right-handed, x = 60 units
					// gives 61/41 = 1, so string 6, and x = 250 gives 6, so string 1; x below 40
					// gives 7 and is dropped by the range check. Lefty counts from the left
					// instead: x = 60 at scale 1 gives 67/41 = 1, so string 1.
					if (isLefty) 
						string = (int)(((event.getX()+7f)/(_SCALE))/41f);
					else
						string = 7-(int)((event.getX()/_SCALE+1f)/41f);
					
					if (string >= 1 && string <= 6) {
						// Toggles between open (0) and muted (-1); a fretted string also becomes
						// muted here. The string is then redrawn, played, and the chord names
						// recomputed.
						if (aGuitar.getString(string).freting == -1) aGuitar.getString(string).freting = 0;
						else aGuitar.getString(string).freting = -1;
						refreshString(string);
						aGuitar.playString(string);
						findChordNow();
					}
				}
				// Consuming the other events keeps the gesture on this view, so its ACTION_UP
				// arrives here.
				return true;
			}
			
		});
        
        // The board image is 320 by 1680 units; the scroll view moves it vertically.
        fretboardView=(ImageView)findViewById(R.id.FretboardImageView);
        fretboardView.getLayoutParams().width=(int) (320*_SCALE);
        fretboardView.getLayoutParams().height=(int) (1680*_SCALE);
        
    	// Lefty start-up uses the mirrored image and the LEFT_GAP_BETWEEN_STRINGS positions, the
    	// same layout as the lefty branch of setFretboard. All dots are parked at one spot,
    	// because refreshString places each one from its freting.
    	if (isLefty) {
        	fretboardView.setImageResource(R.drawable.fretboard_r);
            for (int i=0; i<6; i++){
                FrameLayout.LayoutParams sLp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                sLp.setMargins((int)((LEFT_GAP_BETWEEN_STRINGS[i] + STRING_MARGIN_X)*_SCALE), (int)(STRING_MARGIN_Y*_SCALE), 0, 0);
                sLp.height=(int)(STRING_HEIGHT*_SCALE);
                sLp.width=(int)(RES_STRINGS[i]*_SCALE);
                sLp.gravity=Gravity.TOP|Gravity.LEFT;
                stringsImgView[i].setLayoutParams(sLp);
            	FrameLayout.LayoutParams dotLp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            	dotLp.setMargins((int)((DOT_MARGIN_X+GAP_BETWEEN_DOTS)*_SCALE), (int) (STRING_MARGIN_Y*_SCALE), 0, 0);
            	dotLp.height= (int) (31*_SCALE);
            	dotLp.width= (int) (31*_SCALE);
                dotLp.gravity=Gravity.TOP|Gravity.LEFT;
            	dotImgView[i].setLayoutParams(dotLp);
            	dotImgView[i].bringToFront();
            }
            // Centers the bar with unscaled margins of -4 and 7 pixels for the mirrored image.
            FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp2.setMargins(-4, 7, 0, 0);
            lp2.width = (int) (227*_SCALE);
            lp2.height = (int) (31*_SCALE);
            lp2.gravity = Gravity.CENTER;
            barLayout.setLayoutParams(lp2);

            // Records that the lefty layout is on screen, so setFretboard flips only when
            // handedness later differs.
            isFretboardFliped = true;
        }
    	else {
    		fretboardView.setImageResource(R.drawable.fretboard);
    	}
        
        // A drag across the board strums the strings it crosses; a tap without such a drag frets,
        // re-frets or mutes one string.
        fretboardView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// The reference point is kept in design units, like the edges it is compared
					// with.
					startingPoint = event.getX()/_SCALE;
				}
				else if (event.getAction() == MotionEvent.ACTION_MOVE) { // Play each string the drag crosses
					// Each of the six edges lies between string columns. Right-handed edge i is at
					// 39.5*(6-i)+26 units, so 263 for i = 0 down to 65.5 for i = 5; the lefty
					// edges sit 6 units further left. Crossing an edge in either direction plays
					// the string on that side: i+1 right-handed, 6-i lefty.
					float eventX = event.getX()/_SCALE;
					for (int i = 0; i < NUM_OF_STRING; i++) {
						float edge = GAP_BETWEEN_DOTS*(NUM_OF_STRING-i)+26f;
						if (isLefty) 
							edge = GAP_BETWEEN_DOTS*(NUM_OF_STRING-i)+20f;
						if (startingPoint < edge && eventX >= edge) {
							if (isLefty) 
								aGuitar.playString(NUM_OF_STRING-i);
							else
								aGuitar.playString(i+1);
							// Moves the reference 20 units past the edge, so later MOVE events on
							// the same side do not fire it again; only a move back across the edge
							// plays that string once more.
							startingPoint = edge+20f;
							isTouchMoved = true;
						}
						else if (startingPoint > edge && eventX <= edge) {
							if (isLefty) 
								aGuitar.playString(NUM_OF_STRING-i);
							else
								aGuitar.playString(i+1);
							startingPoint = edge-20f;
							isTouchMoved = true;
						}
					}
				}
				else if (event.getAction() == MotionEvent.ACTION_UP) {
					// A drag that strummed strings ends here and frets nothing.
					if (isTouchMoved) {
						isTouchMoved= false;
					}
					else {
						int string;
						// Same column mapping as the bar frame listener.
						if (isLefty) 
							string = (int)(((event.getX()+7f)/(_SCALE))/41f);
						else
							string = 7-(int)((event.getX()/_SCALE+1f)/41f);
						
						if (string >= 1 && string <= 6) {
							float y_cord = event.getY()/_SCALE;
							// y is in design units of the board image; touches above 190 land on
							// the area above the strings and are ignored.
							if (y_cord < 190f) { // Above the strings, ignored

							}
							else { // On the strings
								int fret;
								// The 190..218 band is the open position. Below it the divisor
								// 89.3 - y/86.2 shrinks as y grows, so frets get closer together
								// down the neck: y = 300 gives 85/85.8, which truncates to 0, so
								// fret 1; y = 400 gives 185/84.7, which truncates to 2, so fret 3.
								if (y_cord >= 190f && y_cord < 218f) {
									fret = 0;
								}
								else
									fret = (int)((y_cord-215)/(89.3f-y_cord/86.2f))+1;
								// Tapping the fret a string already holds mutes it; any other tap
								// moves the string to that fret.
								if (aGuitar.getString(string).freting==fret) 
									aGuitar.getString(string).freting = -1;
								else 
									aGuitar.getString(string).freting = fret;
								refreshString(string);
								aGuitar.playString(string);
								findChordNow();
							}
						}
					}
				}
				return true;
			}
		});
        
        // Returning false lets the scroll view scroll as usual, and non-UP events also mark the
        // view as touched so that onScrollChanged does not fight the finger. An ACTION_UP while
        // scrollY is under 164 units smooth-scrolls back and returns true, consuming the release.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean pass = true;
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (scrollView.getScrollY() < 164*_SCALE) {
						scrollView.smoothScrollTo(0,(int)(_SCALE*164));
					}
					else {
						isScrollViewTouched = false;
						pass = false;
					}
				}
				else {
					isScrollViewTouched = true;
					pass = false;
				}
				return pass;
			}
        });
        
        leftButton.setOnTouchListener(new View.OnTouchListener() {
        	@Override
        	public boolean onTouch(View v, MotionEvent event) {
        		if (event.getAction() == MotionEvent.ACTION_UP) {
        			// Stays at the first name, so the index never drops below zero.
        			if (currentChordIndex==0)
        				// Do nothing.
        				;
        			else{
        				currentChordIndex--;
        				updateResultBar();
        			}
        		}
        		return true;
        	}

        });

        rightButton.setOnTouchListener(new View.OnTouchListener() {
        	@Override
        	public boolean onTouch(View v, MotionEvent event) {
        		if (event.getAction() == MotionEvent.ACTION_UP) {
        			// Stops at the last name. With an empty list, size()-1 is -1, so the index
        			// stays put.
        			if (currentChordIndex>=chordsToDisplay.size()-1)
        				// Do nothing.
        				;
        			else{
        				currentChordIndex++;
        				updateResultBar();
        			}
        		}
        		return true;
        	}

        });
        
        resultButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
		    		// The chooser appears only when there is more than one name. Picking one makes
		    		// it current, which also changes which dots are drawn as roots.
		    		if(chordsToDisplay.size() >= 2){
		    			String[] list = chordsToDisplay.toArray(new String[]{});
		    			AlertDialog dialog = new AlertDialog.Builder(MainScreen.this)
		    					.setTitle("These are names of this chord")
		    					.setItems(list, new DialogInterface.OnClickListener() {
		    						public void onClick(DialogInterface dialog, int which) {
		    							currentChordIndex=which;
		    							updateResultBar();
		    						}
		    					}).create();
		    			dialog.show();	
		    		}
	    		}
				return true;
			}
		});
        

        strumButton.setOnTouchListener(new View.OnTouchListener() {
        	@Override
        	public boolean onTouch(View v, MotionEvent event) {
        		if (event.getAction() == MotionEvent.ACTION_UP) {
        			// Plays all strings through the Guitar, then runs the strum animation on the
        			// button.
        			aGuitar.strum();
        			strumButton.startAnimation(strumAnim);
        		}
        		return true;
        	}

        });

        Button bookmarksButton=(Button)findViewById(R.id.BookmarksButton);
        bookmarksButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // A pick made there comes back through onActivityResult under
                // REQ_MANAGE_BOOKMARKS.
                Intent intent = new Intent(v.getContext(),ManageBookmarks.class);
                startActivityForResult(intent, REQ_MANAGE_BOOKMARKS);
            }
        });
        
        Button captureButton=(Button)findViewById(R.id.CaptureButton);
        captureButton.setOnClickListener(new OnClickListener() {        			
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(),AddBookmark.class);
                // Snapshots the six fretings and tunings. Each tuning is stored as a semitone
                // number, note + octave*12, so note index 4 in octave 2 becomes 28;
                // onActivityResult splits it back with Note.getNote and
                // Octave.getOctaveFromSemitone.
                Bookmark bookmarkToSave = new Bookmark();
                bookmarkToSave.ft1 = aGuitar.getString(1).freting;
                bookmarkToSave.ft2 = aGuitar.getString(2).freting;
                bookmarkToSave.ft3 = aGuitar.getString(3).freting;
                bookmarkToSave.ft4 = aGuitar.getString(4).freting;
                bookmarkToSave.ft5 = aGuitar.getString(5).freting;
                bookmarkToSave.ft6 = aGuitar.getString(6).freting;
                bookmarkToSave.st1 = aGuitar.getString(1).tuningNote.note()+aGuitar.getString(1).tuningOctave.octave()*12;
                bookmarkToSave.st2 = aGuitar.getString(2).tuningNote.note()+aGuitar.getString(2).tuningOctave.octave()*12;
                bookmarkToSave.st3 = aGuitar.getString(3).tuningNote.note()+aGuitar.getString(3).tuningOctave.octave()*12;
                bookmarkToSave.st4 = aGuitar.getString(4).tuningNote.note()+aGuitar.getString(4).tuningOctave.octave()*12;
                bookmarkToSave.st5 = aGuitar.getString(5).tuningNote.note()+aGuitar.getString(5).tuningOctave.octave()*12;
                bookmarkToSave.st6 = aGuitar.getString(6).tuningNote.note()+aGuitar.getString(6).tuningOctave.octave()*12;
                bookmarkToSave.selectedIndex = currentChordIndex;
                intent.putExtra("bookmarkToSave", bookmarkToSave);
                // With no chord found there is no name to index, so a fixed placeholder name is
                // sent.
                if (chordsToDisplay.size() == 0) 
                	intent.putExtra("chordName", "NoName");
                else 
                	intent.putExtra("chordName", chordsToDisplay.get(currentChordIndex));
                startActivityForResult(intent, REQ_CAPTURE);
                
            	// Redraws all strings, which also reapplies the root dots for the current
            	// selection.
            	refreshFretboard();
            }
        });

        Button tuning = (Button)findViewById(R.id.TuningButton);
        tuning.setOnClickListener(new OnClickListener() {
        	@Override
            public void onClick(View v) {
				// Dialog id 0 is built once by onCreateDialog and refreshed by onPrepareDialog
				// each time it is shown.
				showDialog(0);
            }
        });
        // Computes the names for the starting fretings and draws every string through
        // updateResultBar.
        findChordNow();
    }
    
	/**
	 * Builds the tuning dialog: up and down buttons per string, a back-to-standard button, a
	 * handedness toggle and Done. Changes apply to aGuitar at once, but the board layout follows
	 * only when the dialog closes.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(LAYOUT_INFLATER_SERVICE);
		final View layout = inflater.inflate(R.layout.tuningdialog,(ViewGroup) findViewById(R.id.bglayout));
		TextView msg = (TextView)layout.findViewById(R.id.tuningsmessage);
		// LinkMovementMethod makes the HTML link in the message clickable.
		msg.setMovementMethod(LinkMovementMethod.getInstance());
		String text = "<a href=\"market://details?id=com.example.paidapp\">Get Ad-free Reverse Chord Finder!</a>";
		msg.setText(Html.fromHtml(text));
		
		if(isLefty) 
			layout.setBackgroundResource(R.drawable.tuningsl);
		else 
			layout.setBackgroundResource(R.drawable.tunings);

		
		// Keeps the dialog's note slots so that setTuningsBarnote can fill them.
		for(int i = 0; i < 6; i++)
			barNoteImgViewForTunings[i]=(ImageView)layout.findViewById(tuningsBarNote[i]);
		
		ToggleButton leftyButton = (ToggleButton)layout.findViewById(R.id.leftyButton);
		leftyButton.setChecked(isLefty);
		
		leftyButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only the flag and the dialog change here. The fretboard is re-laid out when Done
				// or Back closes the dialog and setFretboard runs.
				isLefty = !isLefty;
				// Clears the old background before the other background resource is set.
				layout.setBackgroundDrawable(null);
				if(isLefty) layout.setBackgroundResource(R.drawable.tuningsl);
				else layout.setBackgroundResource(R.drawable.tunings);
				setTuningsBarnote();
			}
		});
		
		// Down buttons come first and up buttons after, so a button's list index encodes both: b3u
		// is index 8, which gives column 8 % 6 = 2 and an increase, since 8 > 5.
		final List<Integer> btns = Arrays.asList(R.id.b1d, R.id.b2d, R.id.b3d, R.id.b4d, R.id.b5d, R.id.b6d,
				R.id.b1u, R.id.b2u, R.id.b3u, R.id.b4u, R.id.b5u, R.id.b6u);
		for(int count=0; count < btns.size(); count++)	{	
			layout.findViewById(btns.get(count)).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					final int encode = btns.indexOf(v.getId());
					tuningChange(encode%6, encode > 5);
					setTuningsBarnote();
				}
			});
		}
		
		layout.findViewById(R.id.backtostandardButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Sets the standard E-A-D-G-B-E tuning with string 1 as the high E, and zeroes
				// each string's originalTune.
				aGuitar.getString(1).tuningNote=Note.E; aGuitar.getString(1).tuningOctave=Octave.O4; aGuitar.getString(1).originalTune = 0;
				aGuitar.getString(2).tuningNote=Note.B; aGuitar.getString(2).tuningOctave=Octave.O3; aGuitar.getString(2).originalTune = 0;
				aGuitar.getString(3).tuningNote=Note.G; aGuitar.getString(3).tuningOctave=Octave.O3; aGuitar.getString(3).originalTune = 0;
				aGuitar.getString(4).tuningNote=Note.D; aGuitar.getString(4).tuningOctave=Octave.O3; aGuitar.getString(4).originalTune = 0;
				aGuitar.getString(5).tuningNote=Note.A; aGuitar.getString(5).tuningOctave=Octave.O2; aGuitar.getString(5).originalTune = 0;
				aGuitar.getString(6).tuningNote=Note.E; aGuitar.getString(6).tuningOctave=Octave.O2; aGuitar.getString(6).originalTune = 0;
				
				setTuningsBarnote();
				// The open notes changed, so the chord names and the dots are recomputed.
				findChordNow();
			}
		});
		
		layout.findViewById(R.id.doneButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// setFretboard runs first, so refreshString positions the dots in the new layout;
				// then the names are recomputed and the dialog is closed.
				setFretboard();
				refreshFretboard();
				findChordNow();
				dismissDialog(0);
			}
		});
		
		// Back closes the dialog without Done, so the board and the names follow the changes here too.
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				setFretboard();
				refreshFretboard();
				findChordNow();
			}
		});
		builder.setCancelable(true);
		builder.setView(layout);
		return builder.create();
	}
	
	/**
	 * Maps a dialog column to a string and retunes it with increaseTuning or decreaseTuning, then
	 * plays it. Right-handed, column 0 is string 1; lefty, column 0 is string 6. Column 2 is
	 * string 3 right-handed and string 4 lefty.
	 */
	private void tuningChange(int column, boolean isIncrease){
		if(isIncrease)
			if(!isLefty) {
				aGuitar.getString(column + 1).increaseTuning(); 
				aGuitar.playString(column + 1);
			}
			else {
				aGuitar.getString(6 - column).increaseTuning();
				aGuitar.playString(6 - column);
			}
		else
			if(!isLefty) {
				aGuitar.getString(column + 1).decreaseTuning();
				aGuitar.playString(column + 1);
			}
			else {
				aGuitar.getString(6 - column).decreaseTuning();
				aGuitar.playString(6 - column);
			}
	}
	
	/**
	 * Fills the dialog slots with each string's tuning note. The lefty layout writes string i+1
	 * into slot 5-i, mirroring the order.
	 */
	private void setTuningsBarnote(){
		for(int i = 0; i<6; i++)
			if(!isLefty) barNoteImgViewForTunings[i].setBackgroundResource(mixed_barNoteImgRc[aGuitar.getString(i+1).tuningNote.note()]);
			else barNoteImgViewForTunings[5 - i].setBackgroundResource(mixed_barNoteImgRc[aGuitar.getString(i+1).tuningNote.note()]);
	}
	
	/**
	 * Runs before every showing, so the slots reflect tuning changes made since the dialog was
	 * built, such as a loaded bookmark.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog){
		setTuningsBarnote();
	}
	
	/**
	 * Strings are numbered 1..6, matching refreshString and aGuitar.getString.
	 */
	private void refreshFretboard() {
		for(int i = 1; i < NUM_OF_STRING+1 ; i++){
			refreshString(i);
		}
	}
	
	/**
	 * Redraws one string (1..6) from its freting: -1 is muted, 0 open, above 0 fretted. It updates
	 * the string's dot view, the string image's alpha and that string's bar slot, which is slot
	 * string-1 right-handed and 6-string lefty.
	 */
	private void refreshString(int string) {
		FrameLayout.LayoutParams lpDot =(FrameLayout.LayoutParams)dotImgView[string-1].getLayoutParams();
		int fretPos = aGuitar.getString(string).freting;
		// Muted: the dot shows an x at the top of the string, the string image fades to alpha 80,
		// and the bar slot shows bx.
		if (fretPos == -1) {
			dotImgView[string-1].setImageResource(0);
			dotImgView[string-1].setAlpha(255);
			dotImgView[string-1].setBackgroundResource(R.drawable.x);
			if (isLefty) {
				// Lefty x position is 9+39.5*string units, so string 1 sits at 48.5.
				lpDot.setMargins((int) ((DOT_MARGIN_X-41+(GAP_BETWEEN_DOTS)*(string))*_SCALE), (int) ((STRING_MARGIN_Y+4)*_SCALE), 0, 0);
				barNoteImgView[6-string].setBackgroundResource(R.drawable.bx);
				barNoteImgView[6-string].setAlpha(255);
			}
			else {
				// Right-handed x position is 55+39.5*(6-string), so string 1 sits at 252.5 and
				// string 6 at 55.
				lpDot.setMargins((int) ((DOT_MARGIN_X+5+(GAP_BETWEEN_DOTS)*(NUM_OF_STRING-string))*_SCALE), (int) ((STRING_MARGIN_Y+4)*_SCALE), 0, 0);
				barNoteImgView[string-1].setBackgroundResource(R.drawable.bx);
				barNoteImgView[string-1].setAlpha(255);
			}
			dotImgView[string-1].setLayoutParams(lpDot);
			stringsImgView[string-1].setAlpha(80);
		}
		else if (fretPos == 0) {
			// Open: the dot is hidden and the bar slot shows the string's tuning note.
			dotImgView[string-1].setAlpha(0);
			dotImgView[string-1].setBackgroundResource(0);
			if (isLefty) {
				barNoteImgView[6-string].setAlpha(255);
				barNoteImgView[6-string].setBackgroundResource(mixed_barNoteImgRc[aGuitar.getString(string).tuningNote.note()]);
			}
			else {
				barNoteImgView[string-1].setAlpha(255);
				barNoteImgView[string-1].setBackgroundResource(mixed_barNoteImgRc[aGuitar.getString(string).tuningNote.note()]);
			}
			stringsImgView[string-1].setAlpha(255);
		}
		else {
			// Fretted: the dot shows the sounding note, and the bar slot is blanked.
			dotImgView[string-1].setAlpha(255);
			// Root marking compares this string's sounding note with the root of the selected
			// chord; with no chords every dot is plain.
			if (rootsToCalculate.size()==0||!rootsToCalculate.get(currentChordIndex).equals(aGuitar.getString(string).getCurrentNote()))
				dotImgView[string-1].setBackgroundResource(R.drawable.dot);
			else 
				dotImgView[string-1].setBackgroundResource(R.drawable.dot_root);
			// (tuning note + fret) % 12 picks the image: tuning index 9 at fret 5 gives 14 % 12 =
			// 2.
			dotImgView[string-1].setImageResource(mixed_noteImgRc[(aGuitar.getString(string).tuningNote.note() 
				+ aGuitar.getString(string).freting)%12]); 
			if (isLefty) {
				// The dot's top is 157 + fret*(89.7 - fret) units, narrowing per fret like the tap
				// mapping: fret 1 at 245.7, fret 3 at 417.1. Lefty x puts string 1 at 43.5 and
				// string 6 at 241.
				lpDot.setMargins((int) ((4 + GAP_BETWEEN_DOTS*string)*_SCALE), (int) ((STRING_MARGIN_Y-30+(fretPos*(89.7f-fretPos)))*_SCALE), 0, 0);
			}
			else {
				// Right-handed x puts string 1 at 247.5 and string 6 at 50.
				lpDot.setMargins((int) ((50+(6-string)*GAP_BETWEEN_DOTS)*_SCALE), (int) ((STRING_MARGIN_Y-30+(fretPos*(89.7f-fretPos)))*_SCALE), 0, 0);
			}
			dotImgView[string-1].setLayoutParams(lpDot);
			if (isLefty) {
				barNoteImgView[6-string].setAlpha(0);
				barNoteImgView[6-string].setBackgroundResource(R.drawable.bar_empty);
			}
			else {
				barNoteImgView[string-1].setAlpha(0);
				barNoteImgView[string-1].setBackgroundResource(R.drawable.bar_empty);
			}
			stringsImgView[string-1].setAlpha(255);
		}
	}
	
	/**
	 * Resets the selection to the first chord, since the old index may lie past the end of the new
	 * list. Both lists get one entry per chord in finder order, then updateResultBar redraws the
	 * names and the dots.
	 */
	private void findChordNow() {
		currentChordIndex=0;
		chordsToDisplay.clear();
		rootsToCalculate.clear();
		for (Chord aChord : chordFinder.getChords()) {
			chordsToDisplay.add(aChord.toString());
			rootsToCalculate.add(aChord.root);
		}
		updateResultBar(); 
	}
	
	private void updateResultBar() {
		// The page dots get the chord count and the selected position.
		pageController.updatePage(chordsToDisplay.size(),currentChordIndex);
		if (chordsToDisplay.size()>0)
			resultButton.setText(chordsToDisplay.get(currentChordIndex));
		else
			resultButton.setText(""); 
		// Redraws all strings, because the root dots depend on the selected chord.
		refreshFretboard();
	}
	
	/**
	 * Fades the bar in once the board has scrolled past 200 units and out when it comes back.
	 * isBarOn makes each fade start once per crossing, not on every scroll step.
	 */
	@Override
	public void onScrollChanged(FretboardScrollView scrollView, int x, int y, int oldx, int oldy){
		if (y > 200*_SCALE) {
			if (!isBarOn) { // Do This Only If Bar Is Off.
				barLayout.setVisibility(View.VISIBLE);
				barLayout.startAnimation(alphaOneAnim);
				isBarOn = true;
			}
		}
		else {
			if (isBarOn) {
				barLayout.startAnimation(alphaZeroAnim);
				isBarOn = false;
			}
		}
		// With no finger down, a scroll that ends above the 164-unit resting position, such as a
		// fling, is pulled back to it.
		if (!isScrollViewTouched && scrollView.getScrollY() < 164*_SCALE) {
			scrollView.smoothScrollTo(0,(int)(_SCALE*164));
		}
	}
	
    /**
     * Only a confirmed pick from ManageBookmarks is handled; results for other request codes,
     * including REQ_CAPTURE, are ignored.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        case REQ_MANAGE_BOOKMARKS: // From ManageBookmarks
            if (resultCode == Activity.RESULT_OK) {
            	Bookmark bookmarkToLoad=(Bookmark)data.getSerializableExtra("bookmarkToLoad");
            	aGuitar.getString(1).freting=bookmarkToLoad.ft1;
            	aGuitar.getString(2).freting=bookmarkToLoad.ft2;
            	aGuitar.getString(3).freting=bookmarkToLoad.ft3;
            	aGuitar.getString(4).freting=bookmarkToLoad.ft4;
            	aGuitar.getString(5).freting=bookmarkToLoad.ft5;
            	aGuitar.getString(6).freting=bookmarkToLoad.ft6;
            	// Each stored semitone number is split back into note and octave, reversing the
            	// encoding used at capture.
            	aGuitar.getString(1).tuningNote=Note.getNote(bookmarkToLoad.st1); aGuitar.getString(1).tuningOctave=Octave.getOctaveFromSemitone(bookmarkToLoad.st1);
            	aGuitar.getString(2).tuningNote=Note.getNote(bookmarkToLoad.st2); aGuitar.getString(2).tuningOctave=Octave.getOctaveFromSemitone(bookmarkToLoad.st2);
            	aGuitar.getString(3).tuningNote=Note.getNote(bookmarkToLoad.st3); aGuitar.getString(3).tuningOctave=Octave.getOctaveFromSemitone(bookmarkToLoad.st3);
            	aGuitar.getString(4).tuningNote=Note.getNote(bookmarkToLoad.st4); aGuitar.getString(4).tuningOctave=Octave.getOctaveFromSemitone(bookmarkToLoad.st4);
            	aGuitar.getString(5).tuningNote=Note.getNote(bookmarkToLoad.st5); aGuitar.getString(5).tuningOctave=Octave.getOctaveFromSemitone(bookmarkToLoad.st5);
            	aGuitar.getString(6).tuningNote=Note.getNote(bookmarkToLoad.st6); aGuitar.getString(6).tuningOctave=Octave.getOctaveFromSemitone(bookmarkToLoad.st6);
            	
            	// findChordNow resets the index to 0, so the saved selection is restored
            	// afterwards if the new list still has that many names, and the strings and result
            	// bar are then redrawn with it.
            	findChordNow();
            	if(chordsToDisplay.size() > bookmarkToLoad.selectedIndex)
            		currentChordIndex=bookmarkToLoad.selectedIndex;
            	else
            		currentChordIndex=0;
        		refreshFretboard();
            	updateResultBar();
            }
            break;
        
        }
    }
    
    
   /**
    * Switches the board between the right-handed and lefty layouts to match isLefty. It only moves
    * views and swaps images, and it parks the lefty dots at one spot, so callers follow it with
    * refreshFretboard to place the dots.
    */
   public void setFretboard() {
    	// Flip the fretboard only when the handedness has changed
    	if (isLefty == isFretboardFliped) return;
    	isFretboardFliped = !isFretboardFliped;
    	if (isLefty) {

        	fretboardView.setImageResource(R.drawable.fretboard_r);
            for (int i=0; i<6; i++){
                FrameLayout.LayoutParams sLp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                sLp.setMargins((int)((LEFT_GAP_BETWEEN_STRINGS[i] + STRING_MARGIN_X)*_SCALE), (int)(STRING_MARGIN_Y*_SCALE), 0, 0);
                sLp.height=(int)(STRING_HEIGHT*_SCALE);
                sLp.width=(int)(RES_STRINGS[i]*_SCALE);
                sLp.gravity=Gravity.TOP|Gravity.LEFT;
                stringsImgView[i].setLayoutParams(sLp);
            	FrameLayout.LayoutParams dotLp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            	dotLp.setMargins((int)((DOT_MARGIN_X+GAP_BETWEEN_DOTS)*_SCALE), (int)(STRING_MARGIN_Y*_SCALE), 0, 0);
            	dotLp.height= (int) (31*_SCALE);
            	dotLp.width= (int) (31*_SCALE);
            	dotLp.gravity=Gravity.TOP|Gravity.LEFT;
            	dotImgView[i].setLayoutParams(dotLp);
            	dotImgView[i].setScaleType(ScaleType.FIT_XY);
            	dotImgView[i].bringToFront();
            }
            // Lefty bar margins are -4 and 7 pixels; the right-handed branch below uses 2 and 7.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)barLayout.getLayoutParams();
            lp.setMargins(-4, 7, 0, 0);
            lp.width = (int) (227*_SCALE);
            lp.height = (int) (31*_SCALE);
            lp.gravity = Gravity.CENTER;
            barLayout.setLayoutParams(lp);

            return;
        }

    	// Right-handed positions, the same as in onCreate: string 1 at 260 and string 6 at 60
    	// units.
    	fretboardView.setImageResource(R.drawable.fretboard);
        for (int i=0; i<6; i++){
            FrameLayout.LayoutParams sLp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            sLp.setMargins((int)((STRING_MARGIN_X +(5-i)*GAP_BETWEEN_STRINGS)*_SCALE), (int)(STRING_MARGIN_Y*_SCALE), 0, 0);
            sLp.height=(int)(STRING_HEIGHT*_SCALE);
            sLp.width=(int)(RES_STRINGS[i]*_SCALE);
            sLp.gravity=Gravity.TOP|Gravity.LEFT;
            stringsImgView[i].setLayoutParams(sLp);
        	FrameLayout.LayoutParams dotLp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        	dotLp.setMargins((int)((DOT_MARGIN_X+(GAP_BETWEEN_DOTS)*(5-i))*_SCALE), (int)(STRING_MARGIN_Y*_SCALE), 0, 0);
        	dotLp.height= (int) (31*_SCALE);
        	dotLp.width= (int) (31*_SCALE);
        	dotLp.gravity=Gravity.TOP|Gravity.LEFT;
        	dotImgView[i].setLayoutParams(dotLp);
        	dotImgView[i].bringToFront();
        }
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)barLayout.getLayoutParams();
        lp.setMargins(2, 7, 0, 0);
        lp.width = (int) (227*_SCALE);
        lp.height = (int) (31*_SCALE);
        lp.gravity = Gravity.CENTER;
        barLayout.setLayoutParams(lp);
    	
    }
    
    /**
     * Both menu resources are inflated into the same menu, which gives the backup and restore
     * items.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.backupmenu, menu);
        inflater.inflate(R.menu.restoremenu, menu);
        return true;
    }
    
    /**
     * Each item first asks for confirmation. On OK, a DatabaseBackup with the same backup name
     * runs backup or restore, and a non-null return is shown as an error message. Other items go
     * to the superclass.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
    	boolean result = true;
    	switch (item.getItemId()) {
    	case R.id.backup:
    		AlertDialog.Builder builder = new AlertDialog.Builder(this);
    		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					DatabaseBackup dbUtil = new DatabaseBackup(context, "reversechordfinder_backup");
					String msg = dbUtil.backup();
					// A null message means success, and nothing further is shown.
					if(msg != null){
	            			AlertDialog.Builder builder = new AlertDialog.Builder(MainScreen.this);
			    		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) 
							{
							}
						});
			    		builder.setMessage(msg).
	        			setTitle("Error");
	        			AlertDialog alertDialog = builder.create();
	        			alertDialog.show();
	        		}
				}
    		});
    		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id){
					// Do nothing
				}
    		});
    		builder.setMessage("Previous backup will be overwritten if exists.").
	    		setTitle("Are you sure to backup?");
    		AlertDialog alertDialog = builder.create();
    		alertDialog.show();
    		break;
    	case R.id.restore:
    		AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
    		builder2.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
		    			DatabaseBackup dbUtil = new DatabaseBackup(context, "reversechordfinder_backup");
		    			String msg = dbUtil.restore();
		    			if(msg != null){
		    				AlertDialog.Builder builder = new AlertDialog.Builder(MainScreen.this);
		    	    		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
		    					@Override
		    					public void onClick(DialogInterface dialog, int id) 
		    					{
		    					}
		    				});
		    	    		builder.setMessage(msg).
			    			setTitle("Error");
		    				AlertDialog alertDialog = builder.create();
		    				alertDialog.show();
		    			}
				}
    		});
    		builder2.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id){
					// Do nothing
				}
    		});
    		builder2.setMessage("All bookmarks will be restored to backup state.").
	    		setTitle("Are you sure to restore?");
    		AlertDialog alertDialog2 = builder2.create();
			alertDialog2.show();
    		break;
    	default:
    		result = super.onOptionsItemSelected(item);
    	}
    	return result;
    }
    
	/**
	 * Saves handedness so that the next onCreate starts in the same layout; commit writes it
	 * before returning.
	 */
	@Override
	protected void onStop(){
		super.onStop();
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = settings.edit();
	    // Commit the edits!
		editor.putBoolean("isLefty", isLefty);
		editor.commit();
		System.gc();
	}


}
