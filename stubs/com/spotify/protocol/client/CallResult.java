// Stand-in for the Spotify App Remote SDK, which no registry serves: the answer of one call, handed to its
// callbacks on the main looper.
package com.spotify.protocol.client;

import android.os.Handler;
import android.os.Looper;

public class CallResult<T> {

    public interface ResultCallback<T> {
        void onResult(T data);
    }

    public interface ErrorCallback {
        void onError(Throwable error);
    }

    private final T result;
    private final Throwable error;

    /** A call that gave result, or failed with error when error is not null. */
    public CallResult(T result, Throwable error) {
        this.result = result;
        this.error = error;
    }

    public CallResult<T> setResultCallback(ResultCallback<T> resultCallback) {
        if (error == null) {
            new Handler(Looper.getMainLooper()).post(() -> resultCallback.onResult(result));
        }
        return this;
    }

    public CallResult<T> setErrorCallback(ErrorCallback errorCallback) {
        if (error != null) {
            new Handler(Looper.getMainLooper()).post(() -> errorCallback.onError(error));
        }
        return this;
    }
}
