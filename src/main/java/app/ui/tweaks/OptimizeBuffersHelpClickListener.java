package app.ui.tweaks;

import android.view.View;

import com.ralrario.lspeedandroid.R;

import app.helper.DialogUtils;

    /**
     * Help control for optimize buffers. It passes its title and explanation string resources to
     * DialogUtils.showExplanation.
     */
    public class OptimizeBuffersHelpClickListener implements View.OnClickListener {

        private final GpuTunerFragment fragment;

        public OptimizeBuffersHelpClickListener(GpuTunerFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            DialogUtils.showExplanation(fragment.getActivity(), R.string.optimize_buffers,
                    R.string.optimize_buffers_explanation);
        }

    }
