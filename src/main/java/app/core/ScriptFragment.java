/*
 * Gives tweak screens a shared way to record and apply settings. runScripts builds a ScriptTask.
 * On a background thread the task writes each row's value into act_scripts, with a type that
 * matches the value, and calls the screen's applyTweak for rows marked to run. Back on the main
 * thread it shows an optional snackbar and fires a callback. loadPrefs must run once the view
 * exists, because runScripts reads both appPrefs and contentView.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;
import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;

import app.helper.DialogUtils;

/**
 * Base of the tweak screens. A row is {Boolean run, String key, Object value[, String id]}:
 * runScripts stores each row's key=value in act_scripts, where boot and profiles find it again,
 * and, when run is true, applies the tweak id through the screen's applyTweak, off the UI thread.
 */
public class ScriptFragment extends Fragment {

    public View contentView;
    public SharedPreferences appPrefs;

    public interface Callback {
        void onDone(Void result);
    }

    /**
     * Has to be called after the fragment's view is created, since getView returns null before
     * that and runScripts dereferences appPrefs.
     */
    public void loadPrefs() {
        appPrefs = getActivity().getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
        contentView = getView();
    }

    /**
     * Applies one tweak by its id; true when the id is known. Each screen overrides it.
     */
    public boolean applyTweak(String id) {
        return false;
    }

    public void runScripts(String message, Object[]... rows) {
        // A snackbar is shown only when there is a view, a message and the show_toast setting is
        // on (it defaults to on); otherwise a silent task runs.
        ScriptTask task = contentView != null && message != null && appPrefs.getBoolean("show_toast", true)
                ? new ScriptTask(contentView, message)
                : new ScriptTask();
        task.execute(rows);
    }

    /**
     * Turning the switch on runs the on row; turning it off runs the off row, or, without one,
     * forgets the on row's key.
     */
    public void bindScriptSwitch(CompoundButton button, final Object[] onRow, final Object[] offRow,
                                 final String onMessage, final String offMessage) {
        button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) runScripts(onMessage, onRow);
                else if (offRow != null) runScripts(offMessage, offRow);
                else {
                    // With no off row, the on row's key is removed so the stored tweak is no
                    // longer found; runScripts with no rows still shows the off message.
                    getActivity().getSharedPreferences("act_scripts", Context.MODE_PRIVATE).edit()
                            .remove((String) onRow[1]).apply();
                    runScripts(offMessage);
                }
            }
        });
    }

    /**
     * Called after each action the user applies.
     */
    public void countClick() {
        DialogUtils.showInterstitial(getActivity());
    }

    public class ScriptTask extends AsyncTask<Object[], Void, Void> {
        public Callback callback;
        private final View view;
        private final String message;
        /**
         * Initialized when the task is constructed, so the task must be created while the fragment
         * is attached to an activity.
         */
        private final SharedPreferences actScripts =
                getActivity().getSharedPreferences("act_scripts", Context.MODE_PRIVATE);

        public ScriptTask() {
            this(null, null);
        }

        public ScriptTask(View view, String message) {
            this.view = view;
            this.message = message;
        }

        @Override
        protected Void doInBackground(Object[]... rows) {
            for (Object[] row : rows) {
                String key = (String) row[1];
                SharedPreferences.Editor editor = actScripts.edit();
                // Integer and Boolean values keep their types; any other value is stored as its
                // string form, so 3L is saved as "3" and null as the text null.
                if (row[2] instanceof Integer) editor.putInt(key, (Integer) row[2]);
                else if (row[2] instanceof Boolean) editor.putBoolean(key, (Boolean) row[2]);
                else editor.putString(key, String.valueOf(row[2]));
                // apply updates the in-memory preferences at once, so an applyTweak that reads
                // act_scripts on the next line already sees the new value.
                editor.apply();
                // A row whose first element is true must carry a fourth element, the tweak id; the
                // boolean that applyTweak returns is ignored.
                if ((Boolean) row[0]) applyTweak((String) row[3]);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (view != null) Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show();
            // Runs on the main thread once all rows are done, and always receives null.
            if (callback != null) callback.onDone(null);
        }
    }
}
