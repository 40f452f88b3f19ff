/*
 * Shows the club section as swipeable pages from PagerAdapterClub, with a title taken from the
 * club string array by page index, left and right buttons that step one page, and a circle
 * indicator. When Data.USER is null it inflates an empty layout and sets up nothing else.
 * setScreenShot renders view into drawable, onResume clears it, and an EventScreenshot makes the
 * stored drawable the view's background.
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

import com.viewpagerindicator.CirclePageIndicator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import revolution.football.manager.R;
import revolution.football.manager.adapter.PagerAdapterClub;
import revolution.football.manager.core.Assistant;
import revolution.football.manager.core.Data;
import revolution.football.manager.event.EventScreenshot;
import revolution.football.manager.widget.RevTextView;

public class ChildFragmentClub extends AbstractFragment {

    private ViewPager mViewPager;
    /**
     * Indexed by page position, so the array needs at least as many entries as the adapter has
     * pages.
     */
    private String[] names;
    private RevTextView title;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (Data.USER == null) {
            view = inflater.inflate(R.layout.home_fragment_empty, container, false);
        } else {
            names = getResources().getStringArray(R.array.club);

            view = inflater.inflate(R.layout.child_fragment_club, container, false);

            title = (RevTextView) view.findViewById(R.id.title);
            title.setText(names[0]);

            view.findViewById(R.id.buttonLeft).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // mViewPager is assigned only after this listener is set, but it is read at
                    // click time, when it already holds the pager.
                    int index = mViewPager.getCurrentItem();
                    if (index > 0) {
                        mViewPager.setCurrentItem(index - 1, true);
                    }
                }
            });

            view.findViewById(R.id.buttonRight).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    int index = mViewPager.getCurrentItem();
                    // With 3 pages size is 2, so a click on page index 2 leaves the pager where it
                    // is.
                    int size = mViewPager.getAdapter().getCount() - 1;
                    if (index < size) {
                        mViewPager.setCurrentItem(index + 1, true);
                    }
                }
            });

            CirclePageIndicator viewPagerIndicator = (CirclePageIndicator) view.findViewById(R.id.viewpager_indicator);

            mViewPager = (ViewPager) view.findViewById(R.id.viewpager);

            PagerAdapterClub pagerAdapter = new PagerAdapterClub(getChildFragmentManager());

            mViewPager.setAdapter(pagerAdapter);

            viewPagerIndicator.setCentered(true);
            viewPagerIndicator.setPageColor(getResources().getColor(R.color.weak_black2));
            viewPagerIndicator.setFillColor(getResources().getColor(R.color.yellow_dark));
            // Converts 4 dp to pixels: at density 2.0 the radius is 8 px.
            viewPagerIndicator.setRadius(4 * getResources().getDisplayMetrics().density);
            viewPagerIndicator.setSnap(false);
            viewPagerIndicator.setPadding(0, 4, 0, 4);
            viewPagerIndicator.setStrokeColor(Color.LTGRAY);
            viewPagerIndicator.setViewPager(mViewPager);

            // The indicator makes itself the pager's listener in setViewPager and forwards
            // callbacks, so the page listener is given to the indicator.
            viewPagerIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int pos) {
                    title.setText(names[pos]);
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            //Update menu button.
            mInterface.setMenuButtonSelected(MENU_BUTTON_CLUB);

            // A pg of 0 selects and shows the welcome assistant at once; any other value only
            // selects the club assistant.
            if (Data.USER.pg == 0) {
                Assistant.get().set(Assistant.WELCOME);
                Assistant.get().show();
            } else {
                Assistant.get().set(Assistant.CLUB);
            }
        }

        return view;
    }

    @Override
    public void onResume() {
        // Relies on mInterface, which is set only when attached to ActivityHome.
        super.onResume();

        //Set the current fragment.
        mInterface.setCurrentFragment(this);

        mInterface.setAnalyticsScreen(getClass().getSimpleName());

        //Clear the screenshot.
        drawable = null;
    }

    @Override
    public void setScreenShot() {
        // If view is not measured yet, getBitmap returns null and the drawable wraps no bitmap.
        drawable = new BitmapDrawable(getResources(), getBitmap(view, null));
    }

    @SuppressLint("NewApi")
    public void displayScreenShot() {
        // setBackground exists from API 16 (Jelly Bean); older devices use setBackgroundDrawable.
        // A null drawable clears the background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    /**
     * MAIN mode runs the handler on the UI thread, which touching the view requires.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventScreenshot event) {
        // Removing the sticky event stops EventBus from delivering it again to subscribers that
        // register later.
        EventBus.getDefault().removeStickyEvent(event);

        displayScreenShot();
    }
}
