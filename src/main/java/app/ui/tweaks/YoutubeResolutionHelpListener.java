package app.ui.tweaks;

import android.view.View;

import com.ralrario.lspeedandroid.R;

import app.helper.DialogUtils;

public class YoutubeResolutionHelpListener implements View.OnClickListener {
    public final MainTweaksFragment fragment;

    public YoutubeResolutionHelpListener(MainTweaksFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Help for the higher YouTube resolution option: passes its title and explanation string
        // ids to DialogUtils.showExplanation.
        DialogUtils.showExplanation(fragment.getActivity(), R.string.allow_higher_youtube_resolution, R.string.allow_higher_youtube_resolution_explanation);
    }
}
