/*
 * Hosts the formation pager. It builds a working copy of the user's line-up and tactics, shows
 * that copy across pages, and sends it to the server when Save is tapped. onCreateView resets each
 * player's current_pos from the saved pos and clones tactics into current_tactics. Page fragments
 * then edit those working fields through the shared mPlayers list. A sticky EventChange holds the
 * change count and whether Save is shown, so that state outlives page views; it is created here,
 * reacted to in onEvent and removed in onDestroy. A successful save copies the working fields back
 * into pos, onField and tactics.
 */
package revolution.football.manager.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import com.viewpagerindicator.CirclePageIndicator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

import revolution.football.manager.App;
import revolution.football.manager.R;
import revolution.football.manager.adapter.PagerAdapterFormation;
import revolution.football.manager.core.Assistant;
import revolution.football.manager.core.Data;
import revolution.football.manager.core.Enum;
import revolution.football.manager.core.Player;
import revolution.football.manager.core.RetrofitService;
import revolution.football.manager.event.EventChange;
import revolution.football.manager.event.EventScreenshot;
import revolution.football.manager.response.ItemSaveFormation;
import revolution.football.manager.response.ResponseSaveFormation;
import revolution.football.manager.widget.RevButton;
import revolution.football.manager.widget.RevTextView;
import revolution.football.manager.widget.RevToast;

public class ChildFragmentFormation extends AbstractFragment {

	/**
	 * Handed to the pager adapter, so every page edits these same Player objects; sorted with
	 * Data.sortPlayers after loading.
	 */
	private List<Player> mPlayers = new ArrayList<>();

	private ViewPager mViewPager;
	private RevTextView mTitle;
	private RevButton mButtonSave;
	private String[] mNames;
	/**
	 * Set inside the save runnable and read later on the UI thread, which is why these are fields
	 * rather than locals.
	 */
	private int mRegularPositionSummary;
	private int mNumberOfSubs;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		// With no user there is nothing to edit, so an empty layout is returned and none of the
		// fields below are set.
		if (Data.USER == null)
			return (view = inflater.inflate(R.layout.home_fragment_empty, container, false));

		// Each create starts from the last saved state: current_pos and onField are reset from
		// pos, which discards unsaved moves. Positions below 50 are field slots; 50 and above
		// count as off the field.
		mPlayers.clear();
		for (Player player : Data.USER.players.values()) {
			player.current_pos = player.pos;
			player.selected = false;
			if (player.current_pos < 50) {
				player.onField = true;
			} else {
				player.onField = false;
			}
			mPlayers.add(player);
		}

		// Pages edit current_tactics; tactics keeps the saved value until a save succeeds.
		Data.USER.current_tactics = Data.USER.tactics.clone();

		Data.sortPlayers(mPlayers);

		mNames = getResources().getStringArray(R.array.formation);

		view = inflater.inflate(R.layout.child_fragment_formation, container, false);

		mTitle = (RevTextView) view.findViewById(R.id.home_fragment_formation_title);
		mTitle.setText(mNames[0]);

		mButtonSave = (RevButton) view.findViewById(R.id.home_fragment_formation_button_save);
		mButtonSave.setOnClickListener(listener);

