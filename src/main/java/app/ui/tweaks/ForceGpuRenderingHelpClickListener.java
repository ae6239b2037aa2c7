package app.ui.tweaks;

import android.view.View;

import com.ralrario.lspeedandroid.R;

import app.helper.DialogUtils;

    /**
     * Help control for force GPU rendering. It passes its title and explanation string resources
     * to DialogUtils.showExplanation.
     */
    public class ForceGpuRenderingHelpClickListener implements View.OnClickListener {

        private final GpuTunerFragment fragment;

        public ForceGpuRenderingHelpClickListener(GpuTunerFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            DialogUtils.showExplanation(fragment.getActivity(), R.string.force_gpu_rendering,
                    R.string.force_gpu_rendering_explanation);
        }

    }
