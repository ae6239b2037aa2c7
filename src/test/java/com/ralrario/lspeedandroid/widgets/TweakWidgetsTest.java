/*
 * Places the app's boost, monochrome and screen-off widgets through Robolectric's
 * ShadowAppWidgetManager, taps their buttons and checks what each does to DeviceTree files, secure
 * settings, toasts and the main log. The WidgetHost shadow, installed by @Config, forwards
 * provider-wide updateAppWidget calls to every placed widget, so the views a receiver sends after
 * a tap reach the host. tap clicks the button, idles the main looper for the broadcast, rebuilds
 * the widget from its last views and asserts that the button still has a click listener.
 */
package com.ralrario.lspeedandroid.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.RemoteViews;

import com.ralrario.lspeedandroid.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

import app.core.DeviceTree;

/**
 * The boost, monochrome and screen-off home-screen widgets, placed and tapped as on a launcher.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TweakWidgetsTest.WidgetHost.class)
public class TweakWidgetsTest {

    /** The system's update by provider, which Robolectric leaves out: every placed widget of it. */
    @Implements(AppWidgetManager.class)
    public static class WidgetHost extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // getAppWidgetIds gives every placed widget of this provider, and the id-based
            // overload applies the views to each of them.
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    private Context context;
    private ShadowAppWidgetManager widgets;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        DeviceTree.reset(context);
        widgets = shadowOf(AppWidgetManager.getInstance(context));
    }

    /**
     * Taps the widget's button and lets the broadcast arrive; the widget, rebuilt from what it
     * last sent (as after a rotation), keeps its handler.
     */
    private void tap(int widgetId, int buttonId) {
        // performClick fires the PendingIntent set on the button, which queues the widget's
        // broadcast.
        widgets.getViewFor(widgetId).findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        widgets.reconstructWidgetViewAsIfPhoneWasRotated(widgetId);
        View button = widgets.getViewFor(widgetId).findViewById(buttonId);
        assertNotNull(shadowOf(button).getOnClickListener());
    }

    @Test
    public void boostWidgetDropsCachesToastsAndLogsOnEveryTap() throws Exception {
        // 1024000 kB available is 1000 MB at 1024 kB per MB. Nothing changes these values across
        // the drop, so the amount freed is 0 MB.
        DeviceTree.write("/proc/meminfo", "MemTotal: 2048000 kB\nMemFree: 1024000 kB\nMemAvailable: 1024000 kB\n");
        // Seeded so the boost's write of 1 can be read back.
        DeviceTree.write("/proc/sys/vm/shrink_memory", "0");
        int id = widgets.createWidget(WidgetBoost.class, R.layout.widget_boost);
        for (int i = 0; i < 2; i++) {
            // Reset before every tap, so reading 3 afterwards proves this tap wrote it, not the
            // one before.
            DeviceTree.write("/proc/sys/vm/drop_caches", "0");
            tap(id, R.id.boost_widget);
            assertEquals("3", DeviceTree.read("/proc/sys/vm/drop_caches"));
        }
        assertEquals("1", DeviceTree.read("/proc/sys/vm/shrink_memory"));
        assertEquals("0 MB freed, 1000 MB free", ShadowToast.getTextOfLatestToast());
        // The '] ' before the text means the message follows a bracketed prefix on its main-log
        // line.
        assertTrue(DeviceTree.mainLog().contains("] 0 MB freed, 1000 MB free"));
    }

    @Test
    public void monochromeWidgetTogglesTheDaltonizer() {
        int id = widgets.createWidget(WidgetMonochrome.class, R.layout.widget_monochrome);
        tap(id, R.id.monochrome_widget);
        // -5 as the default tells an unset key apart from any value the widget writes.
        assertEquals(1, Settings.Secure.getInt(context.getContentResolver(), "accessibility_display_daltonizer_enabled", -5));
        // Daltonizer mode 0 is monochromacy in Android's accessibility settings.
        assertEquals(0, Settings.Secure.getInt(context.getContentResolver(), "accessibility_display_daltonizer", -5));

        tap(id, R.id.monochrome_widget);
        assertEquals(0, Settings.Secure.getInt(context.getContentResolver(), "accessibility_display_daltonizer_enabled", -5));
        // -1 is the daltonizer's disabled mode, so the second tap undoes both keys.
        assertEquals(-1, Settings.Secure.getInt(context.getContentResolver(), "accessibility_display_daltonizer", -5));
    }

    @Test
    public void screenOffWidgetKeepsItsButtonAfterATap() {
        // The stand-in has no `input` tool, so the power key press itself is not seen here.
        int id = widgets.createWidget(WidgetScreenOff.class, R.layout.widget_screen_off);
        // Two taps: the second clicks the button rebuilt from the views the first tap sent, so it
        // proves those views kept the click handler.
        tap(id, R.id.screen_off_widget);
        tap(id, R.id.screen_off_widget);
    }
}
