/*
 * Declares a service that does nothing; binding to it yields no binder.
 */
package com.tk.lolirem.vapormusic.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class UIHttpService extends Service {
    public UIHttpService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
