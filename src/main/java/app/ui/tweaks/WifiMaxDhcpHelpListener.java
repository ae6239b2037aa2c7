package app.ui.tweaks;

import android.view.View;

import com.ralrario.lspeedandroid.R;

import app.helper.DialogUtils;

public class WifiMaxDhcpHelpListener implements View.OnClickListener {
    public final DisplayFragment fragment;

    public WifiMaxDhcpHelpListener(DisplayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Help for the Wi-Fi max DHCP retry count: passes its title and explanation string ids to
        // DialogUtils.showExplanation.
        DialogUtils.showExplanation(fragment.getActivity(), R.string.wifi_max_dhcp_retry_count, R.string.wifi_max_dhcp_retry_explanation);
    }
}
