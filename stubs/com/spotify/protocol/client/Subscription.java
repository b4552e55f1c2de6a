// Stand-in for the Spotify App Remote SDK, which no registry serves: a stream of events (player states),
// handed to the event callback on the main looper; the latest event goes to a newly set callback.
package com.spotify.protocol.client;

import android.os.Handler;
import android.os.Looper;

public class Subscription<T> {

    public interface EventCallback<T> {
        void onEvent(T data);
    }

    private T latest;
    private EventCallback<T> eventCallback;

    /** latest: the event so far, or null when there is none yet. */
    public Subscription(T latest) {
        this.latest = latest;
    }

    public Subscription<T> setEventCallback(EventCallback<T> eventCallback) {
        this.eventCallback = eventCallback;
        if (latest != null) {
            deliver(latest);
        }
        return this;
    }

    /** Called by the stand-in's player for each new event. */
    public void publish(T event) {
        latest = event;
        if (eventCallback != null) {
            deliver(event);
        }
    }

    private void deliver(T event) {
        EventCallback<T> callback = eventCallback;
        new Handler(Looper.getMainLooper()).post(() -> callback.onEvent(event));
    }
}
