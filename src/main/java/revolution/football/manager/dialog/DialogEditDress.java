/*
 * Lets the user browse the dress images in Data and apply the selected one for the coin charge
 * stored in the user's constants. The arrows move selected_index within the bounds of the dress
 * array and redraw the image. Confirm closes the dialog, then either opens
 * DialogRedirectToPurchase when coins fall short or hands the activity a Runnable that sends the
 * edit request and posts the response on the EventBus. Close, confirm and the back key all leave
 * through the fade-out animation, whose end dismisses the dialog.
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

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

import revolution.football.manager.R;
import revolution.football.manager.core.Data;
import revolution.football.manager.core.Enum;
import revolution.football.manager.core.RetrofitService;
import revolution.football.manager.fragment.AbstractFragment;
import revolution.football.manager.response.ResponseEditDress;
import revolution.football.manager.widget.RevButton;
import revolution.football.manager.widget.RevTextView;

public class DialogEditDress extends Dialog implements Animation.AnimationListener {

    /**
     * Supplies the home activity for the dialog's context, for requestFailed and for setRunnable,
     * and is passed on to DialogRedirectToPurchase.
     */
    private AbstractFragment.FragmentInterface mInterface;
	private View container;
	private ImageView dress;
	/**
	 * Index into Data.get().dress, starting at 0; it is also the dress number sent to the server.
	 */
	private int selected_index;
	private Animation anim_in;
	private Animation anim_out;

	public DialogEditDress(AbstractFragment.FragmentInterface mInterface, int theme) {
		super(mInterface.getHomeActivity(), theme);
        this.mInterface = mInterface;
		anim_in = AnimationUtils.loadAnimation(getContext(), R.anim.anim_dialog_up_in);
		anim_out = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
		anim_out.setAnimationListener(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.dialog_edit_dress);
		container = findViewById(R.id.container);
		dress = (ImageView) findViewById(R.id.dialog_dress);
		RevTextView coins = (RevTextView) findViewById(R.id.dialog_coins);
		// The same charge constant is read again on confirm, so the price shown and the price
		// checked come from one source.
		coins.setText(""+ Data.USER.constants.get(Enum.CONSTANT_CHARGE_EDIT));
		ImageView button_left = (ImageView) findViewById(R.id.dialog_button_left);
		button_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				selected_index--;
				if (selected_index<0)
					selected_index = 0;
				dress.setImageResource(Data.get().dress[selected_index]);
			}
		});
		ImageView button_right = (ImageView) findViewById(R.id.dialog_button_right);
		button_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
                selected_index++;
                // The upper bound follows the array length; with 6 dresses, tapping right at index
                // 5 keeps 5 and redraws that image.
                if (selected_index > Data.get().dress.length - 1)
                    selected_index = Data.get().dress.length - 1;
				dress.setImageResource(Data.get().dress[selected_index]);
			}
		});
		findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				removeDialog();
			}
		});
		RevButton button_confirm = (RevButton) findViewById(R.id.dialog_button_confirm);
		button_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // The dialog closes in every confirm outcome, before the coin check decides what
                // happens next.
                removeDialog();
				int requiredCoins = Data.USER.constants.get(Enum.CONSTANT_CHARGE_EDIT);

                // Holding exactly the charge is enough; only a balance below it redirects to
                // purchase, for example 40 coins against a charge of 50.
                if (Data.USER.coins < requiredCoins) {
                    DialogRedirectToPurchase dialog = new DialogRedirectToPurchase(mInterface, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                    dialog.show();
                    return;
                }
                mInterface.setRunnable(new Runnable() {
					@Override
					public void run() {
						// The user id, token and selected_index are read when the Runnable runs,
						// not when confirm is tapped.
						Call<ResponseEditDress> call = RetrofitService.get().APIServiceNode.editDress(Enum.COMMAND_EDIT_DRESS , Data.USER.id,
								selected_index , Data.USER.token);
						try {
							// The response body is posted sticky for late subscribers. A failed
							// request posts nothing; requestFailed tells the user.
							EventBus.getDefault().postSticky(RetrofitService.body(call));
						} catch (IOException e) {
							e.printStackTrace();
							mInterface.getHomeActivity().requestFailed();
						}
					}
				});
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		if (isShowing()) {
			removeDialog();
		} else {
			super.onBackPressed();
		}
	}
	
	@Override
	public void show() {
		super.show();
		container.startAnimation(anim_in);
	}
	
	public void removeDialog() {
		container.startAnimation(anim_out);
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
