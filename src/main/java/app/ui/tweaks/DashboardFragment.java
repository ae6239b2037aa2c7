/*
 * Fills the dashboard with CPU information from a plain file read, the kernel version from a root
 * read, and a device summary built from android.os.Build fields. Everything is read once in
 * onViewCreated, and nothing refreshes it afterwards. The fragment turns on its options menu but
 * hides the reset-to-default item.
 */
package app.ui.tweaks;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrario.lspeedandroid.R;

import app.core.PathConstants;
import app.core.ScriptFragment;
import app.core.SystemTweaker;

/**
 * Displays device, CPU and kernel information.
 */
public class DashboardFragment extends ScriptFragment {
    public TextView deviceInfo, cpuInfo, kernelInfo;
    public SystemTweaker sysInfo = new SystemTweaker();

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        getActivity().setTitle(R.string.dashboard);
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.fragment_dashboard, container, false);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.action_reset_default).setVisible(false);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views are looked up on the activity rather than on the fragment's own view, so these ids
        // must be unique across the activity's view hierarchy.
        deviceInfo = getActivity().findViewById(R.id.device_info);
        cpuInfo = getActivity().findViewById(R.id.cpu_info);
        kernelInfo = getActivity().findViewById(R.id.kernel_information);

        Context context = getActivity();
        String brand, device, hardware, id, manufacturer, model, cpuInfoText, version;

        cpuInfoText = sysInfo.readFile(PathConstants.cpuinfoPath);
        // An empty read shows the localized "unknown" text instead of a blank field. The kernel
        // version below uses the same fallback.
        cpuInfo.setText(cpuInfoText.isEmpty() ? context.getString(R.string.unknown) : cpuInfoText);

        version = sysInfo.readFileAsRoot(PathConstants.versionPath, true, false);
        kernelInfo.setText(version.isEmpty() ? context.getString(R.string.unknown) : version);

        brand = Build.BRAND;
        device = Build.DEVICE;
        hardware = Build.HARDWARE;
        id = Build.ID;
        manufacturer = Build.MANUFACTURER;
        model = Build.MODEL;

        // Each Build field is formatted into its own labelled resource string and appended with no
        // separator, so any line breaks must come from those resources. An empty field is replaced
        // by the bare "unknown" text, without its label.
        String deviceInfoText = new StringBuilder()
                .append(device.isEmpty() ? context.getString(R.string.unknown) : context.getString(R.string.device, device))
                .append(model.isEmpty() ? context.getString(R.string.unknown) : context.getString(R.string.device_model, model))
                .append(manufacturer.isEmpty() ? context.getString(R.string.unknown) : context.getString(R.string.manufacturer, manufacturer))
                .append(brand.isEmpty() ? context.getString(R.string.unknown) : context.getString(R.string.brand, brand))
                .append(hardware.isEmpty() ? context.getString(R.string.unknown) : context.getString(R.string.hardware, hardware))
                .append(id.isEmpty() ? context.getString(R.string.unknown) : context.getString(R.string.id, id))
                .toString();

        deviceInfo.setText(deviceInfoText);

    }
}
