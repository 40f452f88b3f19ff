/*
 * Hosts the winners screen: a title above a ViewPager of pages from PagerAdapterWinners, with left
 * and right buttons and a circle indicator. The title follows the selected page, using the
 * winners_title string array. onResume fetches Data.WINNERS through a runnable handed to
 * mInterface only while it is null, so later visits attach the pager straight away; the layout
 * stays hidden until then. The fragment can also capture its view as a bitmap drawable. On a
 * sticky EventScreenshot it removes the event and sets that drawable as the view background.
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

import revolution.football.manager.App;
import revolution.football.manager.R;
import revolution.football.manager.adapter.PagerAdapterWinners;
import revolution.football.manager.core.Assistant;
import revolution.football.manager.core.Data;
import revolution.football.manager.core.Enum;
import revolution.football.manager.core.RetrofitService;
import revolution.football.manager.event.EventScreenshot;
import revolution.football.manager.response.ResponseGetWinners;
import revolution.football.manager.widget.RevTextView;

public class ChildFragmentWinners extends AbstractFragment {

    private ViewPager mViewPager;
    private RevTextView mTitle;
    private CirclePageIndicator mViewPagerIndicator;
    /**
     * Default titles, replaced from resources in onCreateView; pages pick their title from this
     * array by position, so it needs one entry per page.
     */
    private String[] names = {"CHAMPION", "SUPER LEAGUE WINNERS"};

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (Data.USER == null) {
            // The placeholder layout leaves mViewPager null, which onResume checks before touching
            // the pager.
            view = inflater.inflate(R.layout.home_fragment_empty, container, false);
            return view;
        }
        names = getResources().getStringArray(R.array.winners_title);
        view = inflater.inflate(R.layout.child_fragment_winners, container, false);
        view.setVisibility(View.GONE);

        mTitle = (RevTextView) view.findViewById(R.id.title);
        // The first page's title is set by hand, since no page change has fired yet.
        mTitle.setText(names[0]);

        view.findViewById(R.id.buttonLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int current = mViewPager.getCurrentItem();
                if (current > 0)
                    mViewPager.setCurrentItem(--current, true);
            }
        });
        view.findViewById(R.id.buttonRight).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int current = mViewPager.getCurrentItem();
                int size = mViewPager.getAdapter().getCount() - 1;
                if (current < size)
                    mViewPager.setCurrentItem(++current, true);
            }
        });

        mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
        mViewPagerIndicator = (CirclePageIndicator) view.findViewById(R.id.viewpager_indicator);
        mViewPagerIndicator.setCentered(true);
        mViewPagerIndicator.setPageColor(getResources().getColor(R.color.weak_black2));
        mViewPagerIndicator.setFillColor(getResources().getColor(R.color.yellow_dark));
        mViewPagerIndicator.setRadius(4 * getResources().getDisplayMetrics().density);
        mViewPagerIndicator.setSnap(false);
        mViewPagerIndicator.setPadding(0, 4, 0, 4);
        mViewPagerIndicator.setStrokeColor(Color.LTGRAY);
        // Set on the indicator, which receives the pager's page changes after setViewPager and
        // passes them on to this listener.
        mViewPagerIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int pos) {
                // Page pos shows names[pos]; for example, page 1 shows the second title.
                mTitle.setText(names[pos]);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Highlights the winners entry in the host's menu.
        mInterface.setMenuButtonSelected(MENU_BUTTON_WINNERS);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        mInterface.setCurrentFragment(this);
        mInterface.setAnalyticsScreen(getClass().getSimpleName());

        // When returning through the back stack nothing is loaded or attached here, nor on the
        // empty layout (no user).
        if (!isPoppingFromStack() && mViewPager != null) {
            // Fetched only while null; once loaded, Data.WINNERS is reused on every later visit
            // without a new request.
            if (Data.WINNERS == null) {
                mInterface.setRunnable(new Runnable() {
                    @Override
                    public void run() {
                        Call<ResponseGetWinners> call = RetrofitService.get().APIServiceNode.getWinners(Enum.COMMAND_GET_WINNERS);
                        try {
                            // Stored before the pager is built, because pages such as
                            // ChildFragmentWinnersChampion read Data.WINNERS when their views are
                            // created.
                            Data.WINNERS = RetrofitService.body(call);
                            view.post(new Runnable() {
                                @Override
                                public void run() {
                                    mViewPager.setAdapter(new PagerAdapterWinners(getChildFragmentManager()));
                                    mViewPagerIndicator.setViewPager(mViewPager);
                                    view.setVisibility(View.VISIBLE);
                                    view.startAnimation(AnimationUtils.loadAnimation(App.context, R.anim.animation_list_item_in));
                                    mInterface.dismissDialog();
                                }
                            });
                        } catch (IOException e) {
                            e.printStackTrace();
                            // On failure Data.WINNERS stays null and the layout stays hidden, so
                            // the next onResume tries the request again.
                            mInterface.getHomeActivity().requestFailed();
                        }
                    }
                });
            } else {
                view.setVisibility(View.VISIBLE);
                mViewPager.setAdapter(new PagerAdapterWinners(getChildFragmentManager()));
                mViewPagerIndicator.setViewPager(mViewPager);
            }
        }

        // Drops any earlier screenshot, so an EventScreenshot handled before a new capture sets a
        // null background.
        drawable = null;
        Assistant.get().set(Assistant.WINNERS);
    }

    @Override
    public void setScreenShot() {
        // Renders the current view into a bitmap through getBitmap and keeps it for
        // displayScreenShot.
        drawable = new BitmapDrawable(getResources(), getBitmap(view, null));
    }

    @SuppressLint("NewApi")
    public void displayScreenShot() {
        // setBackground exists from API 16 (Jelly Bean); older devices use the earlier
        // setBackgroundDrawable method.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            view.setBackground(drawable);
        else
            view.setBackgroundDrawable(drawable);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventScreenshot event) {
        // The event is removed from the sticky store before it is handled, so it is not delivered
        // again to a later subscriber.
        EventBus.getDefault().removeStickyEvent(event);
        displayScreenShot();
    }

}
