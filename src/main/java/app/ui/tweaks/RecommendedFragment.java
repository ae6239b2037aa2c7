/*
 * Shows a screen of two recommendation cards, each with its own click listener that receives this
 * fragment. While this screen is visible, it hides the reboot and reset-default menu items.
 */
package app.ui.tweaks;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.card.MaterialCardView;
import com.ralrario.lspeedandroid.R;

import app.core.ScriptFragment;

public class RecommendedFragment extends ScriptFragment {
    public MaterialCardView droidMobileCard;
    public MaterialCardView gamerRomCard;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().setTitle(getString(R.string.recommended));
        // Without this call, the framework would not route onPrepareOptionsMenu to this fragment,
        // and the two items would stay visible.
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.fragment_recommended, container, false);

        return view;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Hide some menu options
        MenuItem reboot_item = menu.findItem(R.id.reboot_menu);
        MenuItem reset_default_item = menu.findItem(R.id.action_reset_default);

        // Both items must exist in the activity's menu, because findItem returns null for an id
        // the menu lacks.
        reboot_item.setVisible(false);
        reset_default_item.setVisible(false);

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The cards are looked up through the activity's view hierarchy, after super.onViewCreated
        // has run.
        droidMobileCard = getActivity().findViewById(R.id.droid_mobile_cardView);
        gamerRomCard = getActivity().findViewById(R.id.gamer_rom_cardView);

        droidMobileCard.setOnClickListener(new YoutubeChannelClickListener(this));
        gamerRomCard.setOnClickListener(new WebsiteClickListener(this));
    }
}
