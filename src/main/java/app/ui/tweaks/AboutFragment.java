/*
 * Builds the about screen: it inflates its layout, hides two menu actions, shows a fixed version
 * string and attaches a separate listener object to each card and button. Each listener is given
 * this fragment, so any link it needs back into the screen comes from that fragment. onCreateView
 * must run first, since onViewCreated looks up every view by id through the host activity and has
 * nothing to wire until the layout is inflated.
 */
package app.ui.tweaks;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.fragment.app.Fragment;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.ralrario.lspeedandroid.R;

public class AboutFragment extends Fragment {
    /**
     * Left null until onViewCreated looks them up by id.
     */
    public AppCompatImageButton xdaButton, redditButton, facebookButton;
    public MaterialButton inviteFriendsButton;
    public TextView versionText;
    public Intent intent;
    public MaterialCardView developerCard, contributorOneCard, contributorFourCard, contributorTwoCard, contributorThreeCard, contributorFiveCard,
            contributorSixCard, betaVersionCard, changelogCard, translationCard;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Title and options menu are set each time the view is created, so coming back to this
        // screen restores both.
        getActivity().setTitle(R.string.about);
        setHasOptionsMenu(true);
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.fragment_about, container, false);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The calls on the results assume the host menu holds both ids, since findItem gives null
        // for an id the menu lacks.
        MenuItem reboot = menu.findItem(R.id.reboot_menu);
        reboot.setVisible(false);
        MenuItem resetDefault = menu.findItem(R.id.action_reset_default);
        resetDefault.setVisible(false);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Initialize everything
        versionText = getActivity().findViewById(R.id.version_name);
        inviteFriendsButton = getActivity().findViewById(R.id.invite_friends);
        developerCard = getActivity().findViewById(R.id.paget96);
        contributorOneCard = getActivity().findViewById(R.id.alda);
        contributorFourCard = getActivity().findViewById(R.id.f4);
        contributorTwoCard = getActivity().findViewById(R.id.peter);
        contributorThreeCard = getActivity().findViewById(R.id.christoffer);
        contributorFiveCard = getActivity().findViewById(R.id.debuffer);
        contributorSixCard = getActivity().findViewById(R.id.senthil360);
        betaVersionCard = getActivity().findViewById(R.id.betaVersion);
        changelogCard = getActivity().findViewById(R.id.changelog);
        translationCard = getActivity().findViewById(R.id.translation);
        xdaButton = getActivity().findViewById(R.id.xda_lspeed);
        redditButton = getActivity().findViewById(R.id.reddit);
        facebookButton = getActivity().findViewById(R.id.facebook_lspeed);

        // The version label is a fixed literal, not read from the package, so it has to be edited
        // by hand when the version changes.
        versionText.setText("v2.1.1");

        // Set onClick and onLongClick listeners
        inviteFriendsButton.setOnClickListener(new ShareInviteClickListener(this));
        developerCard.setOnClickListener(new DeveloperCardClickListener(this));
        contributorOneCard.setOnClickListener(new DeveloperProfileOneClickListener(this));
        contributorFourCard.setOnClickListener(new DeveloperProfileTwoClickListener(this));
        contributorTwoCard.setOnClickListener(new DeveloperProfileThreeClickListener(this));
        contributorThreeCard.setOnClickListener(new OpenMemberProfileOneListener(this));
        contributorFiveCard.setOnClickListener(new OpenMemberProfileTwoListener(this));
        contributorSixCard.setOnClickListener(new OpenMemberProfileThreeListener(this));
        xdaButton.setOnClickListener(new OpenAppForumListener(this));
        redditButton.setOnClickListener(new RedditClickListener(this));
        facebookButton.setOnClickListener(new FacebookClickListener(this));
        betaVersionCard.setOnClickListener(new TelegramLinkClickListener(this));
        changelogCard.setOnClickListener(new ChangelogClickListener(this));
        translationCard.setOnClickListener(new TranslationHelpClickListener(this));

        // Long presses are wired only for the developer card and five contributor cards;
        // contributorSixCard and the beta, changelog and translation cards respond to taps only.
        developerCard.setOnLongClickListener(new OkToastListener(this));
        contributorOneCard.setOnLongClickListener(new FoodToastListener(this));
        contributorFourCard.setOnLongClickListener(new ShrugLongClickListener(this));
        contributorTwoCard.setOnLongClickListener(new PokeLongClickListener(this));
        contributorThreeCard.setOnLongClickListener(new JokeLongClickListener(this));
        contributorFiveCard.setOnLongClickListener(new ThanksLongClickListener(this));
    }
}
