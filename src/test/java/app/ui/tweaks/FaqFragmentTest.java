/*
 * Opens the FAQ screen and checks that tapping the live support card starts a view intent for the
 * support chat address.
 */
package app.ui.tweaks;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ralrario.lspeedandroid.R;
import com.ralrario.lspeedandroid.activities.MainActivity;
import com.ralrario.lspeedandroid.activities.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FaqFragmentTest {

    @Test
    public void liveSupportCardOpensTheSupportChat() {
        MainActivity activity = Screens.open(R.id.faq);

        activity.findViewById(R.id.live_support).performClick();

        // Robolectric records the intents an activity starts, so the tap's intent can be read back
        // here without opening anything.
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertEquals("https://chat.example/support-group", chat.getDataString());
    }
}
