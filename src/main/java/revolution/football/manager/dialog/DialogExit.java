/*
 * Shows a full-screen exit confirmation whose main button runs a click listener supplied by the
 * caller, while the close button and Back only animate the dialog away. setOnClickListener must be
 * called before the first show(), because onCreate attaches the stored listener to the button only
 * once. Both constructors use the same translucent full-screen theme and differ only in where the
 * context comes from.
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

import revolution.football.manager.ActivityHome;
import revolution.football.manager.R;
import revolution.football.manager.fragment.AbstractFragment;
import revolution.football.manager.widget.RevButton;

public class DialogExit extends Dialog implements Animation.AnimationListener {

    private Animation mAnimationIn;
    private Animation mAnimationOut;
    private View mContainer;
    private View.OnClickListener onClickListener;
    /**
     * Only stores the listener; a call made after onCreate has run does not change the button.
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
    public DialogExit(AbstractFragment.FragmentInterface mInterface)  {
        super(mInterface.getHomeActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        mAnimationIn = AnimationUtils.loadAnimation(getContext(), R.anim.anim_dialog_up_in);
        mAnimationOut = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
        mAnimationOut.setAnimationListener(this);
    }
    public DialogExit(ActivityHome activity)  {
        super(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        mAnimationIn = AnimationUtils.loadAnimation(getContext(), R.anim.anim_dialog_up_in);
        mAnimationOut = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
        mAnimationOut.setAnimationListener(this);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.dialog_exit);

        mContainer = findViewById(R.id.container);
        RevButton mButton = (RevButton) findViewById(R.id.dialog_button);
        // If no listener was set, the button has no click action. The button never calls
        // removeDialog, so the listener decides whether the dialog closes.
        mButton.setOnClickListener(onClickListener);

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeDialog();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // While the dialog is showing, Back fades the container out; dismiss follows in
        // onAnimationEnd.
        if (isShowing())
            removeDialog();
        else
            super.onBackPressed();
    }

    @Override
    public void show() {
        super.show();
        // mContainer exists only after onCreate, which Dialog runs during the first super.show().
        mContainer.startAnimation(mAnimationIn);
    }

    public void removeDialog() {
        mContainer.startAnimation(mAnimationOut);
    }


    @Override
    public void onAnimationEnd(Animation arg0) {
        // Reached only when mAnimationOut ends, since it is the only animation with this listener.
        dismiss();
    }

    @Override
    public void onAnimationRepeat(Animation arg0) {
    }

    @Override
    public void onAnimationStart(Animation arg0) {
    }

}
