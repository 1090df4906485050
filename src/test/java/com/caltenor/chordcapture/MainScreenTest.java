/*
 * Each test builds a fresh MainScreen. Helpers turn string and fret numbers into pixel positions
 * on the fretboard image and send down and up MotionEvents, so taps go through the same touch
 * handling as a finger. Checks read the name on ResultButton, the guitar model's fretting, the
 * page dots, and the resource ids of backgrounds and images through shadows.
 */
package com.caltenor.chordcapture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.caltenor.chordcapture.views.Dot;
import com.caltenor.chordcapture.views.FretboardView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** MainScreen's own jobs, driven through its views and touch events (Robolectric's screen is 320 units wide). */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	MainScreen screen;

	@Before
	public void start() {
		screen = Robolectric.buildActivity(MainScreen.class).setup().get();
	}

	static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now; the event is recycled once dispatched.
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	static void tap(View view, float x, float y) {
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		// A tap is a down then an up; the bar test shows a down alone does nothing.
		touch(view, MotionEvent.ACTION_UP, x, y);
	}

	/** The x of string 1 to 6, right-handed (string 6 at the left). */
	static float stringX(int string) {
		// Strings are 41 units apart: string 6 is at 51 and string 1 at 256.
		return 41 * (7 - string) + 10;
	}

	/** The y of a fret, as the dots are placed; fret 0 is the band below the nut. */
	static float fretY(int fret) {
		// Fret spacing narrows by 2 per fret. Fret 1 is at 260.7 (172 + 88.7), fret 2 at 347.4 and
		// fret 3 at 432.1. The nut band is at 200.
		return fret == 0 ? 200 : 172 + fret * (89.7f - fret);
	}

	/** Frets a shape written from string 6 to 1, x for muted, from the open strings it starts with. */
	static void play(MainScreen screen, String shape) {
		View board = screen.findViewById(R.id.FretboardImageView);
		for (int string = 6; string >= 1; string--) {
			char c = shape.charAt(6 - string);
			// Open strings are skipped. 'x' taps the nut band of a string that is still open,
			// which mutes it, so play only works from all-open strings.
			if (c != '0')
				tap(board, stringX(string), fretY(c == 'x' ? 0 : c - '0'));
		}
	}

	String shown() {
		return ((Button) screen.findViewById(R.id.ResultButton)).getText().toString();
	}

	static int backgroundOf(View view) {
		// The resource a drawable was created from tells which image is shown; 0 means none.
		return view.getBackground() == null ? 0 : shadowOf(view.getBackground()).getCreatedFromResId();
	}

	static int imageOf(View view) {
		ImageView image = (ImageView) view;
		return image.getDrawable() == null ? 0 : shadowOf(image.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void startsWithTheOpenStringsNamed() {
		assertEquals("Em11", shown());
		// The open strings read as five names, so five page dots show.
		assertEquals(5, ((LinearLayout) screen.findViewById(R.id.PageControlHolder)).getChildCount());
		assertEquals(R.drawable.fretboard, imageOf(screen.findViewById(R.id.FretboardImageView)));
		assertEquals(R.drawable.bare, backgroundOf(screen.findViewById(R.id.b6)));
		// the ad banner leaves the fretboard the rest of the screen
		assertTrue(screen.findViewById(R.id.FretboardScrollView).getHeight() > screen.findViewById(R.id.adLayout).getHeight());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theFretboardViewDrawsItsImageFromItsCorner() {
		// Native graphics mode draws real pixels. A visible centre in a 20 × 20 bitmap shows the
		// image starts at the view's corner.
		Bitmap shot = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		new FretboardView(screen).draw(new Canvas(shot));
		assertTrue(Color.alpha(shot.getPixel(10, 10)) > 0);
	}

	@Test
	public void tapsFretMuteAndOpenStrings() {
		play(screen, "x32010");
		assertEquals("C", shown());
		assertEquals(-1, screen.aGuitar.getString(6).freting);
		assertEquals(3, screen.aGuitar.getString(5).freting);
		assertEquals(2, screen.aGuitar.getString(4).freting);
		assertEquals(1, screen.aGuitar.getString(2).freting);
		// the C on string 5 is the root; the E on string 4 is a plain dot
		assertEquals(R.drawable.dot_root, backgroundOf(screen.dotImgView[4]));
		assertEquals(R.drawable.c, imageOf(screen.dotImgView[4]));
		assertEquals(R.drawable.dot, backgroundOf(screen.dotImgView[3]));
		assertEquals(R.drawable.e, imageOf(screen.dotImgView[3]));
		assertEquals(R.drawable.x, backgroundOf(screen.dotImgView[5]));
		assertEquals(R.drawable.bx, backgroundOf(screen.findViewById(R.id.b6)));
		assertEquals(R.drawable.barg, backgroundOf(screen.findViewById(R.id.b3)));

		View board = screen.findViewById(R.id.FretboardImageView);
		// Tapping a string's current fret mutes it.
		tap(board, stringX(5), fretY(3));
		assertEquals(-1, screen.aGuitar.getString(5).freting);
		// The nut band opens a fretted string and lights its open marker.
		tap(board, stringX(4), fretY(0));
		assertEquals(0, screen.aGuitar.getString(4).freting);
		assertEquals(R.drawable.bard, backgroundOf(screen.findViewById(R.id.b4)));
		// above the strings nothing changes
		tap(board, stringX(3), 100);
		assertEquals(0, screen.aGuitar.getString(3).freting);
	}

	@Test
	public void barTogglesOpenAndMuted() {
		// the bar shows once the board is scrolled down
		screen.findViewById(R.id.FretboardScrollView).scrollTo(0, 300);
		View bar = screen.findViewById(R.id.barframe);
		// On an open string the bar mutes, and a second tap opens it again.
		tap(bar, stringX(6), 10);
		assertEquals(-1, screen.aGuitar.getString(6).freting);
		assertEquals("Em7/A", shown());
		tap(bar, stringX(6), 10);
		assertEquals(0, screen.aGuitar.getString(6).freting);
		play(screen, "032000");
		// On a fretted string the bar mutes rather than opens.
		tap(bar, stringX(5), 10);
		assertEquals(-1, screen.aGuitar.getString(5).freting);
		// a press alone changes nothing
		touch(bar, MotionEvent.ACTION_DOWN, stringX(1), 10);
		assertEquals(0, screen.aGuitar.getString(1).freting);
	}

	@Test
	public void namesAndPageDotsFollowEveryChange() {
		String[][] shapes = { { "x32010", "C" }, { "320003", "G" }, { "x02210", "Am" }, { "022000", "Em" },
				{ "xx0232", "D" }, { "x02020", "A7" } };
		LinearLayout pages = screen.findViewById(R.id.PageControlHolder);
		for (String[] shape : shapes) {
			// Each shape gets a fresh screen, since play assumes all strings start open.
			MainScreen fresh = Robolectric.buildActivity(MainScreen.class).setup().get();
			play(fresh, shape[0]);
			assertEquals(shape[0], shape[1], ((Button) fresh.findViewById(R.id.ResultButton)).getText().toString());
		}
		play(screen, "x02210");
		// x02210 has two names, so two dots show, the first one on.
		assertEquals(2, pages.getChildCount());
		assertTrue((Boolean) ReflectionHelpers.getField((Dot) pages.getChildAt(0), "isOn"));
		assertFalse((Boolean) ReflectionHelpers.getField((Dot) pages.getChildAt(1), "isOn"));

		// the bar mutes fretted strings too
		for (int string = 1; string <= 6; string++)
			if (!screen.aGuitar.getString(string).isMuted())
				tap(screen.findViewById(R.id.barframe), stringX(string), 10);
		assertEquals("", shown());
		assertEquals(0, pages.getChildCount());
	}

	@Test
	public void arrowsAndThePickerBrowseTheNames() {
		play(screen, "x02210");
		View left = screen.findViewById(R.id.LeftButton);
		View right = screen.findViewById(R.id.RightButton);
		// The right arrow stops at the last name, and the left arrow stops at the first.
		tap(right, 5, 5);
		assertEquals("C6/A", shown());
		tap(right, 5, 5);
		assertEquals("C6/A", shown());
		// String 2, fretted at 1, holds the C that roots C6/A, so its dot becomes the root dot.
		assertEquals(R.drawable.dot_root, backgroundOf(screen.dotImgView[1]));
		tap(left, 5, 5);
		tap(left, 5, 5);
		assertEquals("Am", shown());

		tap(screen.findViewById(R.id.ResultButton), 5, 5);
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		// The picker lists both names; item 1 picks C6/A.
		assertEquals(2, picker.getListView().getAdapter().getCount());
		shadowOf(picker).clickOnItem(1);
		assertEquals("C6/A", shown());
	}

	@Test
	public void thePickerNeedsTwoNames() {
		play(screen, "x32010");
		tap(screen.findViewById(R.id.ResultButton), 5, 5);
		// C has a single name, so no picker opens.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void scrollingFadesTheBarAndAReleaseReturnsToRest() {
		ShadowLooper.idleMainLooper();
		View scroll = screen.findViewById(R.id.FretboardScrollView);
		View bar = screen.findViewById(R.id.BarLayout);
		// After the first layout the board rests scrolled to 164.
		assertEquals(164, scroll.getScrollY());
		scroll.scrollTo(0, 300);
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertTrue(screen.isBarOn);
		assertEquals(screen.alphaOneAnim, bar.getAnimation());
		// The bar fades in at 300 and out again at 180.
		scroll.scrollTo(0, 180);
		assertFalse(screen.isBarOn);
		assertEquals(screen.alphaZeroAnim, bar.getAnimation());

		// a drag down past the rest position, then the release
		touch(scroll, MotionEvent.ACTION_DOWN, 150, 300);
		for (int y = 320; y <= 400; y += 20)
			touch(scroll, MotionEvent.ACTION_MOVE, 150, y);
		// Dragging down moves the board above its rest position.
		assertTrue(scroll.getScrollY() < 164);
		touch(scroll, MotionEvent.ACTION_UP, 150, 400);
		ShadowLooper.idleMainLooper();
		// After the release and the posted work have run, the board is back at 164.
		assertEquals(164, scroll.getScrollY());
	}
}
