/*
 * Opens an explanation dialog about entropy on click, with the EntropyFragment's activity as the
 * context. It reads and changes no other state.
 */
package app.ui.tweaks;

import android.view.View;

import com.ralrario.lspeedandroid.R;

import app.helper.DialogUtils;

public class EntropyInfoListener implements View.OnClickListener {

    private final EntropyFragment fragment;

    public EntropyInfoListener(EntropyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        DialogUtils.showExplanation(fragment.getActivity(),
                R.string.entropy,
                R.string.entropy_explanation);
    }
}
