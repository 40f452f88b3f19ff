/*
 * Hosts the league screen: a ViewPager of PagerAdapterLeague pages with a circle indicator, left
 * and right buttons, and a title built from the league id. On resume it reuses Data.LEAGUE when
 * the last download is younger than Enum.REFRESH_TIME. Otherwise it hides the view and starts
 * BackThread.GET_LEAGUE_TASK, whose ResponseGetLeague event stores the data, stamps the download
 * time and reveals the pager. setScreenShot captures the view into a drawable, which a later
 * EventScreenshot sets as the background. Assistant tips depend on Data.USER.pg.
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import revolution.football.manager.App;
import revolution.football.manager.R;
import revolution.football.manager.adapter.PagerAdapterLeague;
import revolution.football.manager.core.Assistant;
import revolution.football.manager.core.BackThread;
import revolution.football.manager.core.Data;
import revolution.football.manager.core.Enum;
import revolution.football.manager.event.EventScreenshot;
import revolution.football.manager.response.ResponseGetLeague;
import revolution.football.manager.widget.RevTextView;

public class ChildFragmentLeague extends AbstractFragment {

    private ViewPager mViewPager;
    private CirclePageIndicator mViewPagerIndicator;
    private RevTextView mTitle;
    private String[] names = {"LEAGUE", "TABLE"};

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // The placeholder layout has no pager, so mViewPager stays null; onResume and the
        // ResponseGetLeague handler check for that.
        if (Data.USER == null) {
            view = inflater.inflate(R.layout.home_fragment_empty, container, false);
            return view;
        }

        view = inflater.inflate(R.layout.child_fragment_league, container, false);
        // The view stays hidden until league data has been applied, either from cache in onResume
        // or from the download response.
        view.setVisibility(View.GONE);

        mTitle = (RevTextView) view.findViewById(R.id.title);

        view.findViewById(R.id.buttonLeft)
            .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // mViewPager is assigned further down, but these listeners only run on later
                    // clicks, by which point the field is set.
                    int index = mViewPager.getCurrentItem();
                    if (index > 0) {
                        mViewPager.setCurrentItem(index - 1, true);
                    }
                }
            });

        view.findViewById(R.id.buttonRight)
            .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int index = mViewPager.getCurrentItem();
                    // The last valid index is count minus one. With 2 pages, size is 1: page 0
                    // moves to 1, while page 1 stays put.
                    int size = mViewPager.getAdapter().getCount() - 1;
                    if (index < size) {
                        mViewPager.setCurrentItem(index + 1, true);
                    }
                }
            });

        mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
        mViewPagerIndicator = (CirclePageIndicator) view.findViewById(R.id.viewpager_indicator);
        mViewPagerIndicator.setCentered(true);
        mViewPagerIndicator.setPageColor(this.getResources()
                                             .getColor(R.color.weak_black2));
        mViewPagerIndicator.setFillColor(this.getResources()
                                             .getColor(R.color.yellow_dark));
        // A radius of 4 dp is converted to pixels with the screen density; the padding below is in
        // raw pixels.
        mViewPagerIndicator.setRadius(4 * this.getResources()
                                              .getDisplayMetrics().density);
        mViewPagerIndicator.setSnap(false);
        mViewPagerIndicator.setPadding(0, 4, 0, 4);
        mViewPagerIndicator.setStrokeColor(Color.LTGRAY);
        mViewPagerIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int pos) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mInterface.setMenuButtonSelected(MENU_BUTTON_LEAGUE);
        // A pg of 0 sets and immediately shows the league-start tip; otherwise the league tip is
        // only set, not shown.
        if (Data.USER.pg == 0) {
            Assistant.get()
                     .set(Assistant.LEAGUE_START);
            Assistant.get()
                     .show();
        } else {
            Assistant.get()
                     .set(Assistant.LEAGUE);
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        mInterface.setCurrentFragment(this);
        mInterface.setAnalyticsScreen(getClass().getSimpleName());
        // When coming back from the back stack, the existing pages are kept and nothing reloads.
        // The placeholder layout (no user) has no pager.
        if (!isPoppingFromStack() && mViewPager != null) {
            // league data is refreshed after two minutes
            if (System.currentTimeMillis() - Data.LAST_LEAGUE_DOWNLOAD_TIME > Enum.REFRESH_TIME) {
                // Hidden while the download task runs; ResponseGetLeague makes the view visible
                // again.
                view.setVisibility(View.GONE);
                mInterface.setRunnable(BackThread.GET_LEAGUE_TASK);
            } else {
                // Cached path: the pager is rebuilt from the current Data.LEAGUE without a network
                // call.
                setViews();
                mViewPager.setAdapter(new PagerAdapterLeague(getChildFragmentManager()));
                mViewPagerIndicator.setViewPager(mViewPager);
                view.setVisibility(View.VISIBLE);
            }
        }
        // Drops any screenshot captured by setScreenShot, so a fresh one is taken before it is
        // shown again.
        drawable = null;
    }

    @Override
    public void setScreenShot() {
        // Snapshots the current view hierarchy as a bitmap, for use as a background while child
        // views are torn down.
        drawable = new BitmapDrawable(getResources(), getBitmap(view, null));
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    public void displayScreenShot() {
        // setBackground exists from API 16; older devices fall back to the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    private void setViews() {
        // A lid of 0 shows the super league title; any higher lid shows the league string plus lid
        // + 1, so a lid of 2 reads as league 3.
        if (Data.LEAGUE.lid > 0) {
            mTitle.setText(getString(R.string.menu_league) + " " + (Data.LEAGUE.lid + 1));
        } else {
            mTitle.setText(R.string.menu_league_super);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventScreenshot event) {
        // Removing the sticky event keeps it from being redelivered to subscribers that register
        // later.
        EventBus.getDefault()
                .removeStickyEvent(event);
        displayScreenShot();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ResponseGetLeague event) {
        event.setButtonType();
        // The data and timestamp are stored before the null check, so the placeholder layout still
        // refreshes the cache for onResume's age test.
        Data.LEAGUE = event;
        Data.LAST_LEAGUE_DOWNLOAD_TIME = System.currentTimeMillis();
        if (mViewPager == null) return;
        setViews();
        mViewPager.setAdapter(new PagerAdapterLeague(getChildFragmentManager()));
        mViewPagerIndicator.setViewPager(mViewPager);
        view.setVisibility(View.VISIBLE);
        view.startAnimation(AnimationUtils.loadAnimation(App.context, R.anim.animation_list_item_in));
        mInterface.dismissDialog();
        // Cleared so that re-registering does not re-apply an old response and replay the
        // animation.
        EventBus.getDefault()
                .removeStickyEvent(ResponseGetLeague.class);
    }
}
