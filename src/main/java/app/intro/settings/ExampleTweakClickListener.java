package app.intro.settings;

import android.view.View;

import com.ralrario.lspeedandroid.R;

import d.b.b.a.d.n.d_2;

public class ExampleTweakClickListener implements View.OnClickListener {
    public final AppIntroSecondFragment fragment;

    public ExampleTweakClickListener(AppIntroSecondFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Keeps the fragment, not its activity, so getActivity() is read at tap time.
        d_2.a(fragment.getActivity(), R.string.example_tweak, R.string.example_tweak_explanation);
    }
}
