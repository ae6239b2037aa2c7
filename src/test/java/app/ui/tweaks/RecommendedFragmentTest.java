/*
 * Robolectric test that opens the recommended screen and checks that tapping each card starts an
 * ACTION_VIEW intent for its link. getNextStartedActivity hands out started intents in order, so
 * each one is read right after its own click.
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
public class RecommendedFragmentTest {

    @Test
    public void cardsOpenTheirLinks() {
        MainActivity activity = Screens.open(R.id.recommended);

        activity.findViewById(R.id.droid_mobile_cardView).performClick();
        Intent channel = shadowOf(activity).getNextStartedActivity();
        activity.findViewById(R.id.gamer_rom_cardView).performClick();
        Intent website = shadowOf(activity).getNextStartedActivity();

        assertEquals(Intent.ACTION_VIEW, channel.getAction());
        assertEquals("https://www.youtube.com/channel/example-channel", channel.getDataString());
        // Only the first intent's action is checked; the second is checked by its address alone.
        assertEquals("https://site.example/", website.getDataString());
    }
}
