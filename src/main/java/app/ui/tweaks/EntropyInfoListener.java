package app.ui.tweaks;

import android.view.View;

import com.ralrario.lspeedandroid.R;

/**
 * Info button handler for the entropy screen; it passes the entropy title and explanation string
 * resources.
 */
public class EntropyInfoListener implements View.OnClickListener {

    private final EntropyFragment fragment;

    public EntropyInfoListener(EntropyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        d.b.b.a.d.n.d_2.a(fragment.getActivity(),
                R.string.entropy,
                R.string.entropy_explanation);
    }
}
