/*
 * Turns the Wi-Fi watchdog on or off through the display fragment's shell helper to match the
 * switch, then calls the fragment's countClick.
 */
package app.ui.tweaks;

import android.widget.CompoundButton;

public class FragmentCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final DisplayFragment fragment;

    public FragmentCheckedChangeListener(DisplayFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        fragment.shell.setWifiWatchdogOn(fragment.getActivity(), isChecked);
        fragment.countClick();
    }
}
