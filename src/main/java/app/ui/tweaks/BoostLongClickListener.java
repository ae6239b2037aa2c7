/*
 * Long-press handler for the boost control that opens an explanation dialog about boosting.
 */
package app.ui.tweaks;

import android.view.View;

import com.ralrario.lspeedandroid.R;

import app.helper.DialogUtils;

public class BoostLongClickListener implements View.OnLongClickListener {
    public final MainTweaksFragment fragment;

    public BoostLongClickListener(MainTweaksFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onLongClick(View v) {
        DialogUtils.showExplanation(
                fragment.getActivity(),
                R.string.boost_now,
                R.string.boost_now_explanation
        );
        // Returning false leaves the long press unconsumed, so the view may still run its normal
        // click handling afterwards.
        return false;
    }
}
