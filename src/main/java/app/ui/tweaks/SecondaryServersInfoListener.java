package app.ui.tweaks;

import android.view.View;

import com.ralrario.lspeedandroid.R;

import d.b.b.a.d.n.d_2;

/**
 * Info button for secondary servers: passes the activity and the title and explanation strings to
 * d_2.a.
 */
public class SecondaryServersInfoListener implements View.OnClickListener {

    private final RamManagerFragment fragment;

    public SecondaryServersInfoListener(RamManagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        d_2.a(fragment.getActivity(),
                R.string.secondary_servers, R.string.secondary_server_explanation);
    }
}
