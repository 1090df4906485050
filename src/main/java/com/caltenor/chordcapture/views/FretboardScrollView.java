/*
 * Forwards every scroll change of this ScrollView to one listener, passing itself with the new and
 * old offsets after the base class has handled it. Setting the listener to null turns the
 * forwarding off again.
 */
package com.caltenor.chordcapture.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports every scroll to its ScrollViewListener.
 */
public class FretboardScrollView extends ScrollView {

	private ScrollViewListener scrollViewListener = null;

	public FretboardScrollView(Context context) {
		super(context);
	}

	public FretboardScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FretboardScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setScrollViewListener(ScrollViewListener scrollViewListener) {
		this.scrollViewListener = scrollViewListener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		// The listener stays null until setScrollViewListener is called, so scrolls before that
		// reach no one.
		if (scrollViewListener != null) {
			scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
		}
	}
}