		view.findViewById(R.id.buttonLeft).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int index = mViewPager.getCurrentItem();
				if (index > 0)
					mViewPager.setCurrentItem(index - 1, true);
			}
		});
		view.findViewById(R.id.buttonRight).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int index = mViewPager.getCurrentItem();
				// Index of the last page; with 3 pages the right arrow stops at index 2.
				int size = mViewPager.getAdapter().getCount() - 1;
				if (index < size)
					mViewPager.setCurrentItem(index + 1, true);
			}
		});

		CirclePageIndicator viewPagerIndicator = (CirclePageIndicator) view.findViewById(R.id.home_fragment_formation_viewpager_indicator);
		mViewPager = (ViewPager) view.findViewById(R.id.home_fragment_formation_viewpager);

		PagerAdapterFormation pagerAdapter = new PagerAdapterFormation(getChildFragmentManager(), mPlayers);
		mViewPager.setAdapter(pagerAdapter);

		viewPagerIndicator.setCentered(true);
		viewPagerIndicator.setPageColor(getResources().getColor(R.color.weak_black2));
		viewPagerIndicator.setFillColor(getResources().getColor(R.color.yellow_dark));
		viewPagerIndicator.setRadius(4 * getResources().getDisplayMetrics().density);
		viewPagerIndicator.setSnap(false);
		viewPagerIndicator.setPadding(0, 4, 0, 4);
		viewPagerIndicator.setStrokeColor(Color.LTGRAY);
		viewPagerIndicator.setViewPager(mViewPager);
		// Keeps the title in step with the page, whether it changed by swipe or by an arrow
		// button.
		viewPagerIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			public void onPageSelected(int pos) {
				mTitle.setText(mNames[pos]);
			}

			public void onPageScrolled(int i, float val, int pix) { }

			public void onPageScrollStateChanged(int i) { }
		});

		// A sticky EventChange left from an earlier view of this fragment restores Save's
		// visibility. If none exists, a new session starts: one is posted and Save is hidden.
		EventChange eventChange = EventBus.getDefault().getStickyEvent(EventChange.class);

		if (eventChange == null) {
			EventBus.getDefault().postSticky(new EventChange());
			mButtonSave.setVisibility(View.GONE);
		} else {
			if (eventChange.mSaveButtonVisible) {
				mButtonSave.setVisibility(View.VISIBLE);
			} else {
				mButtonSave.setVisibility(View.GONE);
			}
		}

		mInterface.setMenuButtonSelected(MENU_BUTTON_FORMATION);
		if (Data.USER.pg == 0) {
			Assistant.get().set(Assistant.FORMATION_START);
			Assistant.get().show();
		} else {
			Assistant.get().set(Assistant.FORMATION);
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		mInterface.setCurrentFragment(this);
		mInterface.setAnalyticsScreen(getClass().getSimpleName());
		drawable = null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Ends the session, so the next onCreateView posts a fresh event with Save hidden.
		EventBus.getDefault().removeStickyEvent(EventChange.class);
	}

	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			mInterface.setRunnable(new Runnable() {

				@Override
				public void run() {

					ArrayList<ItemSaveFormation> formation = new ArrayList<>(mPlayers.size());

					// Reset on every run, because the same runnable object can be run more than
					// once.
					mRegularPositionSummary = 0;
					mNumberOfSubs = 0;

					for (Player player : mPlayers) {
						ItemSaveFormation item = new ItemSaveFormation();
						item.key = player.key;
						item.pos = player.current_pos;

						// fld 1 marks a player now on the field who was off it at the last save,
						// and each one counts as a substitution. fld 2 marks a player moved from
						// the field to slot 50. Swapping a bench player with the one in slot 7
						// gives that pair fld 1 and fld 2, and mNumberOfSubs becomes 1.
						if (player.current_pos < 50 && ! player.onField) {
							item.fld = 1;
							mNumberOfSubs++;
						}

						if (player.current_pos == 50 && player.onField)
							item.fld = 2;

						// The rp values are summed; a total above zero shows the out-of-role toast
						// after a successful save.
						item.rp = Data.checkRegularPosition(player);
						mRegularPositionSummary += item.rp;
						formation.add(item);
					}

					String form = App.GSON.toJson(formation);
					String tact = App.GSON.toJson(Data.USER.current_tactics);

					// The line-up and tactics are sent as JSON strings, with the substitution
					// count sent as a separate argument.
					Call<ResponseSaveFormation> call = RetrofitService.get().APIServiceNode.saveFormation(Enum.COMMAND_SAVE_FORMATION, Data.USER.id, form, tact, mNumberOfSubs);

					try {
						ResponseSaveFormation response = RetrofitService.body(call);

						switch (response.code) {
							case Enum.STATE_SUCCESS:
								// Commit: the saved state now mirrors the working copy, as a
								// copy of its own, so later edits leave it as saved.
								for (Player player : Data.USER.players.values()) {
									player.pos = player.current_pos;
									if (player.current_pos < 50) {
										player.onField = true;
									} else {
										player.onField = false;
									}
								}
								Data.USER.tactics = Data.USER.current_tactics.clone();
								getActivity().runOnUiThread(new Runnable() { // Switch thread

									@Override
									public void run() {
										mInterface.dismissDialog();
										RevToast.show(App.context, App.context.getString(R.string.toast_done));
										mButtonSave.setVisibility(View.GONE);
										// Also clears the flag in the sticky event, so a recreated
										// view starts with Save hidden.
										EventChange eventChange = EventBus.getDefault().getStickyEvent(EventChange.class);
										if (eventChange != null)
											eventChange.mSaveButtonVisible = false;
										if (mRegularPositionSummary > 0) {
											RevToast.show(App.context, App.context.getString(R.string.toast_out_of_role, mRegularPositionSummary), R.drawable.vector_x);
										}
									}
								});

								break;

							// Nothing is committed here: pos and tactics keep their saved values,
							// while current_pos keeps the user's moves.
							case Enum.STATE_MAXIMUM_SUBSTITUTIONS:
								getActivity().runOnUiThread(new Runnable() {

									@Override
									public void run() {
										mInterface.dismissDialog();
										RevToast.show(App.context, App.context.getString(R.string.toast_max_substitutions));
										mButtonSave.setVisibility(View.GONE);
									}
								});
								break;
						}
					} catch (IOException e) {
						e.printStackTrace();
						// On a network error the working copy is left as it is, and the home
						// activity handles the failure.
						mInterface.getHomeActivity().requestFailed();
					}

				}
			});
		}
	};

	@Override
	public void setScreenShot() {
		drawable = new BitmapDrawable(getResources(), getBitmap(view, null));
	}

	@SuppressLint("NewApi")
	public void displayScreenShot() {
		// setBackground exists from API 16; older versions use setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			view.setBackground(drawable);
		} else {
			view.setBackgroundDrawable(drawable);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(EventScreenshot event) {
		// The sticky event is consumed so it is not delivered again on the next registration.
		EventBus.getDefault().removeStickyEvent(event);
		displayScreenShot();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(EventChange event) {
		// The first delivery of an EventChange only marks it as created, so the initial post does
		// not show Save. Later posts, sent after a swap on a page, slide Save in if it is hidden.
		if (event.mEventCreated) {
			if (! mButtonSave.isShown()) {
				event.mSaveButtonVisible = true;
				mButtonSave.setVisibility(View.VISIBLE);
				mButtonSave.startAnimation(AnimationUtils.loadAnimation(App.context, R.anim.anim_down_in));
			}
		} else {
			event.mEventCreated = true;
		}
	}
}
