/*
 * Applies the animator duration scale picked in a spinner on the host tweaks fragment. On each
 * selection it first asks the host's permission helper for WRITE_SECURE_SETTINGS if that is
 * missing. It then reads the current scale and writes the string for the chosen position only when
 * it differs from that value. After a write it may show a snackbar naming the new scale, then
 * calls the host's countClick. All state it reads or changes lives in the host fragment.
 */
package app.ui.tweaks;

import android.Manifest;
import android.view.View;
import android.widget.AdapterView;

import com.google.android.material.snackbar.Snackbar;
import com.ralrario.lspeedandroid.R;

import app.util.CommonUtils;

/**
 * Spinner positions 0 to 10 map, in order, to the scale strings 0, 0.1, 0.25, 0.5, 0.75, 1.0,
 * 1.25, 1.5, 2.0, 5.0 and 10.0, so the spinner's entries must keep that order. Any other position
 * changes nothing.
 */
public class AnimatorDurationSelectListener implements AdapterView.OnItemSelectedListener {
    /**
     * The host fragment supplies the permission helper, the tweak helper, the preferences, the
     * string resources and the click counter that every branch uses. It is final, so it stays
     * fixed for the life of the listener.
     */
    public final MainTweaksFragment host;

    public AnimatorDurationSelectListener(MainTweaksFragment host) {
        this.host = host;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // This check runs on every selection, even one that will not change the value. The grant
        // request comes before the read and the write below, and execution goes on to the read
        // whatever grantPermissions does.
        if (!host.permissionHelper.hasSecureSettingsPermission(host.getActivity())) {
            host.permissionHelper.grantPermissions(true, new String[]{Manifest.permission.WRITE_SECURE_SETTINGS});
        }

        // The comparison in each branch is an exact string match on this value. A stored "1" does
        // not equal "1.0", so picking position 5 would still write "1.0", show the snackbar and
        // count a click.
        String current = host.tweakHelper.getAnimatorDurationScale(host.getActivity());
        // Only one branch can match. Position 3 with current "0.25" writes "0.5". Position 3 with
        // current "0.5" matches no branch, so nothing is written, shown or counted when the
        // selection is reapplied with that value already in place.
        if (position == 0 && (!"0".equals(current))) {
            host.tweakHelper.setAnimatorDurationScale(host.getActivity(), "0");
            // The snackbar is shown only while show_toast is on, and an unset preference counts as
            // on. countClick runs regardless.
            if (host.appPreferences.getBoolean("show_toast", true)) {
                CommonUtils.showSnackbar(host, R.string.animator_duration_scale_set, new Object[]{host.getString(R.string.animation_scale_0)}, view, Snackbar.LENGTH_SHORT);
            }
            // countClick comes after the write and the optional snackbar, and only in a branch
            // that actually wrote a new value.
            host.countClick();
        } else if (position == 1 && (!"0.1".equals(current))) {
            host.tweakHelper.setAnimatorDurationScale(host.getActivity(), "0.1");
            if (host.appPreferences.getBoolean("show_toast", true)) {
                CommonUtils.showSnackbar(host, R.string.animator_duration_scale_set, new Object[]{host.getString(R.string.animation_scale_0_1)}, view, Snackbar.LENGTH_SHORT);
            }
            host.countClick();
        } else if (position == 2 && (!"0.25".equals(current))) {
            host.tweakHelper.setAnimatorDurationScale(host.getActivity(), "0.25");
            if (host.appPreferences.getBoolean("show_toast", true)) {
                CommonUtils.showSnackbar(host, R.string.animator_duration_scale_set, new Object[]{host.getString(R.string.animation_scale_0_25)}, view, Snackbar.LENGTH_SHORT);
            }
            host.countClick();
        } else if (position == 3 && (!"0.5".equals(current))) {
            host.tweakHelper.setAnimatorDurationScale(host.getActivity(), "0.5");
            if (host.appPreferences.getBoolean("show_toast", true)) {
                CommonUtils.showSnackbar(host, R.string.animator_duration_scale_set, new Object[]{host.getString(R.string.animation_scale_0_5)}, view, Snackbar.LENGTH_SHORT);
            }
            host.countClick();
        } else if (position == 4 && (!"0.75".equals(current))) {
            host.tweakHelper.setAnimatorDurationScale(host.getActivity(), "0.75");
            if (host.appPreferences.getBoolean("show_toast", true)) {
                CommonUtils.showSnackbar(host, R.string.animator_duration_scale_set, new Object[]{host.getString(R.string.animation_scale_0_75)}, view, Snackbar.LENGTH_SHORT);
            }
            host.countClick();
        } else if (position == 5 && (!"1.0".equals(current))) {
            host.tweakHelper.setAnimatorDurationScale(host.getActivity(), "1.0");
            if (host.appPreferences.getBoolean("show_toast", true)) {
                CommonUtils.showSnackbar(host, R.string.animator_duration_scale_set, new Object[]{host.getString(R.string.animation_scale_1)}, view, Snackbar.LENGTH_SHORT);
            }
            host.countClick();
        } else if (position == 6 && (!"1.25".equals(current))) {
            host.tweakHelper.setAnimatorDurationScale(host.getActivity(), "1.25");
            if (host.appPreferences.getBoolean("show_toast", true)) {
                CommonUtils.showSnackbar(host, R.string.animator_duration_scale_set, new Object[]{host.getString(R.string.animation_scale_1_25)}, view, Snackbar.LENGTH_SHORT);
            }
            host.countClick();
        } else if (position == 7 && (!"1.5".equals(current))) {
            host.tweakHelper.setAnimatorDurationScale(host.getActivity(), "1.5");
            if (host.appPreferences.getBoolean("show_toast", true)) {
                CommonUtils.showSnackbar(host, R.string.animator_duration_scale_set, new Object[]{host.getString(R.string.animation_scale_1_5)}, view, Snackbar.LENGTH_SHORT);
            }
            host.countClick();
        } else if (position == 8 && (!"2.0".equals(current))) {
            host.tweakHelper.setAnimatorDurationScale(host.getActivity(), "2.0");
            if (host.appPreferences.getBoolean("show_toast", true)) {
                CommonUtils.showSnackbar(host, R.string.animator_duration_scale_set, new Object[]{host.getString(R.string.animation_scale_2)}, view, Snackbar.LENGTH_SHORT);
            }
            host.countClick();
        } else if (position == 9 && (!"5.0".equals(current))) {
            host.tweakHelper.setAnimatorDurationScale(host.getActivity(), "5.0");
            if (host.appPreferences.getBoolean("show_toast", true)) {
                CommonUtils.showSnackbar(host, R.string.animator_duration_scale_set, new Object[]{host.getString(R.string.animation_scale_5)}, view, Snackbar.LENGTH_SHORT);
            }
            host.countClick();
        } else if (position == 10 && (!"10.0".equals(current))) {
            host.tweakHelper.setAnimatorDurationScale(host.getActivity(), "10.0");
            if (host.appPreferences.getBoolean("show_toast", true)) {
                CommonUtils.showSnackbar(host, R.string.animator_duration_scale_set, new Object[]{host.getString(R.string.animation_scale_10)}, view, Snackbar.LENGTH_SHORT);
            }
            host.countClick();
        }
    }

    /**
     * Left empty, so losing the selection keeps the current scale and does not touch the click
     * count.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
