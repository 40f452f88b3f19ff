/*
 * Shows one opponent's team: a header with flag and team name above a ViewPager of pages from
 * PagerAdapterOpponent, paged with left and right buttons and a circle indicator. onResume looks
 * the opponent up by Data.OPPONENT_ID in the Data.OPPONENTS cache. A recent enough cached entry is
 * shown at once. Otherwise a runnable handed to mInterface fetches it with Retrofit, stores it in
 * Data.OPPONENT and the cache, and posts the view setup to the main thread. The layout stays
 * hidden until Data.OPPONENT is set, because child pages such as ChildFragmentOpponentGeneral read
 * it when their views are created.
 */
package revolution.football.manager.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.viewpagerindicator.CirclePageIndicator;

import java.io.IOException;

import retrofit2.Call;

import revolution.football.manager.App;
import revolution.football.manager.R;
import revolution.football.manager.adapter.PagerAdapterOpponent;
import revolution.football.manager.core.Assistant;
import revolution.football.manager.core.Data;
import revolution.football.manager.core.Enum;
import revolution.football.manager.core.RetrofitService;
import revolution.football.manager.response.ResponseGetUserInfo;
import revolution.football.manager.widget.RevTextView;

public class ChildFragmentOpponent extends AbstractFragment {

    private ViewPager mViewPager;
    private CirclePageIndicator mViewPagerIndicator;
    private ImageView flag;
    private RevTextView team;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With no user a placeholder layout is returned, and none of the pager or header fields
        // are assigned.
        if (Data.USER == null) {
            view = inflater.inflate(R.layout.home_fragment_empty, container, false);
            return view;
        }
        view = inflater.inflate(R.layout.child_fragment_opponent, container, false);
        // Hidden until onResume has opponent data for the header and the pages.
        view.setVisibility(View.GONE);

        flag = (ImageView) view.findViewById(R.id.flag);
        team = (RevTextView) view.findViewById(R.id.team);

        // These listeners are attached before mViewPager is looked up below; that works because
        // they read the field only when clicked.
        view.findViewById(R.id.buttonLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int current = mViewPager.getCurrentItem();
                // Left stops at page 0.
                if (current > 0)
                    mViewPager.setCurrentItem(--current, true);
            }
        });
        view.findViewById(R.id.buttonRight).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int current = mViewPager.getCurrentItem();
                // Last valid index: with 3 pages size is 2, so Right on page 2 does nothing.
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
        // A radius of 4 dp converted to pixels; on a screen with density 2 that is 8 px. The
        // padding on the next lines is in raw pixels.
        mViewPagerIndicator.setRadius(4 * getResources().getDisplayMetrics().density);
        mViewPagerIndicator.setSnap(false);
        mViewPagerIndicator.setPadding(0, 4, 0, 4);
        mViewPagerIndicator.setStrokeColor(Color.LTGRAY);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        mInterface.setCurrentFragment(this);
        mInterface.setAnalyticsScreen(getClass().getSimpleName());
        // Looks up the id set by the league table tap; the result is null when this opponent has
        // not been fetched in this process.
        Data.OPPONENT = Data.OPPONENTS.get(Data.OPPONENT_ID);
        // Cached data counts as fresh while its age in milliseconds is at most
        // Enum.REFRESH_TIME_OPPONENT; a missing or older entry takes the network path.
        if (Data.OPPONENT != null && (System.currentTimeMillis() - Data.OPPONENT.last_time_download <= Enum.REFRESH_TIME_OPPONENT)) { // 4 mins
            setViews();
            view.setVisibility(View.VISIBLE);
            // A new adapter built on the child fragment manager, so the pages are nested inside
            // this fragment and go away with it.
            mViewPager.setAdapter(new PagerAdapterOpponent(getChildFragmentManager()));
            mViewPagerIndicator.setViewPager(mViewPager);
        } else {
            mInterface.setRunnable(new Runnable() {
                @Override
                public void run() {
                    // call.execute() blocks until the response arrives. All view changes after it
                    // are posted to the view, which runs them on the main thread.
                    Call<ResponseGetUserInfo> call = RetrofitService.get().APIServiceNode.getOpponent(Enum.COMMAND_GET_USER_INFO, Data.OPPONENT_ID);
                    try {
                        // Assigned before the posted runnable runs, so setViews and the pages see
                        // the fetched opponent.
                        Data.OPPONENT = RetrofitService.body(call);
                        Data.OPPONENT.setOpponent();
                        // Caching under the same id lets a later visit within the refresh window
                        // skip the request.
                        Data.OPPONENTS.put(Data.OPPONENT_ID, Data.OPPONENT);
                        view.post(new Runnable() {
                            @Override
                            public void run() {
                                setViews();
                                mViewPager.setAdapter(new PagerAdapterOpponent(getChildFragmentManager()));
                                mViewPagerIndicator.setViewPager(mViewPager);
                                view.setVisibility(View.VISIBLE);
                                view.startAnimation(AnimationUtils.loadAnimation(App.context, R.anim.animation_list_item_in));
                                mInterface.dismissDialog();
                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                        // On an I/O failure the layout stays hidden, nothing is cached, and the
                        // failure is reported through the home activity.
                        mInterface.getHomeActivity().requestFailed();
                    }
                }
            });
        }
        Assistant.get().set(Assistant.OPPONENT);
    }

    private void setViews() {
        // ci indexes Data.get().flag, so it must lie within that array's bounds.
        flag.setImageResource(Data.get().flag[Data.OPPONENT.ci]);
        team.setText(Data.OPPONENT.t);
    }
}
