/*
 * Shows a full-screen dialog where the user types two names for a player, for a coin fee read from
 * the user's constants. The confirm button always starts the fade-out first. It then checks that
 * both fields hold at least 3 characters and that the user has enough coins. If coins are short,
 * it opens the purchase dialog; otherwise it hands the fragment interface a runnable that sends
 * the edit request with the key given at construction and posts the reply on EventBus. show()
 * slides the container in, and the dialog is dismissed only when the fade-out ends.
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

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

import revolution.football.manager.App;
import revolution.football.manager.R;
import revolution.football.manager.core.Data;
import revolution.football.manager.core.Enum;
import revolution.football.manager.core.RetrofitService;
import revolution.football.manager.fragment.AbstractFragment;
import revolution.football.manager.response.ResponseEditPlayer;
import revolution.football.manager.widget.RevButton;
import revolution.football.manager.widget.RevEditText;
import revolution.football.manager.widget.RevTextView;
import revolution.football.manager.widget.RevToast;

public class DialogEditPlayer extends Dialog implements Animation.AnimationListener {

    /**
     * Passed unchanged as an argument of the edit request; nothing else in the dialog reads it.
     */
    private int key;
    /**
     * Only anim_out gets this dialog as its listener, so only the end of the fade-out calls
     * dismiss(); the end of anim_in does nothing.
     */
    private Animation anim_out, anim_in;
    private View container;
    private AbstractFragment.FragmentInterface mInterface;
    private RevEditText editText1, editText2;


    /**
     * Both animations are loaded here, so they exist before show() or removeDialog() use them; the
     * context is the home activity of mInterface.
     */
    public DialogEditPlayer(AbstractFragment.FragmentInterface mInterface, int theme, int key) {
        super(mInterface.getHomeActivity(), theme);
        this.mInterface = mInterface;
        this.key = key;
        anim_in = AnimationUtils.loadAnimation(getContext(), R.anim.anim_dialog_up_in);
        anim_out = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
        anim_out.setAnimationListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.dialog_edit_player);

        container = findViewById(R.id.container);
        RevTextView coins = (RevTextView) findViewById(R.id.dialog_coins);
        // Appending an empty string calls setText(CharSequence); passing the int directly would
        // pick the overload that treats it as a string resource id.
        coins.setText(Data.USER.constants.get(Enum.CONSTANT_CHARGE_EDIT)+"");
        // One listener is shared by both fields and switches each field's background between the
        // yellow focus box and the normal box.
        View.OnFocusChangeListener listener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus)
                    view.setBackgroundResource(R.drawable.editbox_background_focus_yellow);
                else
                    view.setBackgroundResource(R.drawable.editbox_background_normal);
            }
        };
        editText1 = (RevEditText) findViewById(R.id.dialog_edittext1);
        editText1.setOnFocusChangeListener(listener);
        editText2 = (RevEditText) findViewById(R.id.dialog_edittext2);
        editText2.setOnFocusChangeListener(listener);

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeDialog();
            }
        });

        RevButton button_confirm = (RevButton) findViewById(R.id.dialog_button_confirm);
        button_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fade-out starts before any check, so the dialog closes whether or not the
                // input passes; errors then appear as a toast or a separate dialog.
                removeDialog();
                final String fn = editText1.getText().toString();
                final String ln = editText2.getText().toString();
                // Either name shorter than 3 characters rejects the edit; for example "Al" fails
                // and "Ali" passes.
                if (fn.length() < 3 || ln.length() < 3 ) {
                    RevToast.show(App.context, getContext().getResources().getString(R.string.dialog_at_least_3_chars));
                } else {
                    int requiredCoins = Data.USER.constants.get(Enum.CONSTANT_CHARGE_EDIT);
                    // Having exactly the charge is enough: with a charge of 50, a user with 50
                    // coins passes and one with 49 sees the purchase dialog.
                    if (Data.USER.coins < requiredCoins) {
                        DialogRedirectToPurchase dialog = new DialogRedirectToPurchase(mInterface, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                        dialog.show();
                    } else {
                        // fn and ln are final, so the runnable keeps the text read at click time
                        // even though the fields belong to a closing dialog.
                        mInterface.setRunnable(new Runnable() {
                            public void run() {
                                Call<ResponseEditPlayer> call = RetrofitService.get().APIServiceNode.editPlayer(Enum.COMMAND_EDIT_PLAYER, Data.USER.id, key, fn, ln, Data.USER.token);

                                try {

                                    // execute() blocks until the reply arrives, so this runnable
                                    // must not run on the main thread.
                                    // The event is sticky, so a subscriber that registers after
                                    // the reply still receives it. A failed request posts
                                    // nothing; requestFailed tells the user.
                                    EventBus.getDefault().postSticky(RetrofitService.body(call));

                                } catch (IOException e) {
                                    e.printStackTrace();
                                    mInterface.getHomeActivity().requestFailed();
                                }
                            }
                        });
                    }
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        // While the dialog is showing, Back plays the fade-out instead of closing at once;
        // onAnimationEnd then dismisses it.
        if (isShowing())
            removeDialog();
        else
            super.onBackPressed();
    }

    @Override
    public void show() {
        // Dialog runs onCreate during the first show(), so container is assigned by the time the
        // animation starts.
        super.show();
        container.startAnimation(anim_in);
    }

    /**
     * Uses container, so it works only after the first show() has run onCreate.
     */
    public void removeDialog() {
        container.startAnimation(anim_out);
    }


    @Override
    public void onAnimationEnd(Animation arg0) {
        dismiss();
    }

    @Override
    public void onAnimationRepeat(Animation arg0) {
    }

    @Override
    public void onAnimationStart(Animation arg0) {
    }

}
