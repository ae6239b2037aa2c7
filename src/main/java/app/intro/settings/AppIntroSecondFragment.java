/*
 * Second intro page: it inflates its layout, and then onViewCreated wires three image buttons to
 * listeners that each show a DialogUtils explanation dialog. Views are located through the host
 * activity's findViewById rather than the fragment's view. The ids must therefore be reachable in
 * the activity's view tree by the time onViewCreated runs.
 */
package app.intro.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.Fragment;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.ralrario.lspeedandroid.R;

/**
 * A simple {@link Fragment} subclass.
 */
public class AppIntroSecondFragment extends Fragment {

    /**
     * Set in onViewCreated and null until then.
     */
    public AppCompatImageButton exampleButton, anotherExampleButton, moreExampleButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the view to the container
        // itself.
        return inflater.inflate(R.layout.fragment_app_intro_second, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        SwitchMaterial moreExampleTweakSwitch = getActivity().findViewById(R.id.more_example_tweak);
        AppCompatSpinner exampleTweakSpinner = getActivity().findViewById(R.id.example_tweak);
        AppCompatSpinner anotherExampleTweakSpinner = getActivity().findViewById(R.id.another_example_tweak);

        exampleButton = getActivity().findViewById(R.id.example);
        anotherExampleButton = getActivity().findViewById(R.id.another_example);
        moreExampleButton = getActivity().findViewById(R.id.more_example);

        // Each listener keeps this fragment and reads its activity when clicked; a missing id
        // leaves the button null and these calls throw.
        exampleButton.setOnClickListener(new ExampleTweakClickListener(this));
        anotherExampleButton.setOnClickListener(new AnotherExampleClickListener(this));
        moreExampleButton.setOnClickListener(new MoreExampleClickListener(this));
    }
}
