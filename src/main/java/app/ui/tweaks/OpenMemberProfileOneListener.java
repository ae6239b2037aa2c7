/*
 * When clicked, hands the address of one fixed forum member profile, with the about screen's
 * activity, to the shared URL opener helper.
 */
package app.ui.tweaks;

import android.view.View;

import app.helper.DialogUtils;

public class OpenMemberProfileOneListener implements View.OnClickListener {

    public final AboutFragment fragment;

    public OpenMemberProfileOneListener(AboutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        DialogUtils.openUrl(fragment.getActivity(), "https://forum.example/member.php?u=1001");
    }
}
