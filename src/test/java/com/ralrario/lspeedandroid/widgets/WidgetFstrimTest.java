/*
 * Places WidgetFstrim through Robolectric's widget host, taps it, and checks that the trim of the
 * default partitions runs and that the views the widget sends back keep its tap handler.
 * ProviderUpdates forwards provider-wide updateAppWidget calls to every placed widget, so the host
 * sees those views.
 */
package com.ralrario.lspeedandroid.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.widget.RemoteViews;

import com.ralrario.lspeedandroid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.io.File;
import java.nio.file.Files;

import app.core.DeviceTree;
import app.core.PathConstants;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetFstrimTest.ProviderUpdates.class)
public class WidgetFstrimTest {

    /** Robolectric's widget host ignores updates sent to the provider: apply them to its widgets. */
    @Implements(AppWidgetManager.class)
    public static class ProviderUpdates extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // getAppWidgetIds gives every placed widget of this provider, and the id-based
            // overload applies the views to each.
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    @Test
    public void tapTrimsTheChosenPartitionsAndKeepsTheClickHandler() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DeviceTree.reset(context);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
        int widgetId = widgets.createWidget(WidgetFstrim.class, R.layout.widget_fstrim);

        widgets.getViewFor(widgetId).findViewById(R.id.fstrim_widget).performClick();
        // Idling delivers the click broadcast to the widget's receiver.
        shadowOf(Looper.getMainLooper()).idle();
        // the trims run on their own thread, off the receiver's
        File trimLog = new File(PathConstants.trimLogFile);
        // Polls up to 200 rounds of 50 ms, ten seconds, until the trim log holds one line for each
        // of the three default partitions. It checks that the file exists before reading it, so a
        // file not yet written doesn't throw.
        for (int i = 0; i < 200 && !(trimLog.exists() && Files.readAllLines(trimLog.toPath()).size() == 3); i++)
            Thread.sleep(50);

        // the defaults: cache, data and system
        assertEquals(3, Files.readAllLines(new File(PathConstants.trimLogFile).toPath()).size());
        assertTrue(DeviceTree.mainLog().contains("FStrim is running.."));
        // the launcher rebuilds the widget from the views the tap sent
        widgets.reconstructWidgetViewAsIfPhoneWasRotated(widgetId);
        // hasOnClickListeners is only true if the rebuilt views still carry the click
        // PendingIntent.
        assertTrue(widgets.getViewFor(widgetId).findViewById(R.id.fstrim_widget).hasOnClickListeners());
    }
}
