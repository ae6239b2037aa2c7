/*
 * Checks the GPU tuner fragment: the GPU info text, the optimizer spinner, four render switches,
 * the help dialogs and the static applyGpuTweak path used for boot keys. GPU info comes from the
 * GetGpuInfo activity, whose renderer is driven here with a proxy GL10 so the fragment can then
 * show what it read. As on the other screens, open() writes DeviceTree files before the drawer
 * entry is selected, and select() and click() idle the main looper so listeners have run before
 * each assert.
 */
package app.ui.tweaks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralrario.lspeedandroid.R;
import com.ralrario.lspeedandroid.activities.GetGpuInfo;
import com.ralrario.lspeedandroid.activities.MainActivity;
import com.ralrario.lspeedandroid.activities.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

import app.core.DeviceTree;

/** The GPU tuner screen (drawer "GPU tuner") on the phone stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GpuTunerFragmentTest {

    /**
     * The devfreq governor node, seeded as "msm-adreno-tz" so the optimizer's writes show as
     * changes.
     */
    private static final String GPU_GOVERNOR = "/sys/class/kgsl/kgsl-3d0/devfreq/governor";
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Files come in {path, text} pairs and are written after the activity starts but before the
     * GPU entry is selected.
     */
    private GpuTunerFragment open(String... files) throws Exception {
        MainActivity activity = Screens.open(0);
        for (int i = 0; i < files.length; i += 2) DeviceTree.write(files[i], files[i + 1]);
        Screens.select(activity, R.id.gpu_tuner);
        return Screens.current(activity);
    }

    private SharedPreferences actScripts() {
        return app.getSharedPreferences("act_scripts", Context.MODE_PRIVATE);
    }

    /** Picks a spinner entry as a tap in its list does: the selection reaches the listener on layout. */
    private static void select(Spinner spinner, int position) {
        spinner.setSelection(position, false);
        Screens.idle();
    }

    private static void click(View view) {
        view.performClick();
        Screens.idle();
    }

    @Test
    public void showsTheGpuThatGetGpuInfoRead() throws Exception {
        // setup() takes the probe activity through create, start and resume.
        GetGpuInfo probe = Robolectric.buildActivity(GetGpuInfo.class).setup().get();
        // The GL driver's answers, as the GL thread gets them once its surface exists
        GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class},
                (proxy, method, args) -> !method.getName().equals("glGetString") ? null
                        : (Integer) args[0] == GL10.GL_VENDOR ? "Qualcomm"
                        : (Integer) args[0] == GL10.GL_RENDERER ? "Adreno (TM) 640" : "OpenGL ES 3.2");
        // Calling onSurfaceCreated directly does what the GL thread would; the probe finishes
        // itself once it has read the strings.
        probe.new GpuInfoRenderer().onSurfaceCreated(gl, null);
        assertTrue(probe.isFinishing());

        // The fragment opened after the probe has finished shows the three strings, one per line.
        GpuTunerFragment fragment = open();
        assertEquals("Vendor: Qualcomm\nRenderer: Adreno (TM) 640\nVersion: OpenGL ES 3.2",
                fragment.gpuInfoView.getText().toString());
    }

    @Test
    public void gpuOptimizerRunsItsScriptAndDefaultOnlyStores() throws Exception {
        GpuTunerFragment fragment = open(GPU_GOVERNOR, "msm-adreno-tz");

        // Position 3 is the performance profile: it writes "performance" to the governor and
        // stores the same name.
        select(fragment.optimizerSpinner, 3);
        assertEquals("performance", DeviceTree.read(GPU_GOVERNOR));
        assertEquals("performance", actScripts().getString("gpu_optimizer", null));

        // Position 0 stores "default" but writes nothing, so the governor keeps "performance".
        select(fragment.optimizerSpinner, 0);
        assertEquals("default", actScripts().getString("gpu_optimizer", null));
        assertEquals("performance", DeviceTree.read(GPU_GOVERNOR));
    }

    @Test
    public void switchesStoreTheirStateAndForceGpuRenderingRunsBothWays() throws Exception {
        GpuTunerFragment fragment = open();
        // These three switches store "enabled" when turned on and remove their key when turned
        // off.
        View[] oneWay = {fragment.renderOpenglesSwitch, fragment.useOpenglSkiaSwitch, fragment.optimizeBuffersSwitch};
        String[] keys = {"render_opengles_using_the_gpu", "use_opengl_skia", "optimize_buffers"};
        for (int i = 0; i < oneWay.length; i++) {
            click(oneWay[i]);
            assertEquals("enabled", actScripts().getString(keys[i], null));
            click(oneWay[i]);
            assertNull(actScripts().getString(keys[i], null));
        }
        // Force GPU rendering instead keeps its key in both states, "enabled" or "disabled", and a
        // freshly opened screen shows the switch in the stored state.
        click(fragment.forceGpuRenderingSwitch);
        assertEquals("enabled", actScripts().getString("force_gpu_rendering", null));
        assertTrue(open().forceGpuRenderingSwitch.isChecked());

        // A new screen is opened so this click turns the already checked switch off.
        fragment = open();
        click(fragment.forceGpuRenderingSwitch);
        assertEquals("disabled", actScripts().getString("force_gpu_rendering", null));
        assertFalse(open().forceGpuRenderingSwitch.isChecked());
    }

    @Test
    public void explanationsOpenTheirDialogs() throws Exception {
        GpuTunerFragment fragment = open();
        // Each help button is paired with the string its dialog must show.
        Object[][] buttons = {
                {fragment.gpuOptimizerHelp, R.string.gpu_optimizer_explanation},
                {fragment.renderOpenglesHelp, R.string.render_opengles_using_the_gpu_explanation},
                {fragment.useOpenglSkiaHelp, R.string.use_opengl_skia_explanation},
                {fragment.optimizeBuffersHelp, R.string.optimize_buffers_explanation},
                {fragment.forceGpuRenderingHelp, R.string.force_gpu_rendering_explanation}};
        for (Object[] button : buttons) {
            click((View) button[0]);
            TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
            assertEquals(app.getString((Integer) button[1]), message.getText().toString());
        }
    }

    @Test
    public void bootKeysReapplyTheGpuTweaks() throws Exception {
        // After the reset only the governor node exists, so only the optimizer key has a file to
        // change.
        DeviceTree.reset(app);
        DeviceTree.write(GPU_GOVERNOR, "msm-adreno-tz");

        // power_saving writes "powersave" to the governor.
        assertTrue(GpuTunerFragment.applyGpuTweak("gpu_optimizer_power_saving", app));
        // force_gpu_rendering is stored as enabled / disabled: boot tries key_value first
        assertTrue(GpuTunerFragment.applyGpuTweak("force_gpu_rendering_enabled", app));
        // Both stored states of force_gpu_rendering are valid boot keys and return true.
        assertTrue(GpuTunerFragment.applyGpuTweak("force_gpu_rendering_disabled", app));
        // The default optimizer applies nothing and returns false.
        assertFalse(GpuTunerFragment.applyGpuTweak("gpu_optimizer_default", app));

        assertEquals("powersave", DeviceTree.read(GPU_GOVERNOR));
    }
}
