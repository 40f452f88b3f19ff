/*
 * Shows a full-screen dialog for changing the user's name, team name and country for a coin fee.
 * The country is picked by stepping an index left or right through the country string array, with
 * the matching flag drawn beside the name. The confirm button starts the fade-out first. It then
 * checks length, rejects text containing a listed word and checks coins, and finally hands the
 * fragment interface a runnable that sends the edit request with the current index and posts the
 * reply on EventBus. As in the other dialogs, dismiss happens only when the fade-out ends.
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

import java.io.IOException;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

import revolution.football.manager.App;
import revolution.football.manager.R;
import revolution.football.manager.core.Data;
import revolution.football.manager.core.Enum;
import revolution.football.manager.core.RetrofitService;
import revolution.football.manager.core.Words;
import revolution.football.manager.fragment.AbstractFragment;
import revolution.football.manager.response.ResponseEditUser;
import revolution.football.manager.widget.RevButton;
import revolution.football.manager.widget.RevEditText;
import revolution.football.manager.widget.RevTextView;
import revolution.football.manager.widget.RevToast;

public class DialogEditUser extends Dialog implements Animation.AnimationListener {

    private AbstractFragment.FragmentInterface mInterface;
    private Animation anim_out, anim_in;
    private View container;
    private RevTextView country;
    /**
     * Position shared by country_array and the flag array from Data; it starts at the user's saved
     * value and is sent as the country in the edit request.
     */
    private int selected_index;
    private String[] country_array;
    private RevEditText editText1, editText2;
    /**
     * Supplies the list of words that notValid searches for.
     */
    private Words words;

    public DialogEditUser(AbstractFragment.FragmentInterface mInterface, int theme)  {
        super(mInterface.getHomeActivity(), theme);
        words = new Words();
        this.mInterface = mInterface;
        anim_in = AnimationUtils.loadAnimation(getContext(), R.anim.anim_dialog_up_in);
        anim_out = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
        anim_out.setAnimationListener(this);
        country_array = App.context.getResources().getStringArray(R.array.country);
        // Used as an index with no range check in onCreate, so Data.USER.ci must already lie
        // within country_array.
        selected_index = Data.USER.ci;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.dialog_edit_user);

        container = findViewById(R.id.container);
        country = (RevTextView) findViewById(R.id.dialog_country);
        country.setText(country_array[selected_index]);
        // The flag array is read at the same position, so its entries must line up one-to-one with
        // country_array.
        country.setCompoundDrawablesWithIntrinsicBounds(Data.get().flag[selected_index], 0, 0, 0);
        RevTextView coins = (RevTextView) findViewById(R.id.dialog_coins);
        // Appending an empty string makes this the text overload of setText rather than a resource
        // id lookup.
        coins.setText(Data.USER.constants.get(Enum.CONSTANT_CHARGE_EDIT)+"");
        ImageView button_left = (ImageView) findViewById(R.id.dialog_button_left);
        button_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Stepping left stops at the first country: from 0 the index drops to -1 and is
                // clamped back to 0.
                selected_index--;
                if (selected_index < 0)
                    selected_index = 0;
                country.setText(country_array[selected_index]);
                country.setCompoundDrawablesWithIntrinsicBounds(Data.get().flag[selected_index], 0, 0, 0);
            }
        });

        ImageView button_right = (ImageView) findViewById(R.id.dialog_button_right);
        button_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Stepping right stops at the last country: with 200 entries, index 199 becomes
                // 200 and is clamped back to 199.
                selected_index++;
                if (selected_index > country_array.length - 1)
                    selected_index = country_array.length - 1;
                country.setText(country_array[selected_index]);
                country.setCompoundDrawablesWithIntrinsicBounds(Data.get().flag[selected_index], 0, 0, 0);
            }
        });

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
                // The fade-out starts before any check, so the dialog closes even when the input
                // is rejected.
                removeDialog();
                final String name = editText1.getText().toString();
                final String team = editText2.getText().toString();
                // Both the name and the team need at least 3 characters; "FC" fails and "FCB"
                // passes.
                if (name.length() < 3 || team.length() < 3 ) {
                    RevToast.show(App.context, getContext().getResources().getString(R.string.dialog_at_least_3_chars));
                } else {
                    // The name is tested before the team, and a match in either shows the same
                    // forbidden-name toast.
                    if (notValid(name)) {
                        RevToast.show(App.context, getContext().getResources().getString(R.string.register_entered_name_forbidden));
                    } else if (notValid(team)) {
                        RevToast.show(App.context, getContext().getResources().getString(R.string.register_entered_name_forbidden));
                    } else {
                        int requiredCoins = Data.USER.constants.get(Enum.CONSTANT_CHARGE_EDIT);
                        // A user with exactly the charge passes; one coin less opens the purchase
                        // dialog.
                        if (Data.USER.coins < requiredCoins) {
                            DialogRedirectToPurchase dialog = new DialogRedirectToPurchase(mInterface, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                            dialog.show();
                        } else {
                            mInterface.setRunnable(new Runnable() {
                                public void run() {
                                    // selected_index is read from the field when run() executes,
                                    // not captured at click time like name and team.
                                    Call<ResponseEditUser> call = RetrofitService.get().APIServiceNode.editUser(Enum.COMMAND_EDIT_USER, Data.USER.id, selected_index, name, team, Data.USER.token);

                                    try {

                                        // The event is sticky, so a subscriber that registers
                                        // later still receives it. A failed request posts nothing;
                                        // requestFailed tells the user.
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
            }
        });
    }

    /**
     * Lowercases the value with the default locale and returns true as soon as any listed word
     * occurs anywhere inside it; for example a listed "abc" rejects "xAbCy". An empty word list
     * accepts every value.
     */
    private boolean notValid(String value) {
        boolean rtn = false;

        for (String word : words.words)
            if (value.toLowerCase(Locale.getDefault()).contains(word)) {
                rtn = true;
                break;
            }

        return rtn;
    }

    @Override
    public void onBackPressed() {
        // While the dialog is showing, Back plays the fade-out rather than closing at once.
        if (isShowing())
            removeDialog();
        else
            super.onBackPressed();
    }

    @Override
    public void show() {
        // Dialog runs onCreate during the first show(), so container is set before the slide-in
        // starts.
        super.show();
        container.startAnimation(anim_in);
    }

    public void removeDialog() {
        container.startAnimation(anim_out);
    }


    @Override
    public void onAnimationEnd(Animation arg0) {
        // Only anim_out has this listener, so only the end of the fade-out reaches here.
        dismiss();
    }

    @Override
    public void onAnimationRepeat(Animation arg0) {
    }

    @Override
    public void onAnimationStart(Animation arg0) {
    }

}
