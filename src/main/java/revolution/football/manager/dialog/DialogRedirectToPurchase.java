/*
 * Tells the user the length of the free-coins period and offers to open the billing dialog. The
 * body text is built in onCreate from the period constant. Both buttons close through a fade whose
 * end dismisses the dialog.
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
import revolution.football.manager.App;
import revolution.football.manager.R;
import revolution.football.manager.core.Data;
import revolution.football.manager.core.Enum;
import revolution.football.manager.fragment.AbstractFragment;
import revolution.football.manager.widget.RevButton;
import revolution.football.manager.widget.RevTextView;

public class DialogRedirectToPurchase extends Dialog implements Animation.AnimationListener {


    private ActivityHome activity;
    /**
     * Only the FragmentInterface constructor sets this field; with the ActivityHome constructor it
     * stays null.
     */
    private AbstractFragment.FragmentInterface mInterface;
    private Animation anim_in, anim_out;
    private View container;

    public DialogRedirectToPurchase(AbstractFragment.FragmentInterface mInterface, int theme) {
        // Both the dialog's context and the stored activity come from the interface's home
        // activity.
        super(mInterface.getHomeActivity(), theme);
        this.mInterface = mInterface;
        activity = mInterface.getHomeActivity();
        anim_in = AnimationUtils.loadAnimation(getContext(), R.anim.anim_dialog_up_in);
        anim_out = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
        anim_out.setAnimationListener(this);
    }
    /**
     * Same setup as the other constructor, but without a FragmentInterface.
     */
    public DialogRedirectToPurchase(ActivityHome activityHome, int theme) {
        super(activityHome, theme);
        activity = activityHome;
        anim_in = AnimationUtils.loadAnimation(getContext(), R.anim.anim_dialog_up_in);
        anim_out = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
        anim_out.setAnimationListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.dialog_redirect_to_purchase);
        container = findViewById(R.id.container);
        RevTextView textView = (RevTextView) findViewById(R.id.dialog_body);
        // The period constant is formatted by Data.getTimeFormat and inserted into the localized
        // message.
        String time = Data.getTimeFormat(Data.USER.constants.get(Enum.CONSTANT_FREE_COINS_PERIOD));
        textView.setText(App.context.getString(R.string.dialog_redirect_to_purchase, time));
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeDialog();
            }
        });
        RevButton button_redirect = (RevButton) findViewById(R.id.dialog_button_redirect);
        button_redirect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This dialog starts fading while the billing dialog is created and shown at once,
                // so the two briefly overlap.
                removeDialog();
                // Uses the stored activity, which both constructors set, with the translucent
                // fullscreen system theme.
                DialogBilling dialog_coins = new DialogBilling(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                dialog_coins.show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back while showing fades out rather than dismissing immediately.
        if (isShowing()) {
            removeDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void show() {
        // super.show runs onCreate on the first call, which assigns container before the animation
        // starts.
        super.show();
        container.startAnimation(anim_in);
    }

    public void removeDialog() {
        container.startAnimation(anim_out);
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Dismissal waits for the end of the fade started by removeDialog.
        DialogRedirectToPurchase.this.dismiss();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

}
