package app.ui.tweaks;

import android.view.View;

import com.ralrario.lspeedandroid.R;

import d.b.b.a.d.n.d_2;

/**
 * Info button for hidden apps: passes the activity and the title and explanation strings to d_2.a.
 */
public class HiddenAppsInfoListener implements View.OnClickListener {

    private final RamManagerFragment fragment;

    public HiddenAppsInfoListener(RamManagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        d_2.a(fragment.getActivity(), R.string.hidden_apps,
                R.string.hidden_app_explanation);
    }
}
