/*
 * Turns a choice in the boost interval spinner into an interval in minutes. It stores that
 * interval and sets a BoostReceiver alarm, or clears both when the entry parses to zero. The
 * preferences, helper and spinner are all reached through the fragment passed in. A new nonzero
 * interval cancels any old alarm, runs the tweak script once, schedules a fresh alarm, appends a
 * line to the main log and refreshes the fragment through countClick. Picking the value already
 * stored does nothing.
 */
package app.ui.tweaks;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.google.android.material.snackbar.Snackbar;
import com.ralrario.lspeedandroid.R;
import com.ralrario.lspeedandroid.receivers.BoostReceiver;

import app.core.PathConstants;

public class BoostSchedulerSelectedListener implements AdapterView.OnItemSelectedListener {

    private final MainTweaksFragment fragment;

    public BoostSchedulerSelectedListener(MainTweaksFragment fragment) {
        this.fragment = fragment;
    }

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            // An entry equal to the disabled string becomes "0". Every character that is not a
            // digit is then stripped, so an entry such as "30 minutes" parses to 30.
            int current = Integer.parseInt(fragment.boostSchedulerSpinner
                    .getItemAtPosition(position).toString().replace(fragment.getString(R.string.array_entries_disabled), "0")
                    .replaceAll("[^0-9]", ""));
            // Entries from position 4 on ("1 hour" to "24 hours") are taken as hours, so 6 becomes
            // 360 minutes. The entries before them are used as minutes unchanged.
            if (position >= 4) {
                current = current * 60;
            }
            Log.v("current", "" + current);

            // Comparing with the stored value means a repeated selection of the same interval
            // neither cancels nor reschedules anything.
            if (current != 0 && fragment.actScriptsPreferences.getInt("Boost_Scheduler", 0) != current) {
                // Save preference
                fragment.actScriptsPreferences.edit().putInt("Boost_Scheduler", current).apply();

                // Run script
                fragment.tweakHelper.cancelAlarm(BoostReceiver.class, fragment.getActivity());
                MainTweaksFragment.runTweakScript("Boost_Scheduler", fragment.getActivity());

                // The alarm reads the interval back from preferences. apply has already updated
                // the in-memory copy, so this is the number just stored.
                fragment.tweakHelper.scheduleAlarm(BoostReceiver.class, fragment.getActivity(), fragment.actScriptsPreferences.getInt("Boost_Scheduler", 0));
                fragment.tweakHelper.writeTextFileAsRoot(PathConstants.mainLogFile, new StringBuilder("Boost schedule every ").
                        append(fragment.actScriptsPreferences.getInt("Boost_Scheduler", 0)).
                        append(" minutes").toString(), true, true, false);

                if (fragment.appPreferences.getBoolean("show_toast", true)) {
                    Snackbar.make(view, fragment.getString(R.string.boost_scheduler_activated,
                            fragment.boostSchedulerSpinner.getItemAtPosition(position).toString()), Snackbar.LENGTH_SHORT).show();
                }
                // Refresh fragment
                fragment.countClick();
            } else if (current == 0 && fragment.actScriptsPreferences.getInt("Boost_Scheduler", 0) != current) {
                // The key is removed rather than set to 0, so later reads fall back to their
                // default, which is 0 here.
                fragment.actScriptsPreferences.edit().remove("Boost_Scheduler").apply();
                fragment.tweakHelper.cancelAlarm(BoostReceiver.class, fragment.getActivity());

                if (fragment.appPreferences.getBoolean("show_toast", true)) {
                    Snackbar.make(view,
                            fragment.getString(R.string.boost_scheduler_deactivated), Snackbar.LENGTH_SHORT).show();
                }
                fragment.countClick();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }

}
