package app.ui.tweaks;

import android.view.View;

import com.ralrario.lspeedandroid.R;

import app.helper.DialogUtils;

/**
 * Long press on the wipe control passes the activity and the title and explanation strings to
 * DialogUtils.showExplanation.
 */
public class WipeBatteryStatsInfoListener implements View.OnLongClickListener {

    private final BatteryFragment fragment;

    public WipeBatteryStatsInfoListener(BatteryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onLongClick(View v) {
        DialogUtils.showExplanation(fragment.getActivity(), R.string.wipe_battery_stats,
                R.string.wipe_battery_stats_explanation);
        // Not consumed; a click handler on the same view can still run.
        return false;
    }
}
