/*
 * Converts the governor tuner interval spinner into minutes, stores it as governor_tuner_time, and
 * cancels or reschedules GovernorTunerReceiver. Nothing is done unless governor_tuner holds
 * something other than "disabled". A zero result cancels the alarm and stores 0. A new nonzero
 * value cancels, stores and reschedules. countClick runs whenever the tuner is on, even if the
 * interval is unchanged.
 */
package app.ui.tweaks;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.google.android.material.snackbar.Snackbar;
import com.ralrario.lspeedandroid.R;
import com.ralrario.lspeedandroid.receivers.GovernorTunerReceiver;

    public class GovernorTunerTimeSelectedListener implements AdapterView.OnItemSelectedListener {

        private final GovernorTunerFragment fragment;

        public GovernorTunerTimeSelectedListener(GovernorTunerFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The first entry disables the tuner
            int current = 0;
            if (position != 0) {
                // Every character that is not a digit is removed, so an entry such as "15 min"
                // parses to 15.
                current = Integer.parseInt(fragment.governorTunerTimeSpinner
                        .getItemAtPosition(position).toString().replaceAll("[^0-9]", ""));
            }

            // Small values are hours, convert them to minutes
            if (current <= 2 && current < 30) {
                // Only 0, 1 and 2 reach this line. An entry reading 2 becomes 120 minutes, while 3
                // or 30 are kept as read, and 0 stays 0.
                current = current * 60;
            }
            Log.v("position", "" + current);

            if (!fragment.scriptPreferences.getString("governor_tuner", "disabled").equals("disabled")) {
                // The default of 3 is not 0, so picking the first entry with nothing stored still
                // cancels and stores 0.
                if (current == 0 && fragment.scriptPreferences.getInt("governor_tuner_time", 3) != current) {
                    fragment.tuner.cancelAlarm(GovernorTunerReceiver.class, fragment.getActivity());
                    // Save preference
                    fragment.scriptPreferences.edit().putInt("governor_tuner_time", current).apply();
                    // These snackbars show without checking show_toast.
                    Snackbar.make(view,
                            fragment.getString(R.string.gov_tuner_time_disabled), Snackbar.LENGTH_SHORT).show();

                } else if (current != 0 && fragment.scriptPreferences.getInt("governor_tuner_time", 3) != current) {
                    // The old alarm is cancelled first, and the new interval is saved before
                    // scheduleGovernorTuner is called with the fragment.
                    fragment.tuner.cancelAlarm(GovernorTunerReceiver.class, fragment.getActivity());

                    // Save preference
                    fragment.scriptPreferences.edit().putInt("governor_tuner_time", current).apply();

                    // Re-schedule service
                    GovernorTunerFragment.scheduleGovernorTuner(fragment);

                    Snackbar.make(view, fragment.getString(R.string.gov_tuner_time_change,
                            fragment.governorTunerTimeSpinner.getItemAtPosition(position).toString()),
                            Snackbar.LENGTH_SHORT).show();
                }
                fragment.countClick();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    }
