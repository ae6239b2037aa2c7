/*
 * Home-screen widget that runs fstrim on selected partitions through a root shell when tapped.
 * onUpdate attaches a click intent carrying FSTRIM_NOW_CLICKED, and onReceive reattaches it on
 * each tap. The work then moves to a background thread, which logs a start line and clears the
 * trim log. It builds one busybox fstrim command for each partition enabled in the "act_scripts"
 * preferences and writes each command's output to both the trim log and the main log.
 */
package com.ralrario.lspeedandroid.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.RemoteViews;

import com.ralrario.lspeedandroid.R;

import app.core.PathConstants;
import app.core.ShellSession;
import app.core.SystemTweaker;
import app.util.CommonUtils;
import app.helper.DialogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class WidgetFstrim extends AppWidgetProvider{

    private static final String FSTRIM_NOW_CLICKED = "FSTRIM_NOW_CLICKED";

    public PendingIntent createActionIntent(Context context, String action) {
        Intent intent = new Intent(context, WidgetFstrim.class);
        intent.setAction(action);
        return PendingIntent.getBroadcast(context, 0, intent, 0);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);

        SystemTweaker systemTweaker = new SystemTweaker();
        PathConstants.initPaths(context.getFilesDir());
        // Partition choices are read inside the thread, so they reflect the preferences at tap
        // time.
        SharedPreferences prefs = context.getSharedPreferences("act_scripts", Context.MODE_PRIVATE);

        SimpleDateFormat dateFormat = new SimpleDateFormat("[HH:mm:ss dd-MM-yyyy]", Locale.getDefault());
        // Computed once per broadcast, so every main-log line of a run carries the tap time, not
        // the time each trim finished.
        String formattedDate = CommonUtils.formatNow(dateFormat);

        if (FSTRIM_NOW_CLICKED.equals(intent.getAction())) {
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_fstrim);
            ComponentName me = new ComponentName(context, WidgetFstrim.class);
            // Sets the click intent again on all instances of this widget so they stay tappable.
            rv.setOnClickPendingIntent(R.id.fstrim_widget, createActionIntent(context, FSTRIM_NOW_CLICKED));
            manager.updateAppWidget(me, rv);

            // The trims can take long, so they run on their own thread and the broadcast is kept
            // alive until they end.
            final PendingResult pendingResult = goAsync();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The session is opened only for the tap action and closed after the trims.
                    ShellSession shellSession = DialogUtils.openSession(true);

                    systemTweaker.writeTextFileAsRoot(PathConstants.mainLogFile,
                            CommonUtils.concat(formattedDate," FStrim is running.."), true, shellSession, false);

                    // Removes the old trim log before new results are appended, so the file holds
                    // only this run's output.
                    systemTweaker.deleteDirectory(PathConstants.trimLogFile, shellSession);

                    List<String> trims = new ArrayList<>();

                    // Unset keys use these defaults: cache, data and system are trimmed and
                    // persist is not. With no saved choices, three commands run.
                    if (prefs.getBoolean("trim_cache", true))
                        trims.add(PathConstants.busyboxPath + " fstrim -v /cache");

                    if (prefs.getBoolean("trim_data", true))
                        trims.add(PathConstants.busyboxPath + " fstrim -v /data");

                    if (prefs.getBoolean("trim_persist", false))
                        trims.add(PathConstants.busyboxPath + " fstrim -v /persist");

                    if (prefs.getBoolean("trim_system", true))
                        trims.add(PathConstants.busyboxPath + " fstrim -v /system");

                    // An exception from any command ends the loop, so later partitions are
                    // skipped; the session is still closed and the broadcast finished below.
                    try {
                        for (int i = 0; i < trims.size(); i++) {
                            String result = systemTweaker.runShellCommand(trims.get(i), false, shellSession);
                            systemTweaker.writeTextFileAsRoot(PathConstants.trimLogFile, result, true, shellSession, false);
                            systemTweaker.writeTextFileAsRoot(PathConstants.mainLogFile, formattedDate + " "
                                    + result, true, shellSession, false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d("fstrim", "Not possible to trim");
                    }

                    DialogUtils.closeSession(shellSession);
                    // Must come after the trims, since it releases the broadcast that goAsync kept
                    // open.
                    pendingResult.finish();
                }
            }).start();
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_fstrim);
        ComponentName me = new ComponentName(context, WidgetFstrim.class);
        rv.setOnClickPendingIntent(R.id.fstrim_widget, createActionIntent(context, FSTRIM_NOW_CLICKED));
        appWidgetManager.updateAppWidget(me, rv);
    }
}
