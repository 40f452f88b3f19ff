/*
 * A registration step where the user types a name. validate checks the text against a word list
 * and then a minimum length, writing any message into the error view, and saveData copies the text
 * into the sticky EventRegister. setupUI restores a name saved earlier, and onResume raises the
 * keyboard.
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

public class RegisterFragmentName extends AbstractFragment
{
    private RevTextView error, title;
    private RevEditText edittext;

    public static AbstractFragment newInstance()
    {
        return new RegisterFragmentName();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.register_fragment_text, container, false);

        edittext = view.findViewById(R.id.register_fragment_edittext);
        error = view.findViewById(R.id.register_fragment_error);

        title = view.findViewById(R.id.register_fragment_title);
        title.setText(R.string.register_enter_your_name);

        setupUI();

        return view;
    }

    private void setupUI()
    {
        EventRegister event = EventBus.getDefault().getStickyEvent(EventRegister.class);

        // Needs the sticky EventRegister to be posted before this step. With no saved name the
        // field selects all its text on focus; otherwise the saved name is filled in.
        if (event.getName() == null)
        {
            edittext.setSelectAllOnFocus(true);
        }
        else
        {
            edittext.setText(event.getName());
        }

        // Puts the cursor after the end of any text already in the field.
        edittext.setSelection(edittext.getText().length());
    }

    @Override
    public void onResume()
    {
        super.onResume();
        KeyboardUtil.showKeyboard(getActivity());
    }

    @Override
    public boolean validate()
    {
        String entered_name = edittext.getText().toString();

        // Words are matched as substrings of the lowercased input, using the default locale, so a
        // listed word inside a longer name also rejects it; this check runs before the length
        // check.
        Words words = new Words();
        for (String word : words.words)
        {
            if (entered_name.toLowerCase(Locale.getDefault()).contains(word))
            {
                error.setText(getString(R.string.register_entered_name_forbidden));
                return false;
            }
        }

        // Counts the raw text, spaces included: "Al" fails with the length message and "Ali"
        // passes.
        if (edittext.getText().length() < 3)
        {
            error.setText(getString(R.string.register_error_name));
            return false;
        }

        return true;
    }

    @Override
    public void saveData()
    {
        // Saves the text exactly as typed, without the lowercasing used for the word check.
        EventRegister event = EventBus.getDefault().getStickyEvent(EventRegister.class);
        event.setName(edittext.getText().toString());
    }
}
