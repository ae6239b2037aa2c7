/*
 * When clicked, gives the shared URL opener helper the about screen's activity and the address of
 * one fixed forum member profile.
 */
package app.ui.tweaks;

import android.view.View;

import app.helper.DialogUtils;

public class OpenMemberProfileTwoListener implements View.OnClickListener {

    public final AboutFragment fragment;

    public OpenMemberProfileTwoListener(AboutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        DialogUtils.openUrl(fragment.getActivity(), "https://forum.example/member.php?u=1002");
    }
}
