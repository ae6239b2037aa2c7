/*
 * Opens the shared explanation dialog for rendering OpenGL ES with the GPU when its info button is
 * tapped, hosted by the GPU tuner fragment's activity.
 */
package app.ui.tweaks;

import android.view.View;

import com.ralrario.lspeedandroid.R;

import app.helper.DialogUtils;

public class GpuRenderInfoListener implements View.OnClickListener {
    public final GpuTunerFragment fragment;

    public GpuRenderInfoListener(GpuTunerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        DialogUtils.showExplanation(fragment.getActivity(), R.string.render_opengles_using_the_gpu, R.string.render_opengles_using_the_gpu_explanation);
    }
}
