/*
 * Robolectric checks of the About screen. They cover the version text, the share intent from the
 * invite button, the view intent each link card starts, the changelog dialog and the toasts shown
 * on long press. Each test gets the screen from Screens.open in setUp, clicks views, then reads
 * what the shadow activity, dialog or toast recorded.
 */
package app.ui.tweaks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.ralrario.lspeedandroid.R;
import com.ralrario.lspeedandroid.activities.MainActivity;
import com.ralrario.lspeedandroid.activities.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AboutFragmentTest {

    private MainActivity activity;

    @Before
    public void setUp() {
        // A new activity for each test, so intents queued by one test are never read by the other.
        activity = Screens.open(R.id.about);
    }

    @Test
    public void showsTheVersionInvitesFriendsAndEveryCardOpensItsLink() {
        assertEquals("v2.1.1", ((TextView) activity.findViewById(R.id.version_name)).getText().toString());
        // getNextStartedActivity pops the oldest unread intent, so each click is read right after
        // it; otherwise later checks would see the wrong intent.
        activity.findViewById(R.id.invite_friends).performClick();
        Intent invite = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, invite.getAction());
        // Only the start of the shared text is pinned to invite_text, so anything appended after
        // it is free to change.
        assertTrue(invite.getStringExtra(Intent.EXTRA_TEXT).startsWith(activity.getString(R.string.invite_text)));

        // Each row pairs a card's view id with the exact URI its click must open.
        Object[][] links = {
                {R.id.paget96, "https://forum.example/member.php?u=100000"},
                {R.id.alda, "https://forum.example/member.php?u=100001"},
                {R.id.f4, "https://forum.example/member.php?u=100002"},
                {R.id.peter, "https://forum.example/member.php?u=100003"},
                {R.id.christoffer, "https://forum.example/member.php?u=1001"},
                {R.id.debuffer, "https://forum.example/member.php?u=1002"},
                {R.id.senthil360, "https://forum.example/member.php?u=1003"},
                {R.id.xda_lspeed, "https://forum.example/apps/tweaks-app"},
                {R.id.reddit, "https://www.reddit.com/r/SampleTuner"},
                {R.id.facebook_lspeed, "https://www.facebook.com/SampleTuner"},
                {R.id.betaVersion, "https://t.me/example_group"},
                {R.id.translation, "https://forum.xda-developers.com/apps/l-speed/translating-help-translating-l-speed-t3587252"},
        };
        // Every click is read at once, so the order of the rows does not matter.
        for (Object[] link : links) {
            activity.findViewById((Integer) link[0]).performClick();
            Intent opened = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            // getDataString compares the whole URI, so any change to a path or query fails here.
            assertEquals(link[1], opened.getDataString());
        }
    }

    @Test
    public void changelogDialogAndLongPressToasts() {
        // The changelog dialog must show changelog_list unchanged in the standard message view.
        activity.findViewById(R.id.changelog).performClick();
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.changelog_list), message.getText().toString());

        // Only these six cards are checked for a long-press toast.
        Object[][] toasts = {
                {R.id.paget96, "ok ok"},
                {R.id.alda, "tlayudas con quesillo :P"},
                {R.id.f4, "¯\\_(ツ)_/¯"},
                {R.id.peter, "Stop poking meeeee!"},
                {R.id.christoffer, "Creates dominating and bone crushing perfection on a daily rate since year 1993."},
                {R.id.debuffer, "Have you thanked your breath for being alive today?"},
        };
        for (Object[] toast : toasts) {
            // Each press replaces the latest toast, which is read before the next press.
            activity.findViewById((Integer) toast[0]).performLongClick();
            assertEquals(toast[1], ShadowToast.getTextOfLatestToast());
        }
    }
}
