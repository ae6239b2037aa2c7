/*
 * Fourth intro page, a fragment that only inflates its own layout and has no behaviour.
 */
package app.intro.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ralrario.lspeedandroid.R;

public class AppIntroFourthFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container.
        return inflater.inflate(R.layout.fragment_app_intro_fourth, container, false);
    }
}
