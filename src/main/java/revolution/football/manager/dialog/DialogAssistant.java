/*
 * Shows a full-screen, translucent assistant message: text plus an optional captioned image taken
 * from an EventAssistant. The event comes from setEvent when a caller supplies one, otherwise from
 * the Assistant's current info when the layout is built. show slides the content in. The close
 * control, the back key and removeDialog all start the exit animation, and its end listener
 * dismisses the dialog, so closing through these paths waits for the animation to finish.
 */
package revolution.football.manager.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import revolution.football.manager.ActivityHome;
import revolution.football.manager.R;
import revolution.football.manager.core.Assistant;
import revolution.football.manager.event.EventAssistant;
import revolution.football.manager.fragment.AbstractFragment;
import revolution.football.manager.widget.RevTextView;

public class DialogAssistant extends Dialog implements Animation.AnimationListener {
	public static final int TUTORIAL_CLUB = 0;
	public static final int TUTORIAL_FORMATION = 1;
	public static final int TUTORIAL_TRAINING = 2;
    public static final int TUTORIAL_MARKET = 3;
    public static final int TUTORIAL_SPONSORS = 4;
    public static final int TUTORIAL_LEAGUE = 5;
    public static final int TUTORIAL_PLAYER = 6;

    private LinearLayout mContainer;
    private View             imageContainer;
    private ImageView        image;
    private RevTextView      text;
    private RevTextView      imageText;
    private String[]         tutorial = new String[0];
    private Animation        mAnimationIn;
    private Animation        mAnimationOut;
    /**
     * Read once in onCreate, so setEvent has to be called before the first show to take effect; if
     * it is still null there, the Assistant's current info is used instead.
     */
    private EventAssistant   event;

    public DialogAssistant(ActivityHome activity) {
        super(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        mAnimationIn = AnimationUtils.loadAnimation(getContext(), R.anim.animation_list_item_in_reverse);
        mAnimationOut = AnimationUtils.loadAnimation(getContext(), R.anim.animation_list_item_out_reverse);
        // Only the exit animation has a listener, so onAnimationEnd, and with it dismiss, fires
        // only after removeDialog; the entry animation ends without side effects.
        mAnimationOut.setAnimationListener(this);
    }

    public void setEvent(EventAssistant event) {
        this.event = event;
    }

    public DialogAssistant(AbstractFragment.FragmentInterface mInterface) {
        this(mInterface.getHomeActivity());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.dialog_assistant);
        mContainer = (LinearLayout) findViewById(R.id.container);
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeDialog();
            }
        });

        text = (RevTextView) findViewById(R.id.text);
        imageContainer = findViewById(R.id.image_container);
        imageText = (RevTextView) findViewById(R.id.image_text);
        image = (ImageView) findViewById(R.id.image);

        if (event == null)
            event = Assistant.get().getCurrentInfo();
        text.setText(event.text);

        // img and imgBackground are treated as resource ids, where 0 or less means none. An event
        // with img 0 hides the whole image block, caption included, and a background is applied
        // only when imgBackground is also positive.
        if (event.img > 0) {
            imageContainer.setVisibility(View.VISIBLE);
            imageText.setText(event.imgText);
            image.setImageResource(event.img);

            if (event.imgBackground > 0)
                image.setBackgroundResource(event.imgBackground);
        }
        else {
            imageContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void show() {
        super.show();
        // mContainer is assigned in onCreate, which Dialog runs during the first show, so it is
        // set by this point; removeDialog depends on the same field and must only be called after
        // the dialog has been shown once.
        mContainer.startAnimation(mAnimationIn);
    }

    @Override
    public void onBackPressed() {
        // While visible, back plays the exit animation instead of the default immediate cancel.
        if (isShowing())
            removeDialog();
        else
            super.onBackPressed();
    }

    public void removeDialog() {
        mContainer.startAnimation(mAnimationOut);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        dismiss();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
