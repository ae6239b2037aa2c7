/*
 * Applies a window animation scale chosen from a spinner, where positions 0 through 10 map to the
 * fixed strings "0", "0.1", "0.25", "0.5", "0.75", "1.0", "1.25", "1.5", "2.0", "5.0" and "10.0".
 * First it asks the fragment's permission helper for WRITE_SECURE_SETTINGS if that permission is
 * not yet held. It then reads the current scale once and writes only when the current value
 * differs from the selected one. A branch that writes sets the value through tweakHelper, shows a
 * snackbar unless the "show_toast" preference is false (it defaults to true), and calls countClick
 * on the fragment.
 */
package app.ui.tweaks;

import android.Manifest;
import android.view.View;
import android.widget.AdapterView;

import com.google.android.material.snackbar.Snackbar;
import com.ralrario.lspeedandroid.R;

import app.util.CommonUtils;

public class AnimationScaleListener implements AdapterView.OnItemSelectedListener {
    /**
     * The host fragment supplies every collaborator used here: the permission helper, tweak
     * helper, app preferences, string lookup and countClick.
     */
    public final MainTweaksFragment fragment;

    public AnimationScaleListener(MainTweaksFragment fragment) {
        this.fragment = fragment;
    }

    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The grant request does not gate what follows; the read and any write below run next
        // without checking whether the permission was granted.
        if (!fragment.permissionHelper.hasSecureSettingsPermission(fragment.getActivity())) {
            fragment.permissionHelper.grantPermissions(true, new String[]{
                    Manifest.permission.WRITE_SECURE_SETTINGS});
        }
        // The value is read once per selection and compared as exact text, so a current value of
        // "1" does not equal "1.0", and choosing position 5 then writes "1.0" again.
        String current = fragment.tweakHelper.getWindowAnimationScale(fragment.getActivity());
        // Each branch returns after handling, so at most one branch runs. Reselecting the value
        // already in effect, for example position 3 while the scale is "0.5", matches no branch
        // and leaves the setting, snackbar and click count untouched.
        if (position == 0 && !"0".equals(current)) {
            fragment.tweakHelper.setWindowAnimationScale(fragment.getActivity(), "0");
            if (fragment.appPreferences.getBoolean("show_toast", true)) {
                // The snackbar text fills the window_animation_scale_set format with the localized
                // label for the chosen scale, here animation_scale_0.
                CommonUtils.showSnackbar(fragment, R.string.window_animation_scale_set, new Object[]{fragment.getString(R.string.animation_scale_0)}, view, Snackbar.LENGTH_SHORT);
            }
            // countClick runs only after a write, never for an unchanged selection.
            fragment.countClick();
            return;
        }
        if (position == 1 && !"0.1".equals(current)) {
            fragment.tweakHelper.setWindowAnimationScale(fragment.getActivity(), "0.1");
            if (fragment.appPreferences.getBoolean("show_toast", true)) {
                CommonUtils.showSnackbar(fragment, R.string.window_animation_scale_set, new Object[]{fragment.getString(R.string.animation_scale_0_1)}, view, Snackbar.LENGTH_SHORT);
            }
            fragment.countClick();
            return;
        }
        if (position == 2 && !"0.25".equals(current)) {
            fragment.tweakHelper.setWindowAnimationScale(fragment.getActivity(), "0.25");
            if (fragment.appPreferences.getBoolean("show_toast", true)) {
                CommonUtils.showSnackbar(fragment, R.string.window_animation_scale_set, new Object[]{fragment.getString(R.string.animation_scale_0_25)}, view, Snackbar.LENGTH_SHORT);
            }
            fragment.countClick();
            return;
        }
        if (position == 3 && !"0.5".equals(current)) {
            fragment.tweakHelper.setWindowAnimationScale(fragment.getActivity(), "0.5");
            if (fragment.appPreferences.getBoolean("show_toast", true)) {
                CommonUtils.showSnackbar(fragment, R.string.window_animation_scale_set, new Object[]{fragment.getString(R.string.animation_scale_0_5)}, view, Snackbar.LENGTH_SHORT);
            }
            fragment.countClick();
            return;
        }
        if (position == 4 && !"0.75".equals(current)) {
            fragment.tweakHelper.setWindowAnimationScale(fragment.getActivity(), "0.75");
            if (fragment.appPreferences.getBoolean("show_toast", true)) {
                CommonUtils.showSnackbar(fragment, R.string.window_animation_scale_set, new Object[]{fragment.getString(R.string.animation_scale_0_75)}, view, Snackbar.LENGTH_SHORT);
            }
            fragment.countClick();
            return;
        }
        if (position == 5 && !"1.0".equals(current)) {
            fragment.tweakHelper.setWindowAnimationScale(fragment.getActivity(), "1.0");
            if (fragment.appPreferences.getBoolean("show_toast", true)) {
                CommonUtils.showSnackbar(fragment, R.string.window_animation_scale_set, new Object[]{fragment.getString(R.string.animation_scale_1)}, view, Snackbar.LENGTH_SHORT);
            }
            fragment.countClick();
            return;
        }
        if (position == 6 && !"1.25".equals(current)) {
            fragment.tweakHelper.setWindowAnimationScale(fragment.getActivity(), "1.25");
            if (fragment.appPreferences.getBoolean("show_toast", true)) {
                CommonUtils.showSnackbar(fragment, R.string.window_animation_scale_set, new Object[]{fragment.getString(R.string.animation_scale_1_25)}, view, Snackbar.LENGTH_SHORT);
            }
            fragment.countClick();
            return;
        }
        if (position == 7 && !"1.5".equals(current)) {
            fragment.tweakHelper.setWindowAnimationScale(fragment.getActivity(), "1.5");
            if (fragment.appPreferences.getBoolean("show_toast", true)) {
                CommonUtils.showSnackbar(fragment, R.string.window_animation_scale_set, new Object[]{fragment.getString(R.string.animation_scale_1_5)}, view, Snackbar.LENGTH_SHORT);
            }
            fragment.countClick();
            return;
        }
        if (position == 8 && !"2.0".equals(current)) {
            fragment.tweakHelper.setWindowAnimationScale(fragment.getActivity(), "2.0");
            if (fragment.appPreferences.getBoolean("show_toast", true)) {
                CommonUtils.showSnackbar(fragment, R.string.window_animation_scale_set, new Object[]{fragment.getString(R.string.animation_scale_2)}, view, Snackbar.LENGTH_SHORT);
            }
            fragment.countClick();
            return;
        }
        if (position == 9 && !"5.0".equals(current)) {
            fragment.tweakHelper.setWindowAnimationScale(fragment.getActivity(), "5.0");
            if (fragment.appPreferences.getBoolean("show_toast", true)) {
                CommonUtils.showSnackbar(fragment, R.string.window_animation_scale_set, new Object[]{fragment.getString(R.string.animation_scale_5)}, view, Snackbar.LENGTH_SHORT);
            }
            fragment.countClick();
            return;
        }
        // This is the last branch, so it has no return; any position above 10 or below 0 matches
        // nothing and the method ends without effect.
        if (position == 10 && !"10.0".equals(current)) {
            fragment.tweakHelper.setWindowAnimationScale(fragment.getActivity(), "10.0");
            if (fragment.appPreferences.getBoolean("show_toast", true)) {
                CommonUtils.showSnackbar(fragment, R.string.window_animation_scale_set, new Object[]{fragment.getString(R.string.animation_scale_10)}, view, Snackbar.LENGTH_SHORT);
            }
            fragment.countClick();
        }
    }

    /**
     * Clearing the selection changes nothing.
     */
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
