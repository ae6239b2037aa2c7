/*
 * Opens the shared explanation dialog for the OpenGL Skia setting when its info button is tapped,
 * hosted by the GPU tuner fragment's activity.
 */
package app.ui.tweaks;

import android.view.View;

import com.ralrario.lspeedandroid.R;

import app.helper.DialogUtils;

public class OpenGlSkiaInfoListener implements View.OnClickListener {
    public final GpuTunerFragment fragment;

    public OpenGlSkiaInfoListener(GpuTunerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        DialogUtils.showExplanation(fragment.getActivity(), R.string.use_opengl_skia, R.string.use_opengl_skia_explanation);
    }
}
