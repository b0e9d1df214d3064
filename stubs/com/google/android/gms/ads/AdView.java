/*
 * Stand-in for the ad service's banner view, which can't be had here. It shows no ad and keeps
 * the calls it was given, in order.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class AdView extends FrameLayout {

	public final List<String> calls = new ArrayList<String>();
	public AdRequest request;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
		this.request = request;
		calls.add("loadAd");
	}

	public void pause() {
		calls.add("pause");
	}

	public void resume() {
		calls.add("resume");
	}

	public void destroy() {
		calls.add("destroy");
	}
}
