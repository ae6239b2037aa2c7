/*
 * Builds a plain-text ACTION_SEND intent from the invite string plus a store link, keeps it in
 * AboutFragment's intent field, and starts it. No chooser wraps it, so the system resolves or asks
 * for the target.
 */
package app.ui.tweaks;

import android.content.Intent;
import android.view.View;

import com.ralrario.lspeedandroid.R;

public class ShareInviteClickListener implements View.OnClickListener {

    private final AboutFragment fragment;

    public ShareInviteClickListener(AboutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.intent = new Intent();
        fragment.intent.setAction(Intent.ACTION_SEND);
        fragment.intent.putExtra(Intent.EXTRA_TEXT, fragment.getString(R.string.invite_text) + " https://store.example/app/sample-app");
        fragment.intent.setType("text/plain");
        fragment.startActivity(fragment.intent);
    }
}
