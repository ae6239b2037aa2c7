package app.ui.tweaks;

import android.view.View;

import com.ralrario.lspeedandroid.R;

import d.b.b.a.d.n.d_2;

public class YoutubeResolutionHelpListener implements View.OnClickListener {
    public final BoostNowFragment fragment;

    public YoutubeResolutionHelpListener(BoostNowFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Help for the higher YouTube resolution option: passes its title and explanation string
        // ids to d_2.a.
        d_2.a(fragment.getActivity(), R.string.allow_higher_youtube_resolution, R.string.allow_higher_youtube_resolution_explanation);
    }
}
