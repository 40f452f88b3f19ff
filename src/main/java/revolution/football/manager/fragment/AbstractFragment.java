/*
 * Base class for the app's fragments. Each instance registers with the default EventBus from
 * onCreate until onDestroy. When attached to ActivityHome it keeps the activity as a
 * FragmentInterface, through which subclasses drive the menu, navigation and analytics. Subclasses
 * store their inflated layout in view and may snapshot it with getBitmap into drawable. The hooks
 * validate, saveData, setScreenShot and update do nothing, or return true, unless overridden.
 */
package revolution.football.manager.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.Animation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import revolution.football.manager.ActivityHome;
import revolution.football.manager.App;

@SuppressLint("NewApi")
public abstract class AbstractFragment extends Fragment {

    /**
     * Button indexes 0 to 7 map to menu entries; exit and unselected use the negative values -2
     * and -1.
     */
    public static final int MENU_BUTTON_LEAGUE = 0;
    public static final int MENU_BUTTON_FORMATION = 1;
    public static final int MENU_BUTTON_MARKET = 2;
    public static final int MENU_BUTTON_CLUB = 3;
    public static final int MENU_BUTTON_TRAINING = 4;
    public static final int MENU_BUTTON_SPONSORS = 5;
    public static final int MENU_BUTTON_WINNERS = 6;
    public static final int MENU_BUTTON_SETTINGS = 7;
    public static final int MENU_BUTTON_EXIT = -2;
    public static final int MENU_BUTTON_UNSELECTED = -1;
    protected View view;
    protected BitmapDrawable drawable;
    /**
     * Set only when the host is ActivityHome; with any other host it stays null.
     */
    protected FragmentInterface mInterface;
    protected boolean poppingFromStack;

    public AbstractFragment() {
        super();
    }

    public boolean isPoppingFromStack() {
        return poppingFromStack;
    }

    public void setPoppingFromStack(boolean poppingFromStack) {
        this.poppingFromStack = poppingFromStack;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be balanced by the unregister in onDestroy; registering the same instance twice
        // makes EventBus throw.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(Object event) {
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

        //If it's attached to home activity
        if (activity instanceof ActivityHome) {
            try {
                mInterface = (FragmentInterface) activity;
            } catch (ClassCastException e) {
                // Wraps a failed cast in a message naming the host and the interface it lacks.
                throw new ClassCastException(activity.toString() + " must implement " + FragmentInterface.class.getName());
            }
        }
    }

    public boolean validate() {
        return true;
    }

    public void saveData() {
    }

    /**
     * Returns the application-wide App.context rather than the host, so the result does not depend
     * on attach state.
     */
    @Override
    public Context getContext() {
        return App.context;
    }

    /**
     * The three animation helpers do nothing until a subclass has assigned view.
     */
    public void startAnimation(Animation animation) {
        if (view != null) view.startAnimation(animation);
    }

    public void animateContentOut(Animation animation) {
        if (view != null) view.startAnimation(animation);
    }

    public void animateContentIn(Animation animation) {
        if (view != null) view.startAnimation(animation);
    }

    public void setScreenShot() {
    }

    /**
     * Returns null when the view has not been measured. Otherwise it renders the view into a new
     * bitmap of the same size and, when point is non-null, writes the view's on-screen top-left
     * corner into it.
     */
    protected Bitmap getBitmap(View view, Point point) {
        //Skip views that have not been measured yet
        if (view.getWidth() != 0 && view.getHeight() != 0) {
            // ARGB_8888 uses 4 bytes per pixel, so a 1080 by 400 view allocates 1,728,000 bytes.
            Bitmap image = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(image);
            view.draw(canvas);

            int[] position = new int[2];
            view.getLocationOnScreen(position);

            if (point != null) {
                point.x = position[0];
                point.y = position[1];
            }

            return image;
        }

        return null;
    }

    public void update() {
    }

    /**
     * O ActivityHome deve implementar essa interface para poder se comunicar com os fragmentos.
     */
    public interface FragmentInterface {

        public void setAnalyticsScreen(String name);

        /**
         * Cada fragmento poderá chamar esse método para ser gerenciado por esta interface.
         */
        public void setCurrentFragment(AbstractFragment fragment);

        /**
         * Atualiza a quantidade de dinheiro do usuário.
         */
        public void refreshMoney();

        /**
         * Atualiza a quantidade de moedas do usuário.
         */
        public void refreshCoins();

        public void changeLanguage();

        /**
         * Takes one of the MENU_BUTTON_ constants; ChildFragmentClub passes MENU_BUTTON_CLUB.
         */
        public void setMenuButtonSelected(int menuButton);

        public void enableAllMenuButtons();

        public void setMenuButtonsDisabled(int onlyMenuButton);

        public void goToFragment(AbstractFragment fragment);

        public ActivityHome getHomeActivity();

        public void goToFragmentAndAddToBackStack(AbstractFragment fragment);

        public void setRunnable(Runnable runnable);

        public void setAnalyticsEvent(String category, String action);

        public void dismissDialog();
    }
}
