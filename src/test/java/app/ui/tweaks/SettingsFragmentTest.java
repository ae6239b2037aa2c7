/*
 * Robolectric tests of the settings screen: each switch and spinner writes app_preferences, the
 * test button starts BootService, and changing the language or theme recreates the screen. Stored
 * values are read after idling the main looper, so the handlers have run.
 */
package app.ui.tweaks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.ralrario.lspeedandroid.R;
import com.ralrario.lspeedandroid.activities.Screens;
import com.ralrario.lspeedandroid.services.BootService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    private AppCompatActivity activity;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        activity = Screens.open(R.id.settings);
        prefs = activity.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
    }

    @Test
    public void switchesAndBootDelayAreStoredAndTheTestButtonStartsBootService() {
        // One click flips each switch from its default, so notifications, toasts and apply on boot
        // read false and Fahrenheit reads true. The show_toast_and_snack switch is stored under
        // the key show_toast.
        for (int id : new int[]{R.id.boost_scheduler_notification, R.id.fstrim_scheduler_notification,
                R.id.show_toast_and_snack, R.id.show_fahrenheit, R.id.apply_on_boot, R.id.test_boot_service})
            activity.findViewById(id).performClick();
        ((Spinner) activity.findViewById(R.id.boot_delay)).setSelection(5);
        Screens.idle();

        assertFalse(prefs.getBoolean("boost_scheduler_notification", true));
        assertFalse(prefs.getBoolean("fstrim_scheduler_notification", true));
        assertFalse(prefs.getBoolean("show_toast", true));
        assertTrue(prefs.getBoolean("show_fahrenheit", false));
        assertFalse(prefs.getBoolean("apply_on_boot", true));
        // Position 5 of the delay spinner is stored as the int 5.
        assertEquals(5, prefs.getInt("boot_service_delay", 2));
        assertEquals(BootService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void forceEnglishIsStoredAndTheAppIsShownInEnglishFromThenOn() {
        activity.findViewById(R.id.force_english).performClick();
        Screens.idle();

        assertTrue(prefs.getBoolean("force_english", false));
        // Forcing English destroys the activity, and the next screen opened uses the English
        // locale.
        assertTrue(activity.isDestroyed());
        assertEquals(Locale.ENGLISH, Screens.open(0).getResources().getConfiguration().getLocales().get(0));
    }

    @Test
    public void lightThemeIsStoredOnTheFirstVisitAndTheScreenRecreated() {
        ((Spinner) activity.findViewById(R.id.theme)).setSelection(0);
        Screens.idle();

        // Position 0 stores "light", and the screen is recreated to apply it.
        assertEquals("light", prefs.getString("theme", null));
        assertTrue(activity.isDestroyed());
    }
}
