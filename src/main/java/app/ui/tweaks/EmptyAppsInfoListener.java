package app.ui.tweaks;

import android.view.View;

import com.ralrario.lspeedandroid.R;

/**
 * Info button handler in the RAM manager; it passes the empty apps title and explanation
 * resources.
 */
public class EmptyAppsInfoListener implements View.OnClickListener {

    private final RamManagerFragment fragment;

    public EmptyAppsInfoListener(RamManagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        d.b.b.a.d.n.d_2.a(fragment.getActivity(),
                R.string.empty_apps,
                R.string.empty_app_explanation);
    }
}
