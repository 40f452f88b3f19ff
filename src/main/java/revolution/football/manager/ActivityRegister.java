/*
 * Runs a six-step registration wizard: one index from 0 to 5 picks which fragment fills the
 * container, and the back and next buttons move it by one. Each move saves the current fragment's
 * data first; moving forward also needs the current fragment to validate, otherwise the index is
 * rolled back and nothing changes. After each click the buttons are shown or hidden for the first
 * and last steps and the soft keyboard is shown or hidden per step. Setup stops early with a toast
 * when no account email is found; otherwise a sticky EventRegister is posted and the first
 * fragment is added. An EventFinishRegistration ends the wizard and opens the home screen.
 */
package revolution.football.manager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import revolution.football.manager.core.KeyboardUtil;
import revolution.football.manager.core.LocaleHelper;
import revolution.football.manager.core.Logger;
import revolution.football.manager.core.UserEmailFetcher;
import revolution.football.manager.event.EventFinishRegistration;
import revolution.football.manager.event.EventRegister;
import revolution.football.manager.fragment.AbstractFragment;
import revolution.football.manager.fragment.RegisterFragmentCountryGrid;
import revolution.football.manager.fragment.RegisterFragmentDress;
import revolution.football.manager.fragment.RegisterFragmentLanguage;
import revolution.football.manager.fragment.RegisterFragmentName;
import revolution.football.manager.fragment.RegisterFragmentRegister;
import revolution.football.manager.fragment.RegisterFragmentTeam;

public class ActivityRegister extends AbstractActivity
{
	private ImageView mButtonBack;
	private ImageView mButtonNext;
	/**
	 * Starts at 0, the language step; the click handlers keep it within 0..5, the range
	 * getFragment maps.
	 */
	private int mCurrentFragmentIndex;
	/**
	 * The fragment currently in the container; every move replaces it with a fresh instance from
	 * getFragment, so a revisited step gets a new fragment object.
	 */
	private AbstractFragment mCurrentFragment;

