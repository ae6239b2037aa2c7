/*
 * Home-screen widget that frees memory through root shell commands when tapped and reports how
 * much was freed. onUpdate attaches a click intent carrying BOOST_NOW_CLICKED. On a tap, onReceive
 * reattaches it, reads used memory, and runs sync and two busybox sysctl writes. It then reads
 * memory again and both shows and logs the difference.
 */
package com.ralrario.lspeedandroid.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.ralrario.lspeedandroid.R;

import app.core.PathConstants;
import app.core.ShellSession;
import app.core.SystemTweaker;
import app.util.CommonUtils;
import app.helper.DialogUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class WidgetBoost extends AppWidgetProvider {

    private static final String BOOST_NOW_CLICKED = "BOOST_NOW_CLICKED";

    /**
     * The intent targets this class, so the broadcast returns to onReceive here, which tells a tap
     * apart by its action string.
     */
    public PendingIntent createActionIntent(Context context, String action) {
        Intent intent = new Intent(context, WidgetBoost.class);
        intent.setAction(action);
        return PendingIntent.getBroadcast(context, 0, intent, 0);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // AppWidgetProvider dispatches standard widget broadcasts, such as updates, to onUpdate
        // before the custom action is checked.
        super.onReceive(context, intent);

        SystemTweaker systemTweaker = new SystemTweaker();

        // The session is opened for every broadcast, including updates and other actions, and
        // handed to DialogUtils.closeSession at the end of onReceive.
        ShellSession shellSession = DialogUtils.openSession(true);
        // Runs before busyboxPath and mainLogFile are read below.
        PathConstants.initPaths(context.getFilesDir());

        SimpleDateFormat dateFormat = new SimpleDateFormat("[HH:mm:ss dd-MM-yyyy]", Locale.getDefault());
        String formattedDate = CommonUtils.formatNow(dateFormat);

        if (BOOST_NOW_CLICKED.equals(intent.getAction())) {

            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            // updateAppWidget with a ComponentName replaces the views of every instance of this
            // widget, so the click intent is set again to keep them all tappable.
            RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_boost);
            ComponentName me = new ComponentName(context, WidgetBoost.class);
            rv.setOnClickPendingIntent(R.id.boost_widget, createActionIntent(context, BOOST_NOW_CLICKED));
            manager.updateAppWidget(me, rv);

            long previousMemory = systemTweaker.getUsedMemory(shellSession);

            // sync writes dirty pages back first so they can be dropped; vm.drop_caches=3 asks the
            // kernel to free the page cache plus dentries and inodes.
            String[] commands = new String[] {
                    "sync",
                    CommonUtils.appendTwo(new StringBuilder(), PathConstants.busyboxPath, " sysctl -w vm.drop_caches=3"),
                    CommonUtils.appendTwo(new StringBuilder(), PathConstants.busyboxPath, " sysctl -w vm.shrink_memory=1") };
            systemTweaker.runShellCommands(commands, shellSession);

            // For example, used readings of 3,072,000 before and 2,048,000 after give 1,024,000 /
            // 1024 = 1000. If the reading grew, the result is negative, and the message below
            // shows 0.
            long memory = (previousMemory - systemTweaker.getUsedMemory(shellSession)) / 1024;
            long freeMemory = (systemTweaker.getTotalMemory(shellSession) - systemTweaker.getUsedMemory(shellSession)) / 1024;

            Toast.makeText(context, context.getString(R.string.memory_cleaned,
                    memory <= 0 ? 0 : String.valueOf(memory),
                    String.valueOf(freeMemory)), Toast.LENGTH_SHORT).show();

            // The same message, prefixed with the bracketed time and a space, is appended to the
            // main log.
            systemTweaker.writeTextFileAsRoot(PathConstants.mainLogFile,
                    CommonUtils.newBuilderPair(formattedDate, " ")
                            .append(context
                                    .getString(R.string.memory_cleaned, memory <= 0 ? 0
                                                    : String.valueOf(memory),
                                            String.valueOf(freeMemory)))
                            .toString(), true, shellSession, false);
        }

        DialogUtils.closeSession(shellSession);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_boost);
        ComponentName me = new ComponentName(context, WidgetBoost.class);
        rv.setOnClickPendingIntent(R.id.boost_widget, createActionIntent(context, BOOST_NOW_CLICKED));
        appWidgetManager.updateAppWidget(me, rv);
    }
}
