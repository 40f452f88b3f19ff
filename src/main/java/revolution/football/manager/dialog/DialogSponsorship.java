/*
 * Reports whether a sponsorship finished successfully, with the sponsor's name and prize, and
 * offers a way to the sponsors list. The outcome and values are fixed at construction and read
 * only in onCreate to pick colours and texts. Closing and the button both fade the container, and
 * the end of the fade dismisses the dialog.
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
import revolution.football.manager.fragment.HomeFragmentSponsorsList;
import revolution.football.manager.widget.RevButton;
import revolution.football.manager.widget.RevTextView;

public class DialogSponsorship extends Dialog implements Animation.AnimationListener {

    private ActivityHome activity;
    private Animation anim_in, anim_out;
    private View container;
    private boolean successful;
    private float sponsor_prize;
    private String[] titles;
    private String name;

    public DialogSponsorship(ActivityHome context, int theme, boolean successful, float sponsor_prize, String name) {
        super(context, theme);
        activity = context;
        this.successful = successful;
        this.sponsor_prize = sponsor_prize;
        this.name = name;
        anim_in = AnimationUtils.loadAnimation(context, R.anim.anim_dialog_up_in);
        anim_out = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);
        anim_out.setAnimationListener(this);
        // Title templates are loaded once here; onCreate picks one at random for a successful
        // result.
        titles = activity.getResources().getStringArray(R.array.dialog_sponsorship_title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.dialog_sponsorship);
        container = findViewById(R.id.container);
        RevTextView title = (RevTextView) findViewById(R.id.dialog_sponsorship_title);
        RevTextView body = (RevTextView) findViewById(R.id.dialog_sponsorship_body);
        RevTextView prize = (RevTextView) findViewById(R.id.dialog_sponsorship_prize);
        if (successful) {
            title.setTextColor(App.context.getResources().getColor(R.color.light_green));
            // The chosen template is a format string filled with the user's name through
            // String.format. For example, a template with one %s receives Data.USER.name.
            title.setText(String.format(titles[App.RANDOM.nextInt(titles.length)], Data.USER.name));
            body.setText(App.context.getString(R.string.dialog_sponsorship_completed, name));
            // The prize is shown as money; on failure a dash replaces it.
            prize.setText(App.context.getString(R.string.dialog_prize, Data.getMoneyFormat(sponsor_prize)));
        } else {
            // Failure uses plain red and the annotation string instead of a random title.
            title.setTextColor(Color.RED);
            title.setText(App.context.getString(R.string.dialog_annotation));
            body.setText(App.context.getString(R.string.dialog_sponsorship_failed, name));
            prize.setText("-");
        }
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close view is hidden before the fade, so it cannot be tapped again while the
                // dialog fades out.
                v.setVisibility(View.GONE);
                removeDialog();
            }
        });
        RevButton buttonSign = (RevButton) findViewById(R.id.dialog_button_sign);
        buttonSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Navigation to the sponsors list starts at once while this dialog is still
                // fading.
                removeDialog();
                activity.goToFragment(new HomeFragmentSponsorsList());

            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back while showing fades out instead of dismissing.
        if (isShowing()) {
            removeDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void show() {
        // super.show triggers onCreate on the first show, which sets container.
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
        // Dismissed once anim_out ends.
        DialogSponsorship.this.dismiss();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

}
