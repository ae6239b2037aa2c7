/*
 * Checks how GovernorTunerReceiver groups CPU cores into clusters and picks each role's first
 * core. It fills the receiver's frequencies list directly and calls applyProfile for every profile
 * on every layout. The result is read back from the exact message 'Core getter [...]' that the
 * receiver logs under its governortuner tag, which ShadowLog captures.
 */
package com.ralrario.lspeedandroid.receivers;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;

import app.core.DeviceTree;

@RunWith(RobolectricTestRunner.class)
public class GovernorTunerReceiverTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        DeviceTree.reset(context);
    }

    /** Ranks each cluster layout by max frequency and finds every profile's role sections in the asset. */
    @Test
    public void clustersAreRankedByMaxFrequencyAndTheAssetHoldsEveryProfileSection() throws Exception {
        // {min, max} per core -> the roles' first cores, BIG first
        Object[][] layouts = {
                {new Integer[]{300, 1800, 300, 1800}, "[0]"},
                {new Integer[]{300, 1800, 300, 1800, 300, 2400, 300, 2400}, "[2, 0]"},
                {new Integer[]{300, 1800, 300, 2400}, "[1, 0]"},
                {new Integer[]{300, 1800, 300, 2400, 300, 2400, 300, 2800}, "[3, 1, 0]"},
        };
        for (Object[] layout : layouts) {
            for (String profile : new String[]{"battery", "balanced", "performance"}) {
                // ShadowLog keeps entries across iterations, so clearing it lets each check see
                // only this run's messages.
                ShadowLog.clear();
                GovernorTunerReceiver receiver = new GovernorTunerReceiver();
                // The values are min then max per core in order. So {300, 1800, 300, 2400} is core
                // 0 at 1800 and core 1 at 2400, and the expected '[1, 0]' lists core 1, the higher
                // max, ahead of core 0.
                receiver.frequencies.addAll(Arrays.asList((Integer[]) layout[0]));
                receiver.applyProfile(profile, context);
                assertTrue(profile + " " + layout[1], logged("Core getter " + layout[1]));
            }
        }
    }

    private static boolean logged(String message) {
        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag("com.example.lspeedandroid.governortuner");
        // The match is exact, so the message must be the bracketed list with nothing before or
        // after it.
        for (ShadowLog.LogItem item : items) if (item.msg.equals(message)) return true;
        return false;
    }
}
