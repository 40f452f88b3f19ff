/*
 * A general-purpose full-screen message dialog whose title, body text, coin amount with optional
 * icon, and action button are set through setters and applied when the layout is built. Because
 * onCreate reads those fields, the setters have to be called before the first show; later calls do
 * not change the visible views. The action button runs only the listener the caller supplies. The
 * close control and back key start the fade-out animation, whose end dismisses the dialog.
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
import revolution.football.manager.widget.RevTextView;

public class DialogCustom extends Dialog implements Animation.AnimationListener {

	private View mContainer;
	private Animation mAnimationIn;
	private Animation mAnimationOut;
	private String text;
	private String buttonText;
	private String coins;
	private String titleText;
	/**
	 * A drawable resource id; 0, the default, means no icon next to the coin amount.
	 */
	private int imgRes;
	private View.OnClickListener onClickListener;
	/**
	 * When set, the action button is hidden, leaving the close control and the back key as the
	 * only ways out.
	 */
	private boolean singleButton;

	public void setText(String text) {
		this.text = text;
	}

	public void setImgRes(int imgRes) {
		this.imgRes = imgRes;
	}

	public void setButtonText(String buttonText) {
		this.buttonText = buttonText;
	}

	public void setCoins(String coins) {
		this.coins = coins;
	}

	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}
	
	public void setTitleText(String titleText) {
		this.titleText = titleText;
	}
	
	public void setSingleButton() {
		singleButton = true;
	}
	
	public DialogCustom(AbstractFragment.FragmentInterface mInterface) {
		// Both constructors build the same dialog; this one only gets the home activity from the
		// fragment interface.
		super(mInterface.getHomeActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		mAnimationIn = AnimationUtils.loadAnimation(getContext(), R.anim.anim_dialog_up_in);
		mAnimationOut = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
		mAnimationOut.setAnimationListener(this);
	}
	
	public DialogCustom(ActivityHome activity) {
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
		setContentView(R.layout.dialog_custom);
		mContainer = findViewById(R.id.container);
		RevTextView mTitle = (RevTextView) findViewById(R.id.dialog_title);
		mTitle.setText(titleText);
		RevTextView mText = (RevTextView) findViewById(R.id.dialog_text);
		// Null text or coins hides that view entirely, so it takes no space, while the title and
		// button text are set as given, even when null.
		if (text != null) {
			mText.setVisibility(View.VISIBLE);
			mText.setText(text);
		} else {
			mText.setVisibility(View.GONE);
		}
		RevTextView mCoins = (RevTextView) findViewById(R.id.dialog_coins);
		if (coins != null) {
			mCoins.setVisibility(View.VISIBLE);
			mCoins.setText(coins);
		} else {
			mCoins.setVisibility(View.GONE);
		}
		if (imgRes > 0)
			mCoins.setCompoundDrawablesWithIntrinsicBounds(0, 0, imgRes, 0);
		RevButton mButton = (RevButton) findViewById(R.id.dialog_button);
		mButton.setText(buttonText);
		// The dialog does not close itself on this button, so a listener that should close it has
		// to call removeDialog or dismiss.
		mButton.setOnClickListener(onClickListener);
		findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				removeDialog();
			}
		});
		if (singleButton)
			findViewById(R.id.dialog_button).setVisibility(View.GONE);
		else
			findViewById(R.id.dialog_button).setVisibility(View.VISIBLE);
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
		mContainer.startAnimation(mAnimationIn);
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
