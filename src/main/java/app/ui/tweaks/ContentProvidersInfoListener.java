/*
 * Opens an explanation dialog about content providers on click. The ForegroundAppsFragment is used
 * only to supply the activity as the dialog context.
 */
package app.ui.tweaks;

import android.view.View;

import com.ralrario.lspeedandroid.R;

public class ContentProvidersInfoListener implements View.OnClickListener {

    private final ForegroundAppsFragment fragment;

    public ContentProvidersInfoListener(ForegroundAppsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        app.helper.DialogUtils.showExplanation(fragment.getActivity(),
                R.string.content_providers,
                R.string.content_provider_explanation);
    }
}
