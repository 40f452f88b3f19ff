/*
 * A registration step where the user steps through dress images with up and down buttons. A
 * ViewAnimator with two ImageView children fades between them: the hidden child is loaded with the
 * neighbouring image, shown, and then the two references are swapped. The starting index comes
 * from the sticky EventRegister when present, and saveData writes the final index back there.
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
import revolution.football.manager.event.EventRegister;
import revolution.football.manager.widget.RevTextView;

public class RegisterFragmentDress extends AbstractFragment
{
    /**
     * Index into dress of the image on screen; 0 when no registration event exists, and goNext and
     * goPrevious keep it between 0 and dress.length - 1.
     */
    private int current_index;
    private int[] dress;

    private RevTextView title;
    private ViewAnimator animator;
    private ImageView button_up, button_down;

    /**
     * imageview_current is always the visible child and imageview_next the hidden one;
     * swapReferences restores this after each showNext.
     */
    private ImageView imageview_current, imageview_next;

    public static AbstractFragment newInstance()
    {
        return new RegisterFragmentDress();
    }

    private void setupUI()
    {
        dress = Data.get().dress;

        EventRegister event = EventBus.getDefault().getStickyEvent(EventRegister.class);
        if (event != null)
        {
            current_index = event.getDress();
        }

        // Children 0 and 1 of the animator are cast to ImageView, so the layout must place two of
        // them there.
        imageview_current = (ImageView) animator.getChildAt(0);
        imageview_next = (ImageView) animator.getChildAt(1);

        imageview_current.setBackgroundResource(dress[current_index]);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.register_fragment_dress, container, false);

        title = view.findViewById(R.id.register_fragment_title);
        title.setText(R.string.register_select_dress);

        animator = view.findViewById(R.id.register_fragment_viewanimator);
        animator.setInAnimation(AnimationUtils.loadAnimation(App.context, android.R.anim.fade_in));
        animator.setOutAnimation(AnimationUtils.loadAnimation(App.context, android.R.anim.fade_out));

        // The up button moves back (goPrevious) and the down button moves forward (goNext).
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

        // Runs after the animator is looked up above, because setupUI reads its children.
        setupUI();

        return view;
    }

    @Override
    public void saveData()
    {
        EventRegister event = EventBus.getDefault().getStickyEvent(EventRegister.class);
        event.setDress(current_index);
    }

    private void swapReferences()
    {
        ImageView temp = imageview_current;
        imageview_current = imageview_next;
        imageview_next = temp;
    }

    private void goNext()
    {
        if (current_index < dress.length - 1)
        {
            imageview_next.setBackgroundResource(dress[current_index + 1]);
            // showNext is used for both directions: with two children it just flips to the other
            // one, so the direction lies only in which image was loaded. For example, at index 2
            // of 5 this shows dress[3]; at index 4 nothing happens.
            animator.showNext();

            current_index++;

            swapReferences();
        }
    }

    private void goPrevious()
    {
        if (current_index > 0)
        {
            // The hidden view gets the previous image and the same flip shows it; at index 0 the
            // call does nothing.
            imageview_next.setBackgroundResource(dress[current_index - 1]);
            animator.showNext();

            current_index--;

            swapReferences();
        }
    }
}
