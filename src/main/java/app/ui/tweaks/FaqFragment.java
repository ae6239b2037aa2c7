/*
 * FAQ screen: it inflates its layout, sets the activity title, and wires the live support card to
 * LiveSupportClickListener.
 */
package app.ui.tweaks;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import app.core.ScriptFragment;

import com.google.android.material.card.MaterialCardView;
import com.ralrario.lspeedandroid.R;

public class FaqFragment extends ScriptFragment {

    private MaterialCardView liveSupportCard;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_faq, container, false);
        getActivity().setTitle(R.string.faq);
        setHasOptionsMenu(true);

        return view;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The reboot and reset-to-default items of the activity menu are hidden on this screen
        // before the superclass prepares the menu.
        menu.findItem(R.id.reboot_menu).setVisible(false);
        menu.findItem(R.id.action_reset_default).setVisible(false);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The card is found through the activity's view tree and is the only view this fragment
        // wires up.
        liveSupportCard = getActivity().findViewById(R.id.live_support);

        liveSupportCard.setOnClickListener(new LiveSupportClickListener(this));
    }
}
