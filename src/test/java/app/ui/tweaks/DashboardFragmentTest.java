/*
 * Opens the dashboard with Robolectric, after setting a blank build device and the model "Pixel 3"
 * and writing a kernel version into the device tree, and checks what the device, CPU and kernel
 * text views show.
 */
package app.ui.tweaks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.ralrario.lspeedandroid.R;
import com.ralrario.lspeedandroid.activities.MainActivity;
import com.ralrario.lspeedandroid.activities.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import app.core.DeviceTree;

@RunWith(RobolectricTestRunner.class)
public class DashboardFragmentTest {

    @Test
    public void showsDeviceFieldsCpuInfoAndKernelVersion() throws Exception {
        ShadowBuild.setDevice("");
        ShadowBuild.setModel("Pixel 3");
        MainActivity activity = Screens.open(R.id.dashboard);
        // The kernel version is written only after the activity opens, and the dashboard is then
        // selected again so it reads this file instead of the tree it opened with.
        DeviceTree.write("/proc/version", "Linux version 4.19.81-lspeed");
        Screens.select(activity, R.id.dashboard);

        String device = ((TextView) activity.findViewById(R.id.device_info)).getText().toString();
        // the empty device field shows as unknown
        assertTrue(device.startsWith(activity.getString(R.string.unknown) + "Model: Pixel 3"));
        assertTrue(((TextView) activity.findViewById(R.id.cpu_info)).getText().toString().contains("processor"));
        // The kernel view must show the file's text unchanged, without trimming or reformatting.
        assertEquals("Linux version 4.19.81-lspeed",
                ((TextView) activity.findViewById(R.id.kernel_information)).getText().toString());
    }
}
