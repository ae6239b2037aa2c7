/*
 * Handles a new choice in the governor tuner spinner: position 0 turns the tuner off, and
 * positions 1 to 3 select battery, balanced or performance mode. Each branch acts only when the
 * chosen mode differs from the governor_tuner value stored in the fragment's script preferences,
 * so re-reporting the stored choice does nothing.
 */
package app.ui.tweaks;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.google.android.material.snackbar.Snackbar;
import com.ralrario.lspeedandroid.R;
import com.ralrario.lspeedandroid.receivers.GovernorTunerReceiver;

import java.util.Objects;

public class GovernorTunerSpinnerListener implements AdapterView.OnItemSelectedListener {
    public final GovernorTunerFragment fragment;

    public GovernorTunerSpinnerListener(GovernorTunerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Removing the key makes later reads return the disabled default. The whole
        // current_governor preference file is cleared and the alarm is cancelled, so nothing keeps
        // running for the old mode.
        if (position == 0 && !fragment.scriptPreferences.getString("governor_tuner", "disabled").equals("disabled")) {
            fragment.scriptPreferences.edit().remove("governor_tuner").apply();

            // Clear current governor
            Objects.requireNonNull(fragment.getActivity()).getSharedPreferences("current_governor", Context.MODE_PRIVATE).edit().clear().apply();

            // Cancel alarm
            fragment.tuner.cancelAlarm(GovernorTunerReceiver.class, fragment.getActivity());

            // Hide schedule time
            fragment.governorTunerTimeLayout.setVisibility(View.GONE);

            // If show toast is enabled inside app preferences, show toast
            if (fragment.appPreferences.getBoolean("show_toast", true)) {
                // Shown on the spinner's selected view; show_toast is treated as on when the
                // preference has never been set.
                Snackbar.make(view, fragment.getString(R.string.governor_tuner_default), Snackbar.LENGTH_SHORT).show();
            }
            fragment.countClick();

        } else if (position == 1 && !fragment.scriptPreferences.getString("governor_tuner", "disabled").equals("battery")) {
            // Runs the mode's script before scheduling, then makes the schedule row visible and
            // sets one alarm at the stored interval. For example, choosing position 2 while
            // balanced is stored skips this branch and does not count a click.
            fragment.runScripts(fragment.getString(R.string.governor_tuner_battery), new Object[][]{{true, "governor_tuner", "battery", "governor_tuner_battery"}});
            fragment.governorTunerTimeLayout.setVisibility(View.VISIBLE);
            GovernorTunerFragment.scheduleGovernorTuner(fragment);
            fragment.countClick();
        } else if (position == 2 && !fragment.scriptPreferences.getString("governor_tuner", "disabled").equals("balanced")) {
            fragment.runScripts(fragment.getString(R.string.governor_tuner_balanced), new Object[][]{{true, "governor_tuner", "balanced", "governor_tuner_balanced"}});
            fragment.governorTunerTimeLayout.setVisibility(View.VISIBLE);
            GovernorTunerFragment.scheduleGovernorTuner(fragment);
            fragment.countClick();
        } else if (position == 3 && !fragment.scriptPreferences.getString("governor_tuner", "disabled").equals("performance")) {
            fragment.runScripts(fragment.getString(R.string.governor_tuner_performance), new Object[][]{{true, "governor_tuner", "performance", "governor_tuner_performance"}});
            fragment.governorTunerTimeLayout.setVisibility(View.VISIBLE);
            GovernorTunerFragment.scheduleGovernorTuner(fragment);
            fragment.countClick();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {}
}
