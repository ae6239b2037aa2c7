/*
 * Home-screen widget that turns the screen off when tapped by queuing a power key event on a root
 * shell. onUpdate attaches a click intent carrying SCREEN_OFF_CLICKED. onReceive reattaches it on
 * each tap before queuing the command.
 */
package com.ralrario.lspeedandroid.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.ralrario.lspeedandroid.R;

import app.core.ShellSession;
import app.helper.DialogUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class WidgetScreenOff extends AppWidgetProvider {

    private static final String SCREEN_OFF_CLICKED = "SCREEN_OFF_CLICKED";

    public PendingIntent createActionIntent(Context context, String action) {
        // The explicit target and action bring the tap back to onReceive here, which checks the
        // action string.
        Intent intent = new Intent(context, WidgetScreenOff.class);
        intent.setAction(action);
        return PendingIntent.getBroadcast(context, 0, intent, 0);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Standard widget broadcasts go through AppWidgetProvider to onUpdate; only the tap action
        // is handled below.
        super.onReceive(context, intent);

        if (SCREEN_OFF_CLICKED.equals(intent.getAction())) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("[HH:mm:ss dd-MM-yyyy]", Locale.getDefault());
            String formattedDate = dateFormat.format(new Date());

            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_screen_off);
            ComponentName me = new ComponentName(context, WidgetScreenOff.class);
            // Sets the click intent again on all instances of this widget so they stay tappable.
            rv.setOnClickPendingIntent(R.id.screen_off_widget, createActionIntent(context, SCREEN_OFF_CLICKED));
            manager.updateAppWidget(me, rv);

            // The session is opened only for the tap action and handed to DialogUtils.closeSession right after the
            // command is queued.
            ShellSession shellSession = DialogUtils.openSession(true);

            // Key code 26 is the power key. The command is queued only when a session was opened
            // and is not closed; otherwise the tap just refreshes the widget.
            if (shellSession != null && !shellSession.closed)
                shellSession.addCommand("input keyevent 26");

            DialogUtils.closeSession(shellSession);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_screen_off);
        ComponentName me = new ComponentName(context, WidgetScreenOff.class);
        rv.setOnClickPendingIntent(R.id.screen_off_widget, createActionIntent(context, SCREEN_OFF_CLICKED));
        appWidgetManager.updateAppWidget(me, rv);
    }
}
