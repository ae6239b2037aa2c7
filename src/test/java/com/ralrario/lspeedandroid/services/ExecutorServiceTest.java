/*
 * Starts ExecutorService with an explicit intent whose tweak extra names entropy_light, and checks
 * three things: the tweak is applied, the service stops itself afterwards, and the manifest
 * exports it so components outside the app can start it.
 */
package com.ralrario.lspeedandroid.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.DeviceTree;
import app.core.PathConstants;

@RunWith(RobolectricTestRunner.class)
public class ExecutorServiceTest {

    @Test
    public void explicitIntentRunsTheNamedTweakThenStops() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        DeviceTree.reset(context);
        // Seeded with 0 so the 64 read back can only be the tweak's write.
        DeviceTree.write(PathConstants.randomReadWakeupPath, "0");
        ComponentName executor = new ComponentName(context, ExecutorService.class);
        Intent intent = new Intent().setComponent(executor).putExtra("tweak", "entropy_light");

        // The tweak has run by the time startCommand returns, since the assertions follow without
        // any waiting.
        ExecutorService service = Robolectric.buildService(ExecutorService.class, intent).create().startCommand(0, 1).get();

        assertEquals("64", DeviceTree.read(PathConstants.randomReadWakeupPath));
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(context.getPackageManager().getServiceInfo(executor, 0).exported);
    }
}
