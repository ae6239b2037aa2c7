package app.ui.tweaks;

import android.view.View;

import com.ralrario.lspeedandroid.R;

import app.helper.DialogUtils;

public class MonochromeHelpListener implements View.OnClickListener {
    public final MainTweaksFragment fragment;

    public MonochromeHelpListener(MainTweaksFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Help for the monochrome option: passes its title and explanation string ids to DialogUtils.showExplanation.
        DialogUtils.showExplanation(fragment.getActivity(), R.string.monochrome, R.string.monochrome_explanation);
    }
}
