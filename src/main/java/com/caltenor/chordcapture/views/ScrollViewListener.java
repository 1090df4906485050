/*
 * Receives a FretboardScrollView's new and previous scroll offsets when it scrolls.
 */
package com.caltenor.chordcapture.views;

public interface ScrollViewListener {

    void onScrollChanged(FretboardScrollView scrollView,
                         int x, int y, int oldx, int oldy);

}
