/*
 * Applies the transition animation scale picked in a spinner on the host tweaks fragment. Each
 * selection first requests WRITE_SECURE_SETTINGS through the host's permission helper when that
 * permission is absent. It then reads the current scale and writes the selected string only if it
 * differs. After a write it may show a snackbar naming the new scale and then calls countClick.
 * The flow matches the animator duration listener but works on a different setting and a different
 * snackbar message, and all state belongs to the host fragment.
 */
package app.ui.tweaks;

import android.Manifest;
import android.view.View;
import android.widget.AdapterView;

import com.google.android.material.snackbar.Snackbar;
import com.ralrario.lspeedandroid.R;

import app.util.CommonUtils;

/**
 * Maps spinner positions 0 to 10 to the transition animation scale strings 0, 0.1, 0.25, 0.5, 0.75,
 * 1.0, 1.25, 1.5, 2.0, 5.0 and 10.0. This order must match the spinner's entries. Any other
 * position does nothing.
 */
public class TransitionAnimationScaleSelectListener implements AdapterView.OnItemSelectedListener {
    /**
     * The host provides the permission helper, the tweak helper, the preferences, the strings and
     * the click counter used by every branch. Because it is final, one listener always serves one
     * fragment.
     */
    public final MainTweaksFragment host;

    public TransitionAnimationScaleSelectListener(MainTweaksFragment host) {
        this.host = host;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // The check runs on every selection, including ones that will not write. The read below
        // follows whatever grantPermissions does.
        if (!host.permissionHelper.hasSecureSettingsPermission(host.getActivity())) {
            host.permissionHelper.grantPermissions(true, new String[]{Manifest.permission.WRITE_SECURE_SETTINGS});
        }

        // Each branch compares against this value as an exact string. A stored "2" does not equal
        // "2.0", so picking position 8 still writes "2.0", shows the snackbar and counts a click.
        String current = host.tweakHelper.getTransitionAnimationScale(host.getActivity());
        // Branches are exclusive. Position 0 with current "1.0" writes "0". Position 0 with
        // current "0" matches no branch, so reapplying the selection with the value already set
        // leaves the setting, the snackbar and the click count untouched.
        if (position == 0 && (!"0".equals(current))) {
            host.tweakHelper.setTransitionAnimationScale(host.getActivity(), "0");
            // The snackbar depends on the show_toast preference, which counts as on when unset.
            // countClick runs either way.
            if (host.appPreferences.getBoolean("show_toast", true)) {
                CommonUtils.showSnackbar(host, R.string.transition_animation_scale_set, new Object[]{host.getString(R.string.animation_scale_0)}, view, Snackbar.LENGTH_SHORT);
            }
            // The click is counted only after a branch has written a new value, and after the
            // optional snackbar.
            host.countClick();
        } else if (position == 1 && (!"0.1".equals(current))) {
            host.tweakHelper.setTransitionAnimationScale(host.getActivity(), "0.1");
            if (host.appPreferences.getBoolean("show_toast", true)) {
                CommonUtils.showSnackbar(host, R.string.transition_animation_scale_set, new Object[]{host.getString(R.string.animation_scale_0_1)}, view, Snackbar.LENGTH_SHORT);
            }
            host.countClick();
        } else if (position == 2 && (!"0.25".equals(current))) {
            host.tweakHelper.setTransitionAnimationScale(host.getActivity(), "0.25");
            if (host.appPreferences.getBoolean("show_toast", true)) {
                CommonUtils.showSnackbar(host, R.string.transition_animation_scale_set, new Object[]{host.getString(R.string.animation_scale_0_25)}, view, Snackbar.LENGTH_SHORT);
            }
            host.countClick();
        } else if (position == 3 && (!"0.5".equals(current))) {
            host.tweakHelper.setTransitionAnimationScale(host.getActivity(), "0.5");
            if (host.appPreferences.getBoolean("show_toast", true)) {
                CommonUtils.showSnackbar(host, R.string.transition_animation_scale_set, new Object[]{host.getString(R.string.animation_scale_0_5)}, view, Snackbar.LENGTH_SHORT);
            }
            host.countClick();
        } else if (position == 4 && (!"0.75".equals(current))) {
            host.tweakHelper.setTransitionAnimationScale(host.getActivity(), "0.75");
            if (host.appPreferences.getBoolean("show_toast", true)) {
                CommonUtils.showSnackbar(host, R.string.transition_animation_scale_set, new Object[]{host.getString(R.string.animation_scale_0_75)}, view, Snackbar.LENGTH_SHORT);
            }
            host.countClick();
        } else if (position == 5 && (!"1.0".equals(current))) {
            host.tweakHelper.setTransitionAnimationScale(host.getActivity(), "1.0");
            if (host.appPreferences.getBoolean("show_toast", true)) {
                CommonUtils.showSnackbar(host, R.string.transition_animation_scale_set, new Object[]{host.getString(R.string.animation_scale_1)}, view, Snackbar.LENGTH_SHORT);
            }
            host.countClick();
        } else if (position == 6 && (!"1.25".equals(current))) {
            host.tweakHelper.setTransitionAnimationScale(host.getActivity(), "1.25");
            if (host.appPreferences.getBoolean("show_toast", true)) {
                CommonUtils.showSnackbar(host, R.string.transition_animation_scale_set, new Object[]{host.getString(R.string.animation_scale_1_25)}, view, Snackbar.LENGTH_SHORT);
            }
            host.countClick();
        } else if (position == 7 && (!"1.5".equals(current))) {
            host.tweakHelper.setTransitionAnimationScale(host.getActivity(), "1.5");
            if (host.appPreferences.getBoolean("show_toast", true)) {
                CommonUtils.showSnackbar(host, R.string.transition_animation_scale_set, new Object[]{host.getString(R.string.animation_scale_1_5)}, view, Snackbar.LENGTH_SHORT);
            }
            host.countClick();
        } else if (position == 8 && (!"2.0".equals(current))) {
            host.tweakHelper.setTransitionAnimationScale(host.getActivity(), "2.0");
            if (host.appPreferences.getBoolean("show_toast", true)) {
                CommonUtils.showSnackbar(host, R.string.transition_animation_scale_set, new Object[]{host.getString(R.string.animation_scale_2)}, view, Snackbar.LENGTH_SHORT);
            }
            host.countClick();
        } else if (position == 9 && (!"5.0".equals(current))) {
            host.tweakHelper.setTransitionAnimationScale(host.getActivity(), "5.0");
            if (host.appPreferences.getBoolean("show_toast", true)) {
                CommonUtils.showSnackbar(host, R.string.transition_animation_scale_set, new Object[]{host.getString(R.string.animation_scale_5)}, view, Snackbar.LENGTH_SHORT);
            }
            host.countClick();
        } else if (position == 10 && (!"10.0".equals(current))) {
            host.tweakHelper.setTransitionAnimationScale(host.getActivity(), "10.0");
            if (host.appPreferences.getBoolean("show_toast", true)) {
                CommonUtils.showSnackbar(host, R.string.transition_animation_scale_set, new Object[]{host.getString(R.string.animation_scale_10)}, view, Snackbar.LENGTH_SHORT);
            }
            host.countClick();
        }
    }

    /**
     * Left empty, so a cleared selection keeps the current scale and does not count a click.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
