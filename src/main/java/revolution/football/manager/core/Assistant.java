/*
 * Keeps one shared assistant message for the app. Callers choose a screen with set, getCurrentInfo
 * fills the single reused EventAssistant with the image, image background, caption and text for
 * that index, and show posts that same object on the default EventBus. Because only one event
 * object exists, show sends whatever getCurrentInfo last wrote, so getCurrentInfo has to run after
 * set and before show for the posted message to match the chosen index.
 */
package revolution.football.manager.core;

import org.greenrobot.eventbus.EventBus;

import revolution.football.manager.App;
import revolution.football.manager.R;
import revolution.football.manager.event.EventAssistant;

public class Assistant {

    /**
     * Indices 0 to 13 each select one case in getCurrentInfo. Any other value matches no case and
     * returns the event just as reset left it.
     */
    public static final int WELCOME = 0;
    public static final int FORMATION_START = 1;
    public static final int FORMATION = 2;
    public static final int TRAINING = 3;
    public static final int LEAGUE_START = 4;
    public static final int LEAGUE = 5;
    public static final int WINNERS = 6;
    public static final int MARKET = 7;
    public static final int CLUB = 8;
    public static final int SPONSORS = 9;
    public static final int PLAYER_FORMATION = 10;
    public static final int PLAYER_TRAINING = 11;
    public static final int PLAYER_MARKET = 12;
    public static final int OPPONENT = 13;

    /**
     * The one object that getCurrentInfo returns and show posts. Each call to getCurrentInfo
     * overwrites it in place, including after it has been posted.
     */
    private EventAssistant event = new EventAssistant();
    /**
     * Starts at WELCOME, so getCurrentInfo gives the welcome message until set is called.
     */
    private int index = 0;

    private static Assistant instance;

    /**
     * Lazily creates the shared instance on first call. The check is not synchronized.
     */
    public static Assistant get() {
        if (instance == null) {
            instance = new Assistant();
        }

        return instance;
    }

    public void set(int index) {
        this.index = index;
    }

    public void show() {
        EventBus.getDefault().post(event);
    }

    public EventAssistant getCurrentInfo() {
        // reset runs before each case, and cases set only some fields. LEAGUE_START, for example,
        // sets only text, so its img, imgBackground and imgText stay at whatever reset leaves.
        event.reset();
        switch (index) {
            case WELCOME:
                event.img = R.drawable.vector_menu;
                event.imgBackground = R.drawable.selector_button_default_green_dark;
                event.imgText = App.context.getString(R.string.header_menu);
                // Formats the user's name into the text, so Data.USER must be loaded before the
                // welcome message is built.
                event.text = App.context.getString(R.string.assistant_welcome, Data.USER.name);
                break;
            case FORMATION_START:
                event.img = R.drawable.menu_champion;
                event.imgText = App.context.getString(R.string.menu_league);
                event.text = App.context.getString(R.string.assistant_formation_start);
                break;
            case FORMATION:
                event.img = R.drawable.menu_champion;
                event.imgText = App.context.getString(R.string.menu_league);
                event.text = App.context.getString(R.string.assistant_formation);
                break;
            case TRAINING:
                event.img = R.drawable.material_training;
                event.imgBackground = R.drawable.selector_button_default_green_dark;
                event.imgText = App.context.getString(R.string.menu_training);
                event.text = App.context.getString(R.string.assistant_training);
                break;
            case LEAGUE_START:
                event.text = App.context.getString(R.string.assistant_league_start);
                break;
            case LEAGUE:
                event.img = R.drawable.menu_league;
                event.imgText = App.context.getString(R.string.menu_league_super_winners);
                event.text = App.context.getString(R.string.assistant_league);
                break;
            case WINNERS:
                event.text = App.context.getString(R.string.assistant_winners);
                break;
            case MARKET:
                event.img = R.drawable.menu_finances;
                event.imgText = App.context.getString(R.string.menu_sponsors);
                event.text = App.context.getString(R.string.assistant_market);
                break;
            case CLUB:
                event.img = R.drawable.menu_formation;
                event.imgText = App.context.getString(R.string.menu_formation);
                event.text = App.context.getString(R.string.assistant_club);
                break;
            case SPONSORS:
                event.text = App.context.getString(R.string.assistant_sponsors);
                break;
            case PLAYER_FORMATION:
                event.img = R.drawable.menu_market;
                event.imgText = App.context.getString(R.string.menu_market);
                event.text = App.context.getString(R.string.assistant_player);
                break;
            case PLAYER_TRAINING:
                event.img = R.drawable.material_skill_point;
                event.imgText = App.context.getString(R.string.header_skill_point);
                event.text = App.context.getString(R.string.assistant_player_training);
                break;
            case PLAYER_MARKET:
                event.text = App.context.getString(R.string.assistant_player_market);
                break;
            case OPPONENT:
                event.text = App.context.getString(R.string.assistant_opponent);
                break;
        }

        return event;
    }
}
