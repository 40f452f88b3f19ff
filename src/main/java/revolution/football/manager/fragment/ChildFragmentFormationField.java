/*
 * Draws one formation page: a 7x5 grid of 30 player slots plus a bench row, where the user swaps
 * players by tapping two slots. Slot i sits in column i/5, so column 0 holds slots 0–4.
 * current_pos is a slot index for field players and 50 for bench players. A first tap selects a
 * player; a second tap on another slot is checked, animated on the panel, and then current_pos
 * values and view contents are swapped. Each finished swap bumps changeNumber in the sticky
 * EventChange; the parent reacts by showing Save, and other pages compare the count in update to
 * decide whether to redraw.
 */
package revolution.football.manager.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import revolution.football.manager.App;
import revolution.football.manager.R;
import revolution.football.manager.core.Data;
import revolution.football.manager.core.Player;
import revolution.football.manager.event.EventChange;
import revolution.football.manager.event.EventScreenshot;
import revolution.football.manager.widget.RevPanel;
import revolution.football.manager.widget.RevPlayerView;
import revolution.football.manager.widget.RevToast;

public class ChildFragmentFormationField extends AbstractFragment {

	/**
	 * The parent's list; it must be set before the first layout. refresh reads current_pos from
	 * it, and each swap re-sorts it.
	 */
	private List<Player> players;
	/**
	 * The 30 grid slots in slot order, so list.get(n) is the view for current_pos n.
	 */
	private List<RevPlayerView> list = new ArrayList<>();

	/**
	 * one is the first tapped view and two the target; both are null between swaps.
	 */
	private RevPlayerView one, two;
	private RevPanel panel;
	private Bitmap mBitmapOne, mBitmapTwo;
	/**
	 * The change count this page last drew, compared with the sticky event's count in update.
	 */
	private int changeNumber;
	private LinearLayout substitutions;

	private Point firstPoint = new Point();
	private Point secondPoint = new Point();

	public void setPlayers(List<Player> players) {
		this.players = players;
	}

	/**
	 * Tag for each slot index; slot 2 is the only GK slot.
	 */
	private String[] roles = { "",   "",   "GK",  "",   "",
			                   "LB", "CB", "CB",  "CB", "RB", "ML", "MC", "MC", "MC", "MR",
			                   "ML", "MC", "MC",  "MC", "MR",
			                   "ML", "MC", "MC",  "MC", "MR", "", "CF", "CF", "CF", "" };

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		if (Data.USER == null)
			return null;

		EventChange eventChange = EventBus.getDefault().getStickyEvent(EventChange.class);

		// Starts level with the current count, because the refresh after the first layout already
		// draws the latest positions.
		if (eventChange != null)
			changeNumber = eventChange.changeNumber;

		View view = inflater.inflate(R.layout.child_fragment_formation_field, container, false);
		substitutions = (LinearLayout) view.findViewById(R.id.home_fragment_formation_substitutions);
		panel = (RevPanel) view.findViewById(R.id.home_fragment_formation_panel);

		draw_7x5_net(view);