	@Override
	protected void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);

		// Set language.
		LocaleHelper.setSelectedLanguage(this);

		// Initialize layout.
		setContentView(R.layout.activity_register);

		mButtonBack = (ImageView) findViewById(R.id.register_activity_button_back);
		mButtonBack.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				// Decrement fragment position.
				--mCurrentFragmentIndex;

				// Bounce checks.
				if( mCurrentFragmentIndex < 0 )
				{
					mCurrentFragmentIndex = 0;
				}
				else
				{
					// Save fragment data.
					mCurrentFragment.saveData();

					// Select fragment, start animation.
					mCurrentFragment = getFragment(mCurrentFragmentIndex);
					// Backward moves skip validation, so the user can always leave a step even
					// with invalid input.
					goPreviousFragment();
				}

				// Set navigation buttons visibility.
				setButtonsVisibility();

				// Setup keyboard depending on currently visible fragment.
				setKeyboard();
			}
		});

		mButtonNext = (ImageView) findViewById(R.id.register_activity_button_next);
		mButtonNext.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				// Increment fragment position.
				++mCurrentFragmentIndex;

				// Bounce checks.
				if( mCurrentFragmentIndex > 5 )
				{
					// Past the last step the index is pinned at 5 without saving or validating.
					mCurrentFragmentIndex = 5;
				}
				else
				{
					// Save fragment data.
					mCurrentFragment.saveData();

					// Fragment validation.
					if( mCurrentFragment.validate() )
					{
						// Select fragment, start animation.
						mCurrentFragment = getFragment(mCurrentFragmentIndex);
						// A new fragment is created and swapped in only after validation passes.
						goNextFragment();
					}
					else
					{
						// Validation failed: undo the increment so the index still matches the
						// fragment on screen, for example from step 2 it went to 3 and returns to
						// 2.
						--mCurrentFragmentIndex;
					}
				}

				// Set navigation buttons visibility.
				setButtonsVisibility();

				// Setup keyboard depending on currently visible fragment.
				setKeyboard();
			}
		});

		// Email check.
		String mail = UserEmailFetcher.getEmail();

		// Without an email the activity closes at once; the return skips the sticky event and the
		// first fragment, so no wizard step is shown.
		if( mail == null )
		{
			Toast.makeText(App.context, getResources().getString(R.string.register_google_account_login_required), Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		// Posted sticky, so a subscriber that registers after this call still receives it.
		EventBus.getDefault().postSticky(new EventRegister());

		// Show first fragment, and set up navigation buttons.
		mCurrentFragment = getFragment(mCurrentFragmentIndex);
		// The first fragment is added without custom animations; later steps use replace, so only
		// one wizard fragment sits in the container.
		getSupportFragmentManager().beginTransaction().add(R.id.register_activity_container, mCurrentFragment).commit();
		setButtonsVisibility();
	}

	/** Start animation for going forward/next fragment. */
	private void goNextFragment()
	{
		// Forward moves use the anim_backward animation pair and backward moves the anim_forward
		// pair, as wired in these two methods.
		getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.anim_backward_in, R.anim.anim_backward_out).replace(R.id.register_activity_container, mCurrentFragment).commit();
	}

	/** Start animation for going backward/previous fragment. */
	private void goPreviousFragment()
	{
		getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.anim_forward_in, R.anim.anim_forward_out).replace(R.id.register_activity_container, mCurrentFragment).commit();
	}

	/** Selects appropriate fragment depending on index. */
	private AbstractFragment getFragment(int index)
	{
		AbstractFragment fragment;

		// Indices outside 0..5 yield null; the callers' clamping keeps the index from reaching
		// that case.
		switch( index )
		{
			case 0:
				fragment = RegisterFragmentLanguage.newInstance();
				break;
			case 1:
				fragment = RegisterFragmentName.newInstance();
				break;
			case 2:
				fragment = RegisterFragmentTeam.newInstance();
				break;
			case 3:
				fragment = RegisterFragmentCountryGrid.newInstance();
				break;
			case 4:
				fragment = RegisterFragmentDress.newInstance();
				break;
			case 5:
				fragment = RegisterFragmentRegister.newInstance();
				break;
			default:
				fragment = null;
		}

		return fragment;
	}

	/** Sets appropriate visibility on back and next buttons. */
	private void setButtonsVisibility()
	{
		// Step 0 has nothing before it and step 5 nothing after, so the matching button is made
		// INVISIBLE, which hides it while keeping its layout space.
		if( mCurrentFragmentIndex == 0 )
		{
			// Leave visible only 'next' button.
			mButtonBack.setVisibility(View.INVISIBLE);
			mButtonNext.setVisibility(View.VISIBLE);
		}
		else if( mCurrentFragmentIndex == 5 )
		{
			// Leave visible only 'back' button.
			mButtonBack.setVisibility(View.VISIBLE);
			mButtonNext.setVisibility(View.INVISIBLE);
		}
		else
		{
			// Reset visibilities.
			mButtonBack.setVisibility(View.VISIBLE);
			mButtonNext.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Uses GONE rather than INVISIBLE, so the buttons also give up their layout space; any later
	 * setButtonsVisibility call sets them back to VISIBLE or INVISIBLE.
	 */
	public void setButtonsInvisible()
	{
		mButtonBack.setVisibility(View.GONE);
		mButtonNext.setVisibility(View.GONE);
	}

	private void setKeyboard()
	{
		// Steps 1 and 2 get the soft keyboard; every other step hides it.
		if( mCurrentFragmentIndex == 1 )
		{
			KeyboardUtil.showKeyboard(this);
		}
		else if( mCurrentFragmentIndex == 2 )
		{
			KeyboardUtil.showKeyboard(this);
		}
		else
		{
			KeyboardUtil.hideKeyboard(this);
		}
	}

	/** Finish activity. */
	@Subscribe(threadMode = ThreadMode.POSTING)
	public void onEvent(EventFinishRegistration event)
	{
		// Runs on the posting thread; the sticky event is removed first so it is not delivered
		// again to a later subscriber.
		EventBus.getDefault().removeStickyEvent(event);
		finish();
		// The fade transition is applied right after finish, before the home screen is started.
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

		Intent intent = new Intent(this, ActivityHome.class);
		startActivity(intent);

		Logger.e(getClass(), "================ REGISTRATION COMPLETED SUCCESSFULLY ================");
	}
}
