/*
 * Paints the fretboard drawable unscaled at the view's top-left corner on every draw. The one- and
 * two-argument constructors both chain to the three-argument one with null attributes and style 0.
 */
package com.caltenor.chordcapture.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.caltenor.chordcapture.R;

public class FretboardView extends View {
    public FretboardView(Context context) {
        this(context, null);
    }

    public FretboardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FretboardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void onDraw(Canvas canvas) {
        // The bitmap is decoded from resources again on each onDraw call rather than kept between
        // draws.
        Bitmap _scratch = BitmapFactory.decodeResource(getResources(), R.drawable.fretboard);
        canvas.drawBitmap(_scratch, 0, 0, null);
     }
}
