/*
 * Fragment page that shows one text in the dialog_page layout. The text is kept in the arguments
 * bundle and read back from it on each view creation, and on resume the page posts StepTask mode 6
 * when its host is a ConfigCreatorActivity.
 */
package app.login;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.callback.StepTask;
import pl.dorretia.isblemesh.ConfigCreatorActivity;
import pl.dorretia.isblemesh.R;

public final class ConfigDialogFragment extends Fragment {
    public String text;

    @Override
    public final void onResume() {
        // The UI-thread task is posted only when hosted by a
        // ConfigCreatorActivity.
        super.onResume();
        Activity act = getActivity();
        if (act instanceof ConfigCreatorActivity) {
            act.runOnUiThread(new StepTask(6, act));
        }
    }

    /**
     * Android uses this empty constructor when it recreates the fragment; the text then comes only
     * from the restored arguments.
     */
    public ConfigDialogFragment() {
    }

    public ConfigDialogFragment(String text) {
        this.text = text;
        // Kept in the arguments, which Android hands back when it recreates the fragment.
        Bundle arguments = new Bundle();
        arguments.putString("text", text);
        setArguments(arguments);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_page, container, false);
        // The text is read from the arguments rather than the field, because after recreation only
        // the arguments survive. requireArguments throws IllegalStateException if no bundle was
        // ever set.
        text = requireArguments().getString("text");
        ((TextView) view.findViewById(R.id.textViewConfigDialogText)).setText(text);
        return view;
    }
}
