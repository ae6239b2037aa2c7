/*
 * Runs SystemTweaker against the scratch device tree under Robolectric. The tests check that a
 * root write lands in the tree and reads back, that a non-root shell can read but reports no uid
 * 0, and that a closed session executes nothing. setUp resets the tree and the shared sessions
 * before every test, so no state carries over.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.helper.DialogUtils;

@RunWith(RobolectricTestRunner.class)
public class SystemTweakerTest {

    private final SystemTweaker tweaker = new SystemTweaker();

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DeviceTree.reset(context);
    }

    @Test
    public void rootWriteLandsOnTheDeviceAndReadsBack() throws Exception {
        DeviceTree.write("/proc/sys/vm/swappiness", "60");
        // Starting from 60 means that reading back 10 proves the write happened, rather than
        // finding the old value.
        tweaker.writeTextFileAsRoot("/proc/sys/vm/swappiness", "10", false, true, false);

        assertEquals("10", DeviceTree.read("/proc/sys/vm/swappiness"));
        assertEquals("10", tweaker.readFileAsRoot("/proc/sys/vm/swappiness", true, true));
        assertTrue(DialogUtils.requestRoot(true));
    }

    @Test
    public void nonRootSessionReadsButIsNotRoot() throws Exception {
        DeviceTree.write("/proc/version", "Linux version 4.19");

        assertEquals("Linux version 4.19", tweaker.runShellCommand("cat /proc/version", false, false));
        assertFalse(tweaker.runShellCommand("id", false, false).contains("uid=0"));
    }

    @Test
    public void closedSessionRunsNothing() {
        ShellSession session = DialogUtils.openSession(true);
        DialogUtils.closeSession(session);

        // Checking for the file afterwards shows the command never reached a shell, not merely
        // that its output was dropped.
        assertEquals("", tweaker.runShellCommand("touch /ran", true, session));
        assertFalse(DeviceTree.file("/ran").exists());
    }
}
