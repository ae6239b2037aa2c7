/*
 * Home-screen widget that switches the display between monochrome and normal on each tap. onUpdate
 * attaches a click intent carrying MONOCHROME_CLICKED. On a tap, onReceive reattaches it, grants
 * the app WRITE_SECURE_SETTINGS through a root shell if the app lacks it, and then flips the
 * daltonizer mode.
 */
package com.ralrario.lspeedandroid.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.RemoteViews;

import com.ralrario.lspeedandroid.R;

import app.core.ShellSession;
import app.core.SystemTweaker;
import app.helper.DialogUtils;

public class WidgetMonochrome extends AppWidgetProvider {

    private static final String MONOCHROME_CLICKED = "MONOCHROME_CLICKED";

    public PendingIntent createActionIntent(Context context, String action) {
        Intent intent = new Intent(context, WidgetMonochrome.class);
        intent.setAction(action);
        return PendingIntent.getBroadcast(context, 0, intent, 0);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);

        if (MONOCHROME_CLICKED.equals(intent.getAction())) {
            SystemTweaker systemTweaker = new SystemTweaker();
            // One instance issues the shell grant and the other reads and sets the mode.
            SystemTweaker systemTweaker1 = new SystemTweaker();

            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_monochrome);
            ComponentName me = new ComponentName(context, WidgetMonochrome.class);
            rv.setOnClickPendingIntent(R.id.monochrome_widget, createActionIntent(context, MONOCHROME_CLICKED));
            manager.updateAppWidget(me, rv);

            ShellSession shellSession = DialogUtils.openSession(true);

            // When the app does not hold this permission, pm grant runs through the root session
            // opened above, before the mode change.
            int res = context.checkCallingOrSelfPermission(
                    android.Manifest.permission.WRITE_SECURE_SETTINGS);

            if (res != PackageManager.PERMISSION_GRANTED) {
                String[] permissions = {android.Manifest.permission.WRITE_SECURE_SETTINGS};
                // The array has a single entry, so this loop issues exactly one pm grant command.
                for (String permission : permissions) {
                    systemTweaker.runShellCommand("pm grant " + context.getPackageName() + " " + permission, false, shellSession);
                }
            }

            // A mode of 0 switches to 1, and any other value switches back to 0, so repeated taps
            // alternate between the two.
            if (systemTweaker1.getDaltonizerMode(context) == 0) {
                systemTweaker1.setMonochromeMode(context, 1);
            } else {
                systemTweaker1.setMonochromeMode(context, 0);
            }

            // Closed only after both the grant and the mode change.
            DialogUtils.closeSession(shellSession);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_monochrome);
        ComponentName me = new ComponentName(context, WidgetMonochrome.class);
        rv.setOnClickPendingIntent(R.id.monochrome_widget, createActionIntent(context, MONOCHROME_CLICKED));
        appWidgetManager.updateAppWidget(me, rv);
    }
}