		return view;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && isResumed())
			update();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().postSticky(new EventScreenshot());
	}

	private void draw_7x5_net(View root) {

		list.clear();
		final LinearLayout ll = (LinearLayout) root.findViewById(R.id.home_fragment_formation_field_linearlayout);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
		List<LinearLayout> columns = new ArrayList<>();

		// Seven equal-width columns; each slot added below takes an equal share of its column's
		// height.
		for (int i = 0; i < 7; i++) {
			LinearLayout column = new LinearLayout(getActivity());
			column.setOrientation(LinearLayout.VERTICAL);
			column.setLayoutParams(params);

			ll.addView(column);
			columns.add(column);
		}

		params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);

		for (int i = 0; i < 30; i++) {

			RevPlayerView view = new RevPlayerView(getActivity());
			// Slots 0, 1, 3, 4, 25 and 29 are disabled; since i stays below 30, the i >= 29 test
			// matches only slot 29.
			if (i == 0 || i == 1 || i == 3 || i == 4 || i == 25 || i >= 29)
				view.setEnabled(false);
			view.setBackgroundColor(Color.TRANSPARENT);

			view.setLayoutParams(params);
			view.setTag(roles[i]);
			columns.get(i / 5).addView(view);

			view.setOnClickListener(listener);
			view.setOnLongClickListener(listenerLongClick);
			view.setPosition(i);
			this.list.add(view);
		}

		ll.invalidate();
		// Players are placed only after the first layout pass, because refresh sizes bench views
		// from slot 0's height. The listener removes itself so this runs once.
		ll.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				if (ll.getViewTreeObserver().isAlive()) {
					refresh();
					ll.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
			}
		});
	}

	@Override
	public void update() {
		EventChange eventChange = EventBus.getDefault().getStickyEvent(EventChange.class);

		// A matching count means this page already shows the latest swap, including swaps made on
		// this page.
		if (eventChange != null && eventChange.changeNumber != changeNumber) {
			changeNumber = eventChange.changeNumber;
			refresh();
		}
	}

	private void refresh() {
		// Bench views are rebuilt on every refresh, while grid slots are reused and stay hidden
		// unless a player is placed in them.
		substitutions.removeAllViews();
		for (RevPlayerView view : this.list) {
			if (view.getPlayer() != null)
				view.setPlayer(null);
			view.setVisibility(View.INVISIBLE);
		}
		RevPlayerView view;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.list.get(0).getHeight());

		for (int i = 0; i < players.size(); i++) {
			Player player = players.get(i);
			// current_pos must be 50 or a slot index from 0 to 29; any other value makes list.get
			// throw.
			if (player.current_pos != 50) {
				view = this.list.get(player.current_pos);
			} else {
				view = new RevPlayerView(App.context);
				view.setLayoutParams(params);
				view.setOnClickListener(listener);
				view.setOnLongClickListener(listenerLongClick);
				view.setBackgroundColor(Color.TRANSPARENT);
				substitutions.addView(view);
			}
			view.setPlayer(player);
			view.setVisibility(View.VISIBLE);
			view.invalidate();
		}
	}

	private View.OnLongClickListener listenerLongClick = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			RevPlayerView playerView = (RevPlayerView) v;
			HomeFragmentPlayer fragment = new HomeFragmentPlayer();
			fragment.player = playerView.getPlayer();
			fragment.fragmentType = Player.FORMATION;
			mInterface.goToFragmentAndAddToBackStack(fragment);
			return true;
		}
	};

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			click(v);
		}
	};

	void click(View v) {

		// Taps are ignored while an animation runs, so one and two cannot change in the middle of
		// a swap.
		if (panel.isAnimationRunning())
			return;

		RevPlayerView view = (RevPlayerView) v;

		// Empty slots are hidden until a player is selected, so a first tap always lands on a
		// player. Selecting shows the empty slots as targets, and deselecting hides them again.
		if (one == null) {
			one = view;
			mBitmapOne = getBitmap(one, firstPoint);
			view.getPlayer().selected = true;
			view.invalidate();
			for (RevPlayerView item : list)
				if (item.getPlayer() == null)
					item.setVisibility(View.VISIBLE);
		} else if (one.equals(view)) {
			one = null;
			mBitmapOne = null;
			view.getPlayer().selected = false;
			view.invalidate();
			for (RevPlayerView item : list)
				if (item.getPlayer() == null)
					item.setVisibility(View.INVISIBLE);
		} else { // we have two
			if (one.getPlayer().current_pos == 2 && view.getPlayer() == null) {// the goalkeeper can't leave the goal empty
				RevToast.show(App.context, getString(R.string.toast_cant_play_without_gk));
				return;
			}

			// While Data.SAMPLES is non-empty, a bench player with contract below 1 or info above
			// 1 cannot be moved, and a field player with info 2 cannot swap with a bench player.
			// Each rule is checked for both tap orders.
			if (Data.SAMPLES.size() > 0 && one.getPlayer().contract < 1 && one.getPlayer().current_pos == 50) {
				RevToast.show(App.context, getString(R.string.toast_no_switch));
				return;
			}
			if (Data.SAMPLES.size() > 0 && view.getPlayer() != null && view.getPlayer().contract < 1 && view.getPlayer().current_pos == 50) {
				RevToast.show(App.context, getString(R.string.toast_no_switch));
				return;
			}
			if (Data.SAMPLES.size() > 0 && one.getPlayer().info > 1 && one.getPlayer().current_pos == 50) {
				RevToast.show(App.context, getString(R.string.toast_no_switch));
				return;
			}
			if (Data.SAMPLES.size() > 0 && one.getPlayer().info == 2 && one.getPlayer().current_pos < 50 && view.getPlayer() != null && view.getPlayer().current_pos == 50) {
				RevToast.show(App.context, getString(R.string.toast_no_switch));
				return;
			}
			if (Data.SAMPLES.size() > 0 && view.getPlayer() != null && view.getPlayer().info > 1 && view.getPlayer().current_pos == 50) {
				RevToast.show(App.context, getString(R.string.toast_no_switch));
				return;
			}
			if (Data.SAMPLES.size() > 0 && one.getPlayer().current_pos == 50 && view.getPlayer() != null && view.getPlayer().info == 2 && view.getPlayer().current_pos < 50) {
				RevToast.show(App.context, getString(R.string.toast_no_switch));
				return;
			}

			int on_field_players = 0; // Count players on field
			for (Player p : players) {
				if (p.current_pos != 50) {
					on_field_players++;
				}
			}

			if (one.getPlayer().current_pos == 50 && view.getPlayer() == null && on_field_players >= 11) { // a substitute moved to an empty field slot -> we can have only 11 players on field
				RevToast.show(App.context, getString(R.string.toast_11_players_on_field));
				return;
			}

			// All checks have passed, so bitmaps of both views are taken for the panel to animate.
			two = view;
			mBitmapTwo = getBitmap(two, secondPoint);

			if (view.getPlayer() != null) {
				view.getPlayer().selected = true;
				view.invalidate();
			}

			startBitmapSwapAnimation();
		}
	}

	/**
	 * When the panel's animation ends, positions and views are swapped, the list is re-sorted, and
	 * the change count is bumped and reposted.
	 */
	private void startBitmapSwapAnimation() {

		panel.setBitmapsAndStart(mBitmapOne, mBitmapTwo, firstPoint, secondPoint, two.getPlayer() == null, new RevPanel.CallBack() {
			@Override
			public void onAnimationEnd() {
				mBitmapOne = null;
				mBitmapTwo = null;
				swapTemporaryPositions();
				swapButtonReferences();
				Data.sortPlayersCurrentPos(players);
				panel.invalidate();
				EventChange eventChange = EventBus.getDefault().getStickyEvent(EventChange.class);
				if (eventChange != null) {
					// Reposting tells the parent to show Save. Setting this page's count first
					// stops update from redrawing this page.
					eventChange.changeNumber++;
					changeNumber = eventChange.changeNumber;
					EventBus.getDefault().postSticky(eventChange);
				}
			}

			@Override
			public void setAllInvisible() {
				for (RevPlayerView view : list)
					if (view.getPlayer() == null)
						view.setVisibility(View.INVISIBLE);
			}
		});
		// Both views are hidden so only the moving bitmaps show; swapButtonReferences makes the
		// filled views visible again.
		one.setVisibility(View.INVISIBLE);
		two.setVisibility(View.INVISIBLE);
	}

	private void swapTemporaryPositions() {
		// A move to an empty slot takes that slot's index: a bench player at 50 dropped on slot 12
		// gets 12. Otherwise the two positions are exchanged, so 7 and 50 become 50 and 7.
		if (two.getPlayer() == null) {
			one.getPlayer().current_pos = two.getPosition();
		} else {
			int position_one = one.getPlayer().current_pos;
			int position_two = two.getPlayer().current_pos;
			one.getPlayer().current_pos = position_two;
			two.getPlayer().current_pos = position_one;
		}
	}

	private void swapButtonReferences() {
		// The views trade players to match the new positions. A view left empty stays hidden, and
		// a bench view emptied this way remains in the row until the next refresh.
		Player player = one.getPlayer();
		one.setPlayer(two.getPlayer());
		two.setPlayer(player);
		if (one.getPlayer() != null) {
			one.setVisibility(View.VISIBLE);
			one.getPlayer().selected = false;
		}
		if (two.getPlayer() != null) {
			two.setVisibility(View.VISIBLE);
			two.getPlayer().selected = false;
		}
		one.invalidate();
		two.invalidate();

		one = null; two = null;
	}
}
