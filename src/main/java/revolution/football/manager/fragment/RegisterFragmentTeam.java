/*
 * Registration step where the user types a team name. The field is prefilled from the sticky
 * EventRegister shared by the registration steps. validate rejects names that contain a listed
 * word or are shorter than three characters. saveData writes the text back into the same event for
 * the final node register call to send.
 */
package revolution.football.manager.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

import revolution.football.manager.R;
import revolution.football.manager.core.KeyboardUtil;
import revolution.football.manager.core.Words;
import revolution.football.manager.event.EventRegister;
import revolution.football.manager.widget.RevEditText;
import revolution.football.manager.widget.RevTextView;

public class RegisterFragmentTeam extends AbstractFragment {

    private RevEditText edittext;
    private RevTextView error;
    private RevTextView title;

    public static AbstractFragment newInstance() {
        return new RegisterFragmentTeam();
    }

    /**
     * Needs the sticky EventRegister to exist already. With no saved team, focusing selects the
     * field's text; otherwise the saved name is shown again.
     */
    private void setupUI() {
        EventRegister event = EventBus.getDefault().getStickyEvent(EventRegister.class);
        if (event.getTeam() == null)
            edittext.setSelectAllOnFocus(true);
        else
            edittext.setText(event.getTeam());
        edittext.setSelection(edittext.getText().length());
    }

    @Override
    public void onResume() {
        super.onResume();
        KeyboardUtil.showKeyboard(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.register_fragment_text, container, false);
        edittext = (RevEditText) view.findViewById(R.id.register_fragment_edittext);
        error = (RevTextView) view.findViewById(R.id.register_fragment_error);
        title = (RevTextView) view.findViewById(R.id.register_fragment_title);
        title.setText(R.string.register_enter_team_name);
        setupUI();
        return view;
    }

    @Override
    public boolean validate() {
        boolean res = false;
        String entered_name = edittext.getText().toString();
        final Words words = new Words();
        for (String word : words.words) {
            // Runs before the length test and returns at the first hit, so its message wins. A
            // listed word inside a longer lowercased name also fails.
            if (entered_name.toLowerCase(Locale.getDefault()).contains(word)) {
                error.setText(getString(R.string.register_entered_name_forbidden));
                return false;
            }
        }
        // Counts raw characters, spaces included: "ab" fails with the team error, "abc" passes
        // unless it holds a listed word.
        if (edittext.getText().length() < 3) {
            error.setText(getString(R.string.register_error_team));
            res = false;
        }
        else {
            res = true;
        }
    
        return res;
    }

    @Override
    public void saveData() {
        final EventRegister event = EventBus.getDefault().getStickyEvent(EventRegister.class);
        event.setTeam(edittext.getText().toString());
    }
}
