/*
 * Checks that a boot-completed broadcast makes the app start BootService only while apply_on_boot
 * in app_preferences is true or unset. Each broadcast is delivered by idling the main looper, and
 * the service it starts is read back from the application's shadow.
 */
package com.ralrario.lspeedandroid.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ralrario.lspeedandroid.services.BootService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest {

    @Test
    public void bootCompletedStartsBootServiceOnlyWhenApplyOnBootIsOn() {
        Application context = RuntimeEnvironment.getApplication();

        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        // No preference has been written yet, so this start shows that a missing apply_on_boot
        // counts as on.
        assertEquals(BootService.class.getName(), shadowOf(context).getNextStartedService().getComponent().getClassName());

        context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE).edit().putBoolean("apply_on_boot", false).commit();
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedService removes what it returns, so the first assertion used up the
        // earlier start and null here means the second broadcast started nothing.
        assertNull(shadowOf(context).getNextStartedService());
    }
}
