/*
 * Callbacks for a row's main and option taps, given view and position.
 */
package com.tk.lolirem.vapormusic.listener;

import android.view.View;

public interface onItemClickListener {
	void onClick(View view, int position);
	void onOptClick(View view,int position);
}
