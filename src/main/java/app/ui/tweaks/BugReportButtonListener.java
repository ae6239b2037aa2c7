/*
 * Forwards a click on the report button to BugReportFragment.sendBugReport, which builds and
 * launches the bug report email.
 */
package app.ui.tweaks;

import android.view.View;

public class BugReportButtonListener implements View.OnClickListener {

    private final BugReportFragment fragment;

    public BugReportButtonListener(BugReportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        BugReportFragment.sendBugReport(fragment);
    }
}
