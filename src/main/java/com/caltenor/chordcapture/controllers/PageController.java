package com.caltenor.chordcapture.controllers;

import android.widget.LinearLayout;

import com.caltenor.chordcapture.views.Dot;

/**
 * Shows one Dot per page in its holder, the current page's Dot on.
 */
public class PageController {
	
	private LinearLayout holder;
	
	public PageController(LinearLayout holder, int numOfPages, int currentPage) {
		this.holder = holder;
		updatePage(numOfPages, currentPage);
	}
	
	public void updatePage(int numOfPages, int currentPage) {
		holder.removeAllViews();
		for (int i = 0; i < numOfPages; i++)
			holder.addView(new Dot(holder.getContext(), i == currentPage));
	}
}
