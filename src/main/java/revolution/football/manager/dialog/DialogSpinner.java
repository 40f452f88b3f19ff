/*
 * A non-cancelable progress overlay with a rotating image and one text line, either a random tip
 * or a generic processing message. Back press opens an exit confirmation instead of closing it.
 * removeDialog fades the container out, and the end of that fade dismisses the dialog.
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

import revolution.football.manager.ActivityHome;
import revolution.football.manager.App;
import revolution.football.manager.R;
import revolution.football.manager.widget.RevTextView;

public class DialogSpinner extends Dialog implements Animation.AnimationListener {

    private View container;
    private Animation anim_in, anim_out, anim_rotation;
    private ImageView imageview;
    private RevTextView text;
    private ActivityHome activityHome;
    /**
     * Loaded from the tips string array in the constructor, and again whenever refreshTips is
     * called.
     */
    private String[] tips;

    public DialogSpinner(ActivityHome activityHome, int theme) {
        super(activityHome, theme);
        this.activityHome = activityHome;
        // All three animations load from App.context rather than the activity.
        anim_rotation = AnimationUtils.loadAnimation(App.context, R.anim.animation_rotation);
        anim_in = AnimationUtils.loadAnimation(App.context, R.anim.animation_list_item_in);
        anim_out = AnimationUtils.loadAnimation(App.context, R.anim.animation_list_item_out);
        anim_out.setAnimationListener(this);
        refreshTips();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.dialog_spinner);
        text = (RevTextView) findViewById(R.id.dialog_spinner_text);
        imageview = (ImageView) findViewById(R.id.dialog_spinner_imageview);
        container = findViewById(R.id.dialog_spinner_container);
        // Blocks cancel by outside touch. Back press is handled by the override below, which never
        // calls super.
        setCancelable(false);
    }

    @Override
    public void onBackPressed() {
        // Confirming dismisses both this spinner and the confirmation, then finishes the activity.
        // Ignoring the confirmation leaves the spinner running.
        final DialogCustom dialog = new DialogCustom(activityHome);
        dialog.setTitleText(App.context.getString(R.string.button_exit));
        dialog.setText(App.context.getString(R.string.app_name_full));
        dialog.setButtonText(App.context.getString(R.string.button_exit));
        dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogSpinner.this.dismiss();
                dialog.dismiss();
                activityHome.finish();
            }
        });
        dialog.show();
    }

    @Override
    public void show() {
        super.show();
        // A new tip is chosen on every show, so repeated shows can switch between a tip and the
        // processing text.
        String tip = getTip();
        if (tip == null) {
            text.setText(App.context.getString(R.string.dialog_processing));
        } else {
            text.setText(tip);
        }
        // Rotation runs on the image and the entrance on the container, so both play together.
        imageview.startAnimation(anim_rotation);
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
        DialogSpinner.this.dismiss();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    public void refreshTips() {
        tips = App.context.getResources().getStringArray(R.array.tips);
    }

    private String getTip() {
        // On average, half of the calls return null and show the processing text; the rest pick a
        // tip uniformly. The tips array must not be empty, since nextInt(0) throws.
        return App.RANDOM.nextBoolean() ? tips[App.RANDOM.nextInt(tips.length)] : null;
    }

}
