/*
 * Single-method contract that exposes a long identifier.
 */
package com.tk.lolirem.vapormusic.listener;

public interface RecyclerViewAdapterListener {
	long getId();
}
