/*
 * Single callback reporting a tapped view and its position in a list.
 */
package com.tk.lolirem.vapormusic.listener;

import android.view.View;

public interface onRightClickListener {
	void onClick(View view, int position);
}
