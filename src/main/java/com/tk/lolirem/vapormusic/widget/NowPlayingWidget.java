package com.tk.lolirem.vapormusic.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.widget.RemoteViews;

import com.tk.lolirem.vapormusic.R;

/**
 * The home-screen widget: the album art of the playing track (artwidget), which MainActivity
 * pushes to it while Spotify plays.
 */
public class NowPlayingWidget extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            appWidgetManager.updateAppWidget(appWidgetId, new RemoteViews(context.getPackageName(), R.layout.widget));
        }
    }
}
