/*
 * Starts BootService once the device finishes booting, unless the apply_on_boot preference, true
 * by default, is off.
 */
package com.ralrario.lspeedandroid.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.ralrario.lspeedandroid.services.BootService;

//Boot on receiver
public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences sharedPref = context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()))
            if (sharedPref.getBoolean("apply_on_boot", true))
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    context.startForegroundService(new Intent(context, BootService.class));
                else context.startService(new Intent(context, BootService.class));
    }
}
