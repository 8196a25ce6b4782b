package com.android.bibledrm;

import android.app.Activity;
import android.view.MotionEvent;

/**
 * An Activity that a rightward swipe closes, so the screen goes back one level.
 */
public class SwipeBackActivity extends Activity {

	private float downX;
	private float downY;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Children always get the event first; the swipe only adds closing on top of their
		// handling.
		boolean handled = super.dispatchTouchEvent(ev);
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			// widthPixels / 4 is integer division. On a 1080-pixel-wide screen, dx must pass 270
			// and also be more than twice |dy|.
			float dx = ev.getX() - downX;
			float dy = ev.getY() - downY;
			// a mostly horizontal move to the right of at least a quarter of the screen
			if (dx > getResources().getDisplayMetrics().widthPixels / 4 && dx > 2 * Math.abs(dy)) {
				finish();
				// Reports the event as handled even if a child declined it, since the activity is
				// closing.
				return true;
			}
		}
		return handled;
	}
}
