/*
 * A registration step for choosing the app language, stepping through names and flags with the
 * same two-view ViewAnimator flip as the dress step. Each move takes effect at once: the index is
 * stored under "language_index" in preferences, LocaleHelper applies it, the title is set again
 * and Data.get().refreshArrays() is called. The starting index comes from the sticky EventRegister
 * when present, and saveData writes the final index back there.
 */
package revolution.football.manager.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ViewAnimator;

import org.greenrobot.eventbus.EventBus;

import revolution.football.manager.App;
import revolution.football.manager.R;
import revolution.football.manager.core.Data;
import revolution.football.manager.core.LocaleHelper;
import revolution.football.manager.core.PrefsUtil;
import revolution.football.manager.event.EventRegister;
import revolution.football.manager.widget.RevTextView;

public class RegisterFragmentLanguage extends AbstractFragment
{
    /**
     * Index shared by languages and flag; 0 when no registration event exists.
     */
    private int current_index;
    private String[] languages;
    private int[] flag;

    private RevTextView title;
    private ViewAnimator animator;
    private ImageView button_up, button_down;

    private RevTextView textview_current, textview_next;

    public static AbstractFragment newInstance()
    {
        return new RegisterFragmentLanguage();
    }

    private void setupUI()
    {
        languages = Data.get().languages;
        flag = Data.get().flag_language;

        EventRegister event = EventBus.getDefault().getStickyEvent(EventRegister.class);

        if (event != null)
        {
            // current_index must be valid for both languages and flag, which are read in step.
            current_index = event.getLanguage();
        }

        // Stored and applied on first display too, so the preference matches the entry shown
        // before any button is pressed.
        PrefsUtil.get().putInt("language_index", current_index);
        LocaleHelper.setSelectedLanguage(App.context);

        // Children 0 and 1 of the animator are cast to RevTextView; the flag is drawn as the left
        // compound drawable of the same view.
        textview_current = (RevTextView) animator.getChildAt(0);
        textview_next = (RevTextView) animator.getChildAt(1);

        textview_current.setText(languages[current_index]);
        textview_current.setCompoundDrawablesWithIntrinsicBounds(flag[current_index], 0, 0, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.register_fragment_language, container, false);

        title = view.findViewById(R.id.register_fragment_title);
        title.setText(R.string.register_select_language);

        animator = view.findViewById(R.id.register_fragment_viewanimator);
        animator.setInAnimation(AnimationUtils.loadAnimation(App.context, android.R.anim.fade_in));
        animator.setOutAnimation(AnimationUtils.loadAnimation(App.context, android.R.anim.fade_out));

        button_up = view.findViewById(R.id.register_fragment_button_up);
        button_up.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                goPrevious();
            }
        });

        button_down = view.findViewById(R.id.register_fragment_button_down);
        button_down.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                goNext();
            }
        });

        setupUI();

        return view;
    }

    @Override
    public void saveData()
    {
        EventRegister event = EventBus.getDefault().getStickyEvent(EventRegister.class);
        event.setLanguage(current_index);
    }

    private void swapReferences()
    {
        RevTextView temp = textview_current;
        textview_current = textview_next;
        textview_next = temp;
    }

    private void goNext()
    {
        // The index moves first and the hidden view is filled from the new index: with three
        // languages, goNext from 0 shows languages[1] with flag[1], and at index 2 it does
        // nothing.
        if (current_index < languages.length - 1)
        {
            current_index++;
            textview_next.setText(languages[current_index]);
            textview_next.setCompoundDrawablesWithIntrinsicBounds(flag[current_index], 0, 0, 0);

            animator.showNext();
            swapReferences();

            // Each step saves and applies the language at once, not only when the registration
            // step is saved.
            PrefsUtil.get().putInt("language_index", current_index);
            LocaleHelper.setSelectedLanguage(App.context);

            // Set again from its resource after setSelectedLanguage, so the text reflects the
            // resources as they stand after that call.
            title.setText(R.string.register_select_language);

            Data.get().refreshArrays();
        }
    }

    private void goPrevious()
    {
        if (current_index > 0)
        {
            // Mirrors goNext: the index drops first, and at 0 the call does nothing.
            current_index--;
            textview_next.setText(languages[current_index]);
            textview_next.setCompoundDrawablesWithIntrinsicBounds(flag[current_index], 0, 0, 0);

            animator.showNext();
            swapReferences();

            PrefsUtil.get().putInt("language_index", current_index);
            LocaleHelper.setSelectedLanguage(App.context);

            title.setText(R.string.register_select_language);

            Data.get().refreshArrays();
        }
    }
}
