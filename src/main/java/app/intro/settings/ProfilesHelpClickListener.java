package app.intro.settings;

import android.view.View;

import com.ralrario.lspeedandroid.R;

public class ProfilesHelpClickListener implements View.OnClickListener {

    public final AppIntroThirdFragment fragment;

    public ProfilesHelpClickListener(AppIntroThirdFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Passes the host activity with the profiles title and explanation strings. getActivity()
        // is null after the fragment detaches.
        d.b.b.a.d.n.d_2.a(fragment.getActivity(),
                R.string.profiles,
                R.string.profiles_explanation);
    }
}
