/*
 * Turns a schedule spinner choice into a period in minutes and, when it differs from the stored
 * period, replaces the FStrim alarm, saves the setting for restore on boot and logs it; choosing
 * the disabled entry removes the setting and cancels the alarm. Either change ends with a snackbar
 * and an interstitial.
 */
package app.ui.tweaks;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.google.android.material.snackbar.Snackbar;
import com.ralrario.lspeedandroid.R;
import com.ralrario.lspeedandroid.receivers.FstrimReceiver;

import app.core.PathConstants;
import app.helper.DialogUtils;
import app.util.CommonUtils;

public class FstrimScheduleSelectedListener implements AdapterView.OnItemSelectedListener {

    public final FstrimFragment fragment;

    public FstrimScheduleSelectedListener(FstrimFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The disabled label becomes 0 and all other non-digits are stripped, so 6 hours gives 6
        // and 30 minutes gives 30; each entry therefore needs digits unless it is the disabled
        // label.
        int current = Integer.parseInt(fragment.fstrimScheduler.getItemAtPosition(position).toString()
                .replace(fragment.getString(R.string.array_entries_disabled), "0")
                .replaceAll("[^0-9]", ""));

        // Values from 2 to 24 are converted to minutes
        if (current >= 2 && current <= 24) {
            // For example 6 becomes 360, while 30 lies outside the range and stays 30.
            current = current * 60;
        }

        Log.v("current", "" + current);

        // Picking the period that is already stored does nothing; apply updates the in-memory
        // preferences at once, so the reads below already see the new value.
        if (current != 0 && fragment.prefs.getInt("fstrim_scheduler", 0) != current) {
            fragment.systemUtils.cancelAlarm(FstrimReceiver.class, fragment.getActivity());
            fragment.prefs.edit().putInt("fstrim_scheduler", current).apply();
            FstrimFragment.restoreOnBoot("fstrim_scheduler");
            fragment.systemUtils.scheduleAlarm(FstrimReceiver.class, fragment.getActivity(), fragment.prefs.getInt("fstrim_scheduler", 0));
            fragment.systemUtils.writeTextFileAsRoot(PathConstants.mainLogFile, CommonUtils.newBuilder("FStrim schedule every ")
                    .append(fragment.prefs.getInt("fstrim_scheduler", 0))
                    .append(" minutes").toString(), true, true, false);

            Snackbar.make(view, fragment.getString(R.string.fstrim_scheduler_activated, fragment.fstrimScheduler.getItemAtPosition(position).toString()), Snackbar.LENGTH_SHORT).show();
            DialogUtils.showInterstitial(fragment.getActivity());
        } else if (current == 0 && fragment.prefs.getInt("fstrim_scheduler", 0) != current) {
            fragment.prefs.edit().remove("fstrim_scheduler").apply();
            fragment.systemUtils.cancelAlarm(FstrimReceiver.class, fragment.getActivity());
            Snackbar.make(view, fragment.getString(R.string.fstrim_scheduler_deactivated), Snackbar.LENGTH_SHORT).show();
            DialogUtils.showInterstitial(fragment.getActivity());
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
