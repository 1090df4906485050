package com.caltenor.chordcapture;

import android.widget.Button;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (README): Robolectric hosts MainScreen as a device would, and this prints what the
 * screen shows once it is up. Run it with mvn -B -q test -Dtest=Launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void start() {
		MainScreen screen = Robolectric.buildActivity(MainScreen.class).setup().get();
		System.out.println("Title:   " + screen.getTitle());
		System.out.println("Chord:   " + ((Button) screen.findViewById(R.id.ResultButton)).getText());
		System.out.println("Names:   " + ((LinearLayout) screen.findViewById(R.id.PageControlHolder)).getChildCount());
		System.out.println("Buttons: " + ((Button) screen.findViewById(R.id.CaptureButton)).getText() + " | "
				+ ((Button) screen.findViewById(R.id.BookmarksButton)).getText() + " | "
				+ ((Button) screen.findViewById(R.id.TuningButton)).getText());
	}
}
