/*
 * Routes taps on two buttons inside each RecyclerView row to an onItemClickListener, passing the
 * row view and its layout position. It never consumes touches; it attaches click listeners to the
 * row under the finger each time a touch is intercepted.
 */
package com.tk.lolirem.vapormusic.listener;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.tk.lolirem.vapormusic.R;

public class CustomTouchListener implements RecyclerView.OnItemTouchListener {

	private onItemClickListener clickListener;
	GestureDetector gestureDetector;

	public CustomTouchListener(Context c, onItemClickListener clicklistener) {
		this.clickListener = clicklistener;
		gestureDetector = new GestureDetector(c, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return true;
			}
		});
	}

	@Override
	public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {


		// Only the row under this touch gets wired. Interception runs on the down event, so the
		// button's click on release already reaches the new listener.
		View child = rv.findChildViewUnder(e.getX(), e.getY());
		final boolean childnn = clickListener != null;
		if (child != null & childnn) {

			//trying to get button
			Button mBt23 = child.findViewById(R.id.button24);
			//if clicked button
			try {
				// This replaces any listener set by an earlier touch, so callbacks never stack,
				// and the position is read when the click happens. The catch swallows failures
				// such as a row without this button.
				mBt23.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						clickListener.onClick(child, rv.getChildLayoutPosition(child));
					}
				});
			} catch (Exception e2) {
			}
			//trying to get button
			Button mBt24 = child.findViewById(R.id.button23);
			//if clicked button
			try {
				mBt24.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						clickListener.onOptClick(child, rv.getChildLayoutPosition(child));
					}
				});
			} catch (Exception e1) {
			}

		}
		// Returning false leaves the gesture to the RecyclerView and its children, which is why
		// onTouchEvent below is never called.
		return false;
	}

	@Override
	public void onTouchEvent(RecyclerView rv, MotionEvent e) {

	}

	@Override
	public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

	}
}
