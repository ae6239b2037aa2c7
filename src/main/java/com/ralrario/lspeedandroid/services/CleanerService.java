/*
 * Measures and deletes per-app cache directories and system junk files with root shell commands,
 * and reports progress through broadcasts. Each start command shows a low-priority foreground
 * notification, opens a new shell session and starts the AsyncTask named by the intent's "action"
 * extra. Each task sizes its targets with du, and the clean tasks then delete them with busybox
 * rm. Every message a task publishes is appended to the main log file and broadcast on the shared
 * progressIntent; when the task ends it closes its own session and stops the service for its own
 * start id.
 */
package com.ralrario.lspeedandroid.services;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.ralrario.lspeedandroid.R;

import app.core.PathConstants;
import app.core.ShellSession;
import app.core.SystemTweaker;
import app.helper.DialogUtils;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class CleanerService extends Service {

    /**
     * Replaced on every start command. Tasks copy it when they are constructed and never read this
     * field later.
     */
    public ShellSession shellSession;
    /**
     * Latest start id, overwritten on each start. Each task copies it so that its stopSelf call
     * refers to the start that created it.
     */
    public int startId;
    public SystemTweaker commandExecutor;
    public Intent progressIntent;

    public String logTag = "L Speed cleaner service";

    /**
     * One executor per service instance, shared by all tasks and both threads.
     */
    public CleanerService() {
        commandExecutor = new SystemTweaker();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // One Intent per service instance that every task fills and resends. Extras are never
        // removed, so each broadcast carries every key set so far. For example, after a search
        // finds cache, the broadcast holds refresh_app_cache 0, app_cache_text_view 1,
        // app_cache_cleaner 1 and the latest app_cache_output.
        progressIntent = new Intent("com.ralrario.lspeedandroid.services.CleanerService.displayProgress");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.v(logTag, "onDestroy called, service destroyed");
    }

    @Override
    @SuppressLint({"PrivateResource", "NewApi", "ObsoleteSdkInt"})
    public int onStartCommand(final Intent intent, int flags, int startId) {
        String NOTIFICATION_CHANNEL_ID = "cleaner_service";
        String channelName = getString(R.string.cleaner);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        Intent launchNotificationIntent = getPackageManager().getLaunchIntentForPackage("com.ralrario.lspeedandroid");
        PendingIntent pendingIntent = PendingIntent.getActivity(this,0, launchNotificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Notification channels exist only on API 26 and later. The channel gets low importance
        // and public lockscreen visibility, and creating it is skipped when the manager is null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_LOW);
            chan.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            if (notificationManager != null) notificationManager.createNotificationChannel(chan);
        }

        // On API 24 exactly, the running text goes in the subtext; on every other level it is the
        // title.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
            builder.setSubText(getString(R.string.l_speed_is_running));
        } else
            builder.setContentTitle(getString(R.string.l_speed_is_running));
        builder.setSmallIcon(R.drawable.ic_notification);
        builder.setPriority(NotificationCompat.PRIORITY_LOW);
        builder.setColor(getResources().getColor(R.color.light_color_accent));
        builder.setContentIntent(pendingIntent);
        builder.setOngoing(false);
        Notification notification = builder.build();
        // Called on every start before any work, so the notification shows while a task runs. The
        // onPostExecute of each task removes it with stopForeground(true).
        startForeground(3, notification);

        // Load all required paths
        PathConstants.initPaths(getFilesDir());
        // initialize new ShellSession
        shellSession = DialogUtils.openSession(true);
        // Both fields must be set before the task below is constructed, because the task's field
        // initializers read them at that moment. If these assignments came after the switch, the
        // task would get the previous start's session and id.
        this.startId = startId;

        // get action from intent
        String action = intent.getStringExtra("action");
        // Each recognised action starts exactly one task. That task's onPostExecute closes its
        // shell session and stops the service, unless a later start command has come in since.
        switch (action) {
            case "refresh_app_cache":
                new AppCacheSearchTask().execute();
                break;
            case "clean_app_cache":
                new AppCacheCleanTask().execute();
                break;
            case "refresh_junk_files":
                new JunkFilesSearchTask().execute();
                break;
            case "clean_junk_files":
                new JunkFilesCleanTask().execute();
                break;
        }

        // With this return value, a killed service is not recreated unless new start intents are
        // pending, so no restart delivers a null intent here.
        return Service.START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        Log.d(logTag, "onTaskRemoved called");
    }

    /**
     * Class that search app cache.
     */
    @SuppressLint("StaticFieldLeak")
    public class AppCacheSearchTask extends AsyncTask<Void, String, Void> {
        // Each task keeps the session and start id of its own start command, so a later start
        // neither hands it another session nor lets it stop the service under that start's task.
        public final ShellSession shellSession = CleanerService.this.shellSession;
        public final int startId = CleanerService.this.startId;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground. It broadcasts refresh_app_cache 0 and
            // app_cache_text_view 1 ahead of any result.
            progressIntent.putExtra("refresh_app_cache", 0);
            progressIntent.putExtra("app_cache_text_view", 1);
            sendBroadcast(progressIntent);
        }

        @Override
        public Void doInBackground(Void... voids) {
            publishProgress(getString(R.string.app_cache_searching));

            try {
                // Pauses two seconds after the first message. If interrupted, it only prints the
                // stack trace and the search carries on.
                TimeUnit.MILLISECONDS.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            long cacheSize = 0;
            // The shell expands the two globs to every per-app cache directory under /data/data
            // and under external storage's Android/data. du -s prints one "size<TAB>path" line for
            // each match.
            String command = "du -s " + "/data"
                    + "/data/*/cache " + PathConstants.externalStorageDir
                    + "/Android/data/*/cache ";
            String[] tmp = new String[0];
            String temp = commandExecutor.runShellCommand(command, true, shellSession);
            // A null or empty result leaves tmp empty and leads to the not-found branch.
            if (temp != null && !temp.isEmpty())
                tmp = temp.split("\n");
            Log.v(logTag, Arrays.toString(tmp));

            if (tmp.length != 0) {
                for (String s : tmp) {
                    if (!s.isEmpty()) {
                        // Sums the first tab field of each line, and the code treats that sum as
                        // kilobytes. A line whose first field is not a number makes parseLong
                        // throw, and that ends doInBackground.
                        cacheSize += Long.parseLong(s.split("\t")[0]);
                    }
                }

                // Totals under 1024 count as nothing found. Integer division rounds down: 3145728
                // gives "3 GB", 5000 gives "4 MB", and exactly 1024 fails both earlier tests and
                // gives "1024 KB".
                if (cacheSize >= 1024) {
                    if (cacheSize >= (1024 * 1024)) {
                        publishProgress(getString(R.string.app_cache_found, (cacheSize / 1024 / 1024) + " GB"));
                    } else if (cacheSize > 1024) {
                        publishProgress(getString(R.string.app_cache_found, (cacheSize / 1024) + " MB"));
                    } else if (cacheSize >= 2) {
                        publishProgress(getString(R.string.app_cache_found, cacheSize + " KB"));
                    } else {
                        publishProgress(getString(R.string.app_cache_found, (cacheSize * 1024) + " bytes"));
                    }

                    // Found: sets app_cache_cleaner to 1, and refresh_app_cache keeps the 0 set in
                    // onPreExecute.
                    progressIntent.putExtra("app_cache_cleaner", 1);
                    sendBroadcast(progressIntent);
                } else {
                    publishProgress(getString(R.string.app_cache_not_found));
                    // Not found: refresh_app_cache goes back to 1 and app_cache_cleaner is left
                    // unchanged.
                    progressIntent.putExtra("refresh_app_cache", 1);
                    sendBroadcast(progressIntent);
                }
            } else {
                publishProgress(getString(R.string.app_cache_not_found));
                progressIntent.putExtra("refresh_app_cache", 1);
                sendBroadcast(progressIntent);
            }

            return null;
        }

        @Override
        public void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            // Each publishProgress call passes exactly one message, so only values[0] is used.
            progressIntent.putExtra("app_cache_output", values[0]);

            // Runs on the main thread. It prefixes the message with the current time in "[HH:mm:ss
            // dd-MM-yyyy]" form and writes it to the main log file through this task's own
            // session, before the broadcast.
            @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDateFormat = new SimpleDateFormat("[HH:mm:ss dd-MM-yyyy]", Locale.getDefault());
            commandExecutor.writeTextFileAsRoot(PathConstants.mainLogFile, simpleDateFormat.format(new Date()) + " " + values[0], true, shellSession, false);

            sendBroadcast(progressIntent);
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Teardown order is: close this task's session, remove the notification, then
            // stopSelf(startId). By the platform's rule, that call stops the service only if
            // startId is still the most recent start id.
            DialogUtils.closeSession(shellSession);
            stopForeground(true);
            stopSelf(startId);
        }
    }

    /**
     * Class that cleans app cache
     */
    @SuppressLint("StaticFieldLeak")
    public class AppCacheCleanTask extends AsyncTask<Void, String, Void> {
        public final ShellSession shellSession = CleanerService.this.shellSession;
        public final int startId = CleanerService.this.startId;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... voids) {
            publishProgress(getString(R.string.app_cache_cleaning));

            try {
                // Same two-second pause as the search task. An interrupt is printed and the clean
                // carries on.
                TimeUnit.MILLISECONDS.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            long cacheSize = 0;
            String command = "du -s " + "/data"
                    + "/data/*/cache " + PathConstants.externalStorageDir
                    + "/Android/data/*/cache ";
            String temp = commandExecutor.runShellCommand(command, true, shellSession);
            // Same null and empty guard as the search task, written as a conditional expression.
            String[] tmp = temp == null || temp.isEmpty() ? new String[0] : temp.split("\n");
            Log.v(logTag, Arrays.toString(tmp));

            if (tmp.length != 0) {
                for (String s : tmp) {
                    if (!s.isEmpty()) {
                        cacheSize += Long.parseLong(s.split("\t")[0]);
                    }
                }

                // The delete runs only when the measured total is at least 1024. A smaller total
                // skips rm and reports not found.
                if (cacheSize >= 1024) {
                    StringBuilder scriptBuilder = new StringBuilder();
                    scriptBuilder.append(PathConstants.busyboxPath).append(" rm -rf ");
                    for (String ts : tmp) {
                        if (!ts.isEmpty()) {
                            scriptBuilder.append(ts.split("\t")[1]).append("/* ");
                        }
                    }

                    String script = scriptBuilder.toString();
                    // The script runs in the session on this background thread and
                    // finishes before the size message below is published.
                    commandExecutor.runShellCommand(script, false, shellSession);

                    // The reported amount is the size measured before the delete, formatted with
                    // the same thresholds as the search task.
                    if (cacheSize >= (1024 * 1024)) {
                        publishProgress(getString(R.string.app_cache_cleaned) + " : " + (cacheSize / 1024 / 1024) + " GB");
                    } else if (cacheSize > 1024) {
                        publishProgress(getString(R.string.app_cache_cleaned) + " : " + (cacheSize / 1024) + " MB");
                    } else if (cacheSize >= 2) {
                        publishProgress(getString(R.string.app_cache_cleaned) + " : " + cacheSize + " KB");
                    } else {
                        publishProgress(getString(R.string.app_cache_cleaned) + " : " + (cacheSize * 1024) + " bytes");
                    }
                } else {
                    publishProgress(getString(R.string.app_cache_not_found));
                }
            } else {
                publishProgress(getString(R.string.app_cache_not_found));
            }

            return null;
        }

        @Override
        public void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            progressIntent.putExtra("app_cache_output", values[0]);

            @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDateFormat = new SimpleDateFormat("[HH:mm:ss dd-MM-yyyy]", Locale.getDefault());
            commandExecutor.writeTextFileAsRoot(PathConstants.mainLogFile, simpleDateFormat.format(new Date()) + " " + values[0], true, shellSession, false);

            sendBroadcast(progressIntent);
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // After cleaning, it sets app_cache_cleaner to 0 and refresh_app_cache to 1 and
            // broadcasts them before the session is closed.
            progressIntent.putExtra("app_cache_cleaner", 0);
            progressIntent.putExtra("refresh_app_cache", 1);
            sendBroadcast(progressIntent);
            DialogUtils.closeSession(shellSession);
            stopForeground(true);
            stopSelf(startId);
        }
    }

    /**
     * Class that search junk files
     */
    @SuppressLint("StaticFieldLeak")
    public class JunkFilesSearchTask extends AsyncTask<Void, String, Void> {
        public final ShellSession shellSession = CleanerService.this.shellSession;
        public final int startId = CleanerService.this.startId;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Broadcasts refresh_junk_files 0 and junk_files_text_view 1 on the main thread before
            // the search starts.
            progressIntent.putExtra("refresh_junk_files", 0);
            progressIntent.putExtra("junk_files_text_view", 1);
            sendBroadcast(progressIntent);
        }

        @Override
        public Void doInBackground(Void... voids) {
            publishProgress(getString(R.string.junk_files_searching));

            try {
                TimeUnit.MILLISECONDS.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            long cacheSize = 0;
            // Measures the ANR traces, local tmp, bug reports, tombstones and dropbox directories,
            // plus any .tmp files that the shell glob matches under backup/pending.
            String command = "du -s " + "/data" + "/anr "
                    + "/data" + "/local/tmp "
                    + "/data" + "/bugreports "
                    + "/data" + "/tombstones "
                    + "/data" + "/system/dropbox "
                    + "/data" + "/backup/pending/*.tmp";
            String[] tmp = new String[0];
            String temp = commandExecutor.runShellCommand(command, true, shellSession);
            // Only emptiness is checked here; an empty result leaves tmp empty and leads to not
            // found.
            if (!temp.isEmpty()) tmp = temp.split("\n");

            if (tmp.length != 0) {
                for (String s : tmp) {
                    if (!s.isEmpty()) {
                        // Uses the same kilobyte summing and the same parse rule as the app cache
                        // tasks.
                        cacheSize += Long.parseLong(s.split("\t")[0]);
                    }
                }

                if (cacheSize >= 1024) {
                    if (cacheSize >= (1024 * 1024)) {
                        publishProgress(getString(R.string.junk_files_found, (cacheSize / 1024 / 1024) + " GB"));
                    } else if (cacheSize > 1024) {
                        publishProgress(getString(R.string.junk_files_found, (cacheSize / 1024) + " MB"));
                    } else if (cacheSize >= 2) {
                        publishProgress(getString(R.string.junk_files_found, cacheSize + " KB"));
                    } else {
                        publishProgress(getString(R.string.junk_files_found, (cacheSize * 1024) + " bytes"));
                    }

                    // Found: sets junk_files_cleaner to 1, and refresh_junk_files keeps the 0 set
                    // in onPreExecute.
                    progressIntent.putExtra("junk_files_cleaner", 1);
                    sendBroadcast(progressIntent);
                } else {
                    publishProgress(getString(R.string.junk_files_not_found));
                    // Not found: refresh_junk_files goes back to 1.
                    progressIntent.putExtra("refresh_junk_files", 1);
                    sendBroadcast(progressIntent);
                }
            } else {
                publishProgress(getString(R.string.junk_files_not_found));
                progressIntent.putExtra("refresh_junk_files", 1);
                sendBroadcast(progressIntent);
            }

            return null;
        }

        @Override
        public void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            // Junk messages use their own key, so they do not overwrite app_cache_output on the
            // shared intent.
            progressIntent.putExtra("junk_files_output", values[0]);

            @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDateFormat = new SimpleDateFormat("[HH:mm:ss dd-MM-yyyy]", Locale.getDefault());
            // Each junk message is logged through this task's session with the same timestamp
            // prefix as the app cache tasks.
            commandExecutor.writeTextFileAsRoot(PathConstants.mainLogFile, simpleDateFormat.format(new Date()) + " " + values[0], true, shellSession, false);

            sendBroadcast(progressIntent);
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Same teardown as the other tasks: close the session, drop the notification, then
            // stopSelf for this task's own start id.
            DialogUtils.closeSession(shellSession);
            stopForeground(true);
            stopSelf(startId);
        }
    }

    /**
     * Class that cleans junk files
     */
    @SuppressLint("StaticFieldLeak")
    public class JunkFilesCleanTask extends AsyncTask<Void, String, Void> {
        public final ShellSession shellSession = CleanerService.this.shellSession;
        public final int startId = CleanerService.this.startId;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... voids) {
            publishProgress(getString(R.string.junk_files_cleaning));

            try {
                TimeUnit.MILLISECONDS.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            long cacheSize = 0;
            String command = "du -s " + "/data" + "/anr "
                    + "/data" + "/local/tmp "
                    + "/data" + "/bugreports "
                    + "/data" + "/tombstones "
                    + "/data" + "/system/dropbox "
                    + "/data" + "/backup/pending/*.tmp";
            String temp = commandExecutor.runShellCommand(command, true, shellSession);

            // Unlike the app cache clean, the delete below runs whenever du printed anything,
            // whatever the total. The size check further down only chooses the message.
            if (!temp.isEmpty()) {
                String[] tmp = temp.split("\n");
                for (String s : tmp) {
                    if (!s.isEmpty()) {
                        cacheSize += Long.parseLong(s.split("\t")[0]);
                    }
                }

                StringBuilder rm_command = new StringBuilder();

                // Starts a single rm -rf command that the loop extends with one target per valid
                // du line.
                rm_command.append(PathConstants.busyboxPath).append(" rm -rf ");
                for (String t : tmp) {
                    if (!t.isEmpty()) {
                        String[] fields = t.split("\t");
                        // Only lines with exactly two tab-separated fields are added to the delete
                        // command. Others are logged with their field count and skipped. A
                        // directory is emptied; a matched .tmp file is removed itself.
                        if (fields.length == 2) {
                            rm_command.append(fields[1]).append(fields[1].endsWith(".tmp") ? " " : "/* ");
                        } else
                            Log.v("aux length", fields.length + "");
                    }
                }

                if (rm_command.length() > 0) {
                    rm_command.append("\n");
                    rm_command.append(PathConstants.busyboxPath).append(" rm -f ");
                }

                // Runs the built script in this task's session on the background thread, before
                // any size message is published.
                commandExecutor.runShellCommand(rm_command.toString(), false, shellSession);

                // Reports the size measured before deletion. Totals under 1024 still report not
                // found, even though rm has already run.
                if (cacheSize >= 1024) {
                    if (cacheSize >= (1024 * 1024)) {
                        publishProgress(getString(R.string.junk_files_cleaned) + " : " + (cacheSize / 1024 / 1024) + " GB");
                    } else if (cacheSize > 1024) {
                        publishProgress(getString(R.string.junk_files_cleaned) + " : " + (cacheSize / 1024) + " MB");
                    } else if (cacheSize >= 2) {
                        publishProgress(getString(R.string.junk_files_cleaned) + " : " + cacheSize + " KB");
                    } else {
                        publishProgress(getString(R.string.junk_files_cleaned) + " : " + (cacheSize * 1024) + " bytes");
                    }
                } else {
                    publishProgress(getString(R.string.junk_files_not_found));
                }
            } else {
                publishProgress(getString(R.string.junk_files_not_found));
            }

            return null;
        }

        @Override
        public void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            progressIntent.putExtra("junk_files_output", values[0]);

            @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDateFormat = new SimpleDateFormat("[HH:mm:ss dd-MM-yyyy]", Locale.getDefault());
            commandExecutor.writeTextFileAsRoot(PathConstants.mainLogFile, simpleDateFormat.format(new Date()) + " " + values[0], true, shellSession, false);

            sendBroadcast(progressIntent);
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // When cleaning ends, it resets junk_files_cleaner to 0 and refresh_junk_files to 1
            // and broadcasts them before closing the session and stopping.
            progressIntent.putExtra("junk_files_cleaner", 0);
            progressIntent.putExtra("refresh_junk_files", 1);
            sendBroadcast(progressIntent);
            DialogUtils.closeSession(shellSession);
            stopForeground(true);
            stopSelf(startId);
        }
    }
}
