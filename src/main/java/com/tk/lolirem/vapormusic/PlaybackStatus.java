package com.tk.lolirem.vapormusic;

/**
 * State handed to MediaPlayerService.buildNotification: PLAYING shows the pause action, PAUSED the
 * play action.
 */
public enum PlaybackStatus {
    PLAYING,
    PAUSED
}
