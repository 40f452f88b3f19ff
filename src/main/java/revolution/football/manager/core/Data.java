/*
 * Holds the game's process-wide state in static fields: user data, market, league, opponents,
 * sponsors and download times. A lazily created singleton holds loaded resources: flag and dress
 * drawable ids, per-role styles, fonts and decoded bitmaps. The singleton's constructor reads
 * App.context, so App.context must be set before the first get(). createBitmaps and setNewDress
 * index dress by USER.dress, so USER must be loaded first. Static helpers turn raw player and team
 * numbers into display values such as formation strings, sort orders, colors, money and time text,
 * and regular-position flags. The team helpers aggregate over USER.players, counting only entries
 * whose pos is below 50.
 */
package revolution.football.manager.core;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.widget.RatingBar;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import revolution.football.manager.App;
import revolution.football.manager.R;
import revolution.football.manager.response.ItemSponsor;
import revolution.football.manager.response.ItemTeam;
import revolution.football.manager.response.ResponseGameInfo;
import revolution.football.manager.response.ResponseGetLeague;
import revolution.football.manager.response.ResponseGetMarket;
import revolution.football.manager.response.ResponseGetUserData;
import revolution.football.manager.response.ResponseGetUserInfo;
import revolution.football.manager.response.ResponseGetWinners;
import revolution.football.manager.response.ResponseMessageLeague;
import revolution.football.manager.response.Sample;

@SuppressWarnings("unused")
public class Data {

    // GAME VALUES
    public static final long TUTORIAL_DELAY_TIME = 1500;
    public static int GID;
    public static boolean SETTINGS_VIBRATION_ENABLED;
    public static boolean SETTINGS_COIN_NOTIFICATION_ENABLED;
    /**
     * Starts as an empty list rather than null, so it can be iterated before any data is assigned.
     */
    public static List<Sample> SAMPLES = new ArrayList<>();
    public static String[] PURCHASE_COINS_OFFERS;
    public static String[] PURCHASE_CURRENCY_OFFERS;
    public static int INDEX;
    public static List<ItemSponsor> SPONSORS;
    /**
     * Times of the last sponsors, market and league downloads, one per list; each stays 0 until
     * assigned.
     */
    public static long LAST_SPONSORS_DOWNLOAD_TIME, LAST_MARKET_DOWNLOAD_TIME, LAST_LEAGUE_DOWNLOAD_TIME;
    public static ResponseGetWinners WINNERS;
    /**
     * MARKET, LEAGUE and MESSAGE_LEAGUE start as empty objects, while WINNERS, GAME_INFO, OPPONENT
     * and USER stay null until assigned.
     */
    public static ResponseGetMarket MARKET = new ResponseGetMarket();
    public static ResponseGetLeague LEAGUE = new ResponseGetLeague();
    public static ResponseGameInfo GAME_INFO;
    public static int OPPONENT_ID;
    public static ResponseGetUserInfo OPPONENT;
    /**
     * Keyed by an Integer and empty at start.
     */
    public static HashMap<Integer, ResponseGetUserInfo> OPPONENTS = new HashMap<>();
    public static ResponseMessageLeague MESSAGE_LEAGUE = new ResponseMessageLeague();
    /**
     * Null until assigned, yet createBitmaps, setNewDress, getCoinsChargeForGame, both team
     * helpers, getMinimumRestTime and isFormationOk all dereference it without a check.
     */
    public static ResponseGetUserData USER;
    /**
     * Created on the first call to get() and reused by every later call.
     */
    private static Data instance;
    public Bitmap bitmap_yellow_card;
    public Bitmap bitmap_red_card;
    public Bitmap bitmap_injury;
    public Bitmap bitmap_expired;
    public Bitmap bitmap_dress;
    /**
     * Filled by the constructor with nine entries, keyed "-", "GK", "LB", "CB", "RB", "ML", "MC",
     * "MR" and "CF"; setRole swaps in a whole new map.
     */
    private HashMap<String, Role> role = new HashMap<>();
    public String[] languages;
    public String[] country;
    public String[] affinity;

    /**
     * Eleven drawable ids, read by position.
     */
    public int[] flag_language = {R.drawable.flag_united_kingdom,
            R.drawable.flag_germany,
            R.drawable.flag_italy,
            R.drawable.flag_spain,
            R.drawable.flag_brazil,
            R.drawable.flag_france,
            R.drawable.flag_turkey,
            R.drawable.flag_russia,
            R.drawable.flag_serbia,
            R.drawable.flag_indonesia,
            R.drawable.flag_thailand
    };
    /**
     * Thirty-nine drawable ids in alphabetical order of the file names; the trailing comma is
     * legal in a Java array initializer and adds no element.
     */
    public int[] flag = {R.drawable.flag_argentina,
            R.drawable.flag_australia,
            R.drawable.flag_austria,
            R.drawable.flag_belgium,
            R.drawable.flag_brazil,
            R.drawable.flag_bulgaria,
            R.drawable.flag_chile,
            R.drawable.flag_czech_republic,
            R.drawable.flag_denmark,
            R.drawable.flag_egypt,
            R.drawable.flag_finland,
            R.drawable.flag_france,
            R.drawable.flag_germany,
            R.drawable.flag_greece,
            R.drawable.flag_indonesia,
            R.drawable.flag_ireland,
            R.drawable.flag_israel,
            R.drawable.flag_italy,
            R.drawable.flag_korea,
            R.drawable.flag_malaysia,
            R.drawable.flag_mexico,
            R.drawable.flag_netherlands,
            R.drawable.flag_norway,
            R.drawable.flag_poland,
            R.drawable.flag_portugal,
            R.drawable.flag_romania,
            R.drawable.flag_russia,
            R.drawable.flag_serbia,
            R.drawable.flag_singapore,
            R.drawable.flag_south_africa,
            R.drawable.flag_spain,
            R.drawable.flag_sweden,
            R.drawable.flag_switzerland,
            R.drawable.flag_thailand,
            R.drawable.flag_turkey,
            R.drawable.flag_united_arab_emirates,
            R.drawable.flag_united_kingdom,
            R.drawable.flag_united_states,
            R.drawable.flag_vietnam,
    };
    /**
     * Nineteen entries, so a dress index must be 0 to 18, or dress[...] throws
     * ArrayIndexOutOfBoundsException.
     */
    public int[] dress = {R.drawable.d1, R.drawable.d2, R.drawable.d3, R.drawable.d4, R.drawable.d5,
            R.drawable.d6, R.drawable.d7, R.drawable.d8, R.drawable.d9, R.drawable.d10,
            R.drawable.d11, R.drawable.d12, R.drawable.d13, R.drawable.d14, R.drawable.d15,
            R.drawable.d16, R.drawable.d17, R.drawable.d18, R.drawable.d19};

    /**
     * Each array has fifteen values from 0 to 2 and is handed to a Role in the constructor; the
     * "-" role reuses GK, LB and RB hold the same values, and so do ML and MR.
     */
    private int GK [] = {2, 2, 2, 1, 1, 0, 1, 1, 0, 0, 0, 0, 1, 1, 0};
    private int LB [] = {2, 1, 2, 1, 2, 0, 1, 1, 0, 0, 2, 1, 1, 1, 0};
    private int CB [] = {2, 1, 2, 1, 2, 0, 1, 1, 0, 0, 1, 1, 2, 1, 0};
    private int RB [] = {2, 1, 2, 1, 2, 0, 1, 1, 0, 0, 2, 1, 1, 1, 0};
    private int ML [] = {1, 0, 0, 1, 1, 1, 1, 2, 1, 2, 2, 1, 1, 1, 1};
    private int MC [] = {1, 0, 0, 1, 1, 1, 2, 2, 2, 2, 1, 1, 1, 1, 1};
    private int MR [] = {1, 0, 0, 1, 1, 1, 1, 2, 1, 2, 2, 1, 1, 1, 1};
    private int CF [] = {0, 0, 1, 1, 1, 2, 1, 0, 1, 2, 2, 1, 2, 2, 2};

    /**
     * The array length fixes how many font files the constructor loads: seven, named f0.ttf
     * through f6.ttf.
     */
    public Typeface SPONSOR_FONTS[] = new Typeface[7];
    /**
     * Color resource ids, not ARGB values, so they must be resolved through resources before use;
     * orange_dark appears twice among the ten entries.
     */
    public int SPONSOR_BACKGROUND_COLORS[] = {R.color.gray, R.color.lightblue1, R.color.green, R.color.extra_fm_green,
            R.color.white_dark, R.color.orange_dark, R.color.red_light, R.color.orange_dark, R.color.platinum,
            R.color.red};

    public Typeface ROBOTO_REGULAR;
    public Typeface ROBOTO_ITALIC;
    public Typeface ROBOTO_BOLD;
    public Typeface ROBOTO_BOLD_ITALIC;


    /**
     * No locking: the null check and the assignment are separate steps.
     */
    public static Data get() {
        if (instance == null)
            instance = new Data();
        return instance;
    }

    /**
     * refreshArrays runs first so the string arrays exist before anything else. Each Role gets a
     * color read from resources, two Color constants and one of the role arrays; the "-"
     * placeholder uses a transparent color.
     */
    private Data() {
        refreshArrays();
        role.put("-", new Role(App.context.getResources().getColor(R.color.transparent), Color.WHITE, Color.TRANSPARENT, GK));
        role.put("GK", new Role(App.context.getResources().getColor(R.color.white), Color.BLACK, Color.TRANSPARENT, GK));
        role.put("LB", new Role(App.context.getResources().getColor(R.color.yellow_dark), Color.BLACK, Color.TRANSPARENT, LB));
        role.put("CB", new Role(App.context.getResources().getColor(R.color.yellow_dark), Color.BLACK, Color.TRANSPARENT, CB));
        role.put("RB", new Role(App.context.getResources().getColor(R.color.yellow_dark), Color.BLACK, Color.TRANSPARENT, RB));
        role.put("ML", new Role(App.context.getResources().getColor(R.color.light_blue_dark), Color.WHITE, Color.DKGRAY, ML));
        role.put("MC", new Role(App.context.getResources().getColor(R.color.light_blue_dark), Color.WHITE, Color.DKGRAY, MC));
        role.put("MR", new Role(App.context.getResources().getColor(R.color.light_blue_dark), Color.WHITE, Color.DKGRAY, MR));
        role.put("CF", new Role(App.context.getResources().getColor(R.color.red_dark), Color.WHITE, Color.DKGRAY, CF));
        final AssetManager assetManager = App.context.getAssets();

        ROBOTO_REGULAR = Typeface.createFromAsset(assetManager, App.context.getString(R.string.font_roboto_regular));
        ROBOTO_ITALIC = Typeface.createFromAsset(assetManager, App.context.getString(R.string.font_roboto_italic));
        ROBOTO_BOLD = Typeface.createFromAsset(assetManager, App.context.getString(R.string.font_roboto_bold));
        ROBOTO_BOLD_ITALIC = Typeface.createFromAsset(assetManager, App.context.getString(R.string.font_roboto_bold_italic));
        // Builds the asset names from the index, e.g. i = 3 gives "f3.ttf".
        for (int i = 0; i < SPONSOR_FONTS.length; i++) {
            SPONSOR_FONTS[i] = Typeface.createFromAsset(assetManager, "f" + i + ".ttf");
        }
    }

    /**
     * Re-reads the three string arrays, so calling it again after a configuration change replaces
     * them with strings for the resources' current configuration.
     */
    public void refreshArrays() {
        Resources res = App.context.getResources();
        languages = res.getStringArray(R.array.languages);
        country = res.getStringArray(R.array.country);
        affinity = res.getStringArray(R.array.affinity);
    }

    /**
     * The dress is scaled to 40 dp: at density 2.0 that is 80 x 80 px. The card, injury and
     * expired bitmaps keep their decoded size.
     */
    public void createBitmaps() {
        float scale = App.context.getResources().getDisplayMetrics().density;

        Bitmap ImageToScale = BitmapFactory.decodeResource(App.context.getResources(), dress[USER.dress]);
        bitmap_dress = Bitmap.createScaledBitmap(ImageToScale, (int) (40 * scale), (int) (40 * scale), true);
        bitmap_yellow_card = BitmapFactory.decodeResource(App.context.getResources(), R.drawable.material_yellow_card);
        bitmap_red_card = BitmapFactory.decodeResource(App.context.getResources(), R.drawable.material_red_card);
        bitmap_injury = BitmapFactory.decodeResource(App.context.getResources(), R.drawable.material_injury);
        bitmap_expired = BitmapFactory.decodeResource(App.context.getResources(), R.drawable.material_expired);
    }

    /**
     * Same decoding as createBitmaps but at 42 dp, so after a dress change the user's bitmap is 2
     * dp larger per side than the first one built.
     */
    public void setNewDress() {
        float scale = App.context.getResources().getDisplayMetrics().density;
        Bitmap ImageToScale = BitmapFactory.decodeResource(App.context.getResources(), dress[USER.dress]);
        bitmap_dress = Bitmap.createScaledBitmap(ImageToScale, (int) (42 * scale), (int) (42 * scale), true);
    }

    /**
     * The argument is an index into dress, not a drawable id, so it must be 0 to 18.
     */
    public Bitmap getDressOpponent(int i) {
        float scale = App.context.getResources().getDisplayMetrics().density;
        Bitmap ImageToScale = BitmapFactory.decodeResource(App.context.getResources(), dress[i]);
        return Bitmap.createScaledBitmap(ImageToScale, (int) (42 * scale), (int) (42 * scale), true);
    }

    /**
     * Width and height are in dp and converted with a truncating cast, e.g. 25 dp at density 1.5
     * gives 37.5, stored as 37 px.
     */
    public Bitmap getBitmapFromResource(int src, int width, int height) {
        float scale = App.context.getResources().getDisplayMetrics().density;
        width = (int) (width * scale);
        height = (int) (height * scale);
        return Bitmap.createScaledBitmap(BitmapFactory.decodeResource(App.context.getResources(), src), width, height, true);
    }

    public HashMap<String, Role> getRole() {
        return role;
    }

    public void setRole(HashMap<String, Role> role) {
        this.role = role;
    }

    /**
     * Math.random is in [0, 1), so each channel comes out 0 to 254 and 255 is never produced;
     * alpha is passed straight to Color.argb.
     */
    public int randomColor(int alpha) {
        int r = (int) (255 * Math.random());
        int g = (int) (255 * Math.random());
        int b = (int) (255 * Math.random());
        return Color.argb(alpha, r, g, b);
    }

    /**
     * 0 gives 0 (no drawable), 1 a yellow card, 2 a red card, and any other value, negative ones
     * included, the injury icon.
     */
    public int getInfo(int info) {
        return info == 0 ? 0 : (info == 1 ? R.drawable.material_yellow_card : (info == 2 ? R.drawable.material_red_card : R.drawable.material_injury));
    }

    /**
     * Bands of 20: below 20 white, then blue, green and orange, and 80 or more red; e.g. 45 falls
     * in 40 to 59 and gives green.
     */
    public int getMood(int mood) {
        return mood < 20 ? R.drawable.material_arrow_white : (mood >= 20 && mood < 40 ? R.drawable.material_arrow_blue : (mood >= 40 && mood < 60 ? R.drawable.material_arrow_green : (mood >= 60 && mood < 80 ? R.drawable.material_arrow_orange : R.drawable.material_arrow_red)));
    }

    /**
     * Maps quality to a star rating: 85 gives (85 - 50) / 10 = 3.5. Anything below 50 gives a
     * negative value.
     */
    public static float getRatingQuality(double quality) {
        return (float) ((quality - 50D) / 10D);
    }

    /**
     * E.g. a talent of 70 gives 3.5.
     */
    public static float getTalentQuality(float talent) {
        return talent / 20F;
    }

    /**
     * A draw counts as half a win: w = 6, d = 2, l = 2 gives 100 * 7 / 10 = 70. With no games, 0/0
     * is NaN and the int cast turns NaN into 0.
     */
    public static int getPerformance(float w, float d, float l) {
        float performance = 100F * (w + 0.5F * d) / (w + d + l);
        return (int) performance;
    }

    /**
     * pos 5 to 9 counts as defence, 10 to 24 as midfield and 25 to 29 as attack; any other pos,
     * such as 2 or 50 and up, is skipped. Four, four and two give "4-4-2".
     */
    public static String getFormation(List<Player> list) {
        int def = 0, mid = 0, att = 0;
        for (Player p : list) {
            if (p.pos > 4 && p.pos < 10) def++;
            if (p.pos > 9 && p.pos < 25) mid++;
            if (p.pos > 24 && p.pos < 30) att++;
        }
        return def + "-" + mid + "-" + att;
    }

    /**
     * Ascending by pos; Collections.sort is stable, so players with equal pos keep their order.
     */
    public static void sortPlayers(List<Player> list) {
        Collections.sort(list, new Comparator<Player>() {
            @Override
            public int compare(Player item1, Player item2) {
                return item1.pos > item2.pos ? 1 : (item1.pos < item2.pos) ? -1 : 0;
            }
        });
    }

    /**
     * Same ordering as sortPlayers but on current_pos.
     */
    public static void sortPlayersCurrentPos(List<Player> list) {
        Collections.sort(list, new Comparator<Player>() {
            @Override
            public int compare(Player item1, Player item2) {
                return item1.current_pos > item2.current_pos ? 1 : (item1.current_pos < item2.current_pos) ? -1 : 0;
            }
        });
    }

    /**
     * Cheapest first; equal prices keep their order.
     */
    public static void sortPlayerMarketByPrice(List<PlayerMarket> list) {
        Collections.sort(list, new Comparator<PlayerMarket>() {
            @Override
            public int compare(PlayerMarket item1, PlayerMarket item2) {
                return item1.player.price > item2.player.price ? 1 : (item1.player.price < item2.player.price) ? -1 : 0;
            }
        });
    }

    /**
     * Below 65 white, 65 to under 75 yellow, 75 to under 85 the dark_green resource, and 85 or
     * more red.
     */
    public static int getColor(double q) {
        return q < 65 ? Color.WHITE : (q >= 65 && q < 75 ? Color.YELLOW : (q >= 75 && q < 85 ? App.context.getResources().getColor(R.color.dark_green) : Color.RED));
    }

    public static int getSkillColor(double q) {
        return q < 85 ? App.context.getResources().getColor(R.color.orange_dark) : Color.RED;
    }

    /**
     * The pattern keeps at most one decimal with the default half-even rounding: 1500000 gives
     * "1.5 M" and 2500 gives "2.5 K". 999999 becomes 999.999, which rounds to "1000 K". The
     * separator follows the default locale.
     */
    public static String getMoneyFormat(float number) {
        DecimalFormat df = new DecimalFormat("###.#");
        return number >= 1000000 ? df.format(number / 1000000) + " M" : df.format(number / 1000) + " K";
    }

    /**
     * Rounds away from zero instead, so 1234 gives "1.3 K" where getMoneyFormat gives "1.2 K".
     */
    public static String getMoneyFormatRoundUp(float number) {
        DecimalFormat df = new DecimalFormat("###.#");
        df.setRoundingMode(RoundingMode.UP);
        return number >= 1000000 ? df.format(number / 1000000) + " M" : df.format(number / 1000) + " K";
    }

    /**
     * Hours wrap at 24 and days are dropped: 90061 s (1 day, 1 h, 1 min, 1 s) gives "1:01:01".
     */
    public static String convertSecondsToHMmSs(long seconds) {

        long s = seconds % 60;
        long m = (seconds / 60) % 60;
        long h = (seconds / (60 * 60)) % 24;

        return String.format(Locale.getDefault(), "%d:%02d:%02d", h, m, s);
    }

    /**
     * Seconds are dropped and hours wrap at 24: 3725 s gives "1h : 02m".
     */
    public static String convertSecondsToHMm(long seconds) {

        long m = (seconds / 60) % 60;
        long h = (seconds / (60 * 60)) % 24;

        return String.format(Locale.getDefault(), "%dh : %02dm", h, m);
    }

    /**
     * Dividing millis by Enum.TIME_ONE_DAY only counts days if that constant is in milliseconds
     * too.
     */
    public static String getTimeFormatDays(long millis) {
        String result;

        long days = millis / Enum.TIME_ONE_DAY;
        // Two days or more use the plural string, exactly one day the singular, and under a day
        // falls through to hours and minutes.
        if (days > 1) {
            result = days + " " + App.context.getString(R.string.app_days);
        } else if (days > 0) {
            result = days + " " + App.context.getString(R.string.app_day);
        } else {
            // E.g. 5,400,000 ms is 90 minutes, so hours = 1, minutes_left = 30 and the text is
            // "1h:30". Anything under a minute shows "0 min".
            long seconds = millis / 1000;
            long minutes = seconds / 60;
            long minutes_left = minutes % 60;
            long hours = minutes / 60;

            result = hours > 0 ?
                    String.format(Locale.getDefault(), "%dh:%02d", hours, minutes_left) :
                    String.format(Locale.getDefault(), "%d min", minutes_left);

        }
        return result;
    }

    /**
     * Like the under-a-day branch of getTimeFormatDays but with no day cap: 26 hours give
     * "26h:00".
     */
    public static String getTimeFormat(long millis) {

        long seconds = millis / 1000;
        long minutes = seconds / 60;
        long minutes_left = minutes % 60;
        long hours = minutes / 60;

        return hours > 0 ?
                String.format(Locale.getDefault(), "%dh:%02d", hours, minutes_left) :
                String.format(Locale.getDefault(), "%d min", minutes_left);
    }

    /**
     * From API 21 the drawable is tinted. Older versions use a SRC_IN color filter, which keeps
     * the drawable's alpha shape and fills it with the color.
     */
    private static void setRatingStarColor(Drawable drawable, @ColorInt int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            DrawableCompat.setTint(drawable, color);
        } else {
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * The three arguments are color resource ids and are resolved through ContextCompat.getColor.
     * The cast assumes the bar's progress drawable is a LayerDrawable with at least three layers,
     * and throws otherwise.
     */
    public static void setRatingBarColor(RatingBar rb, int progress, int secondary, int background) {
        LayerDrawable stars = (LayerDrawable) rb.getProgressDrawable();
        // In a RatingBar's layer list, layer 2 is the progress, layer 1 the secondary progress and
        // layer 0 the background.
        setRatingStarColor(stars.getDrawable(2), ContextCompat.getColor(App.context, progress));
        setRatingStarColor(stars.getDrawable(1), ContextCompat.getColor(App.context, secondary));
        setRatingStarColor(stars.getDrawable(0), ContextCompat.getColor(App.context, background));

        Logger.e(Data.class, "RATING BAR WIDTH: " + rb.getWidth());
        Logger.e(Data.class, "RATING BAR DRAWABLE WIDTH: " + stars.getBounds().width());

    }

    /**
     * Sets player.rp to 0 when current_pos suits the role and to 1 otherwise, then returns it. A
     * current_pos of 50 or more always gives 0. A role outside the eight cases leaves rp as it was
     * and returns that value.
     */
    public static int checkRegularPosition(Player player) {

        if (player.current_pos < 50) {
            switch (player.role) {
                case "GK":
                    if (player.current_pos == 2)
                        player.rp = 0;
                    else
                        player.rp = 1;
                    break;
                case "LB":
                    // Position 2 is accepted for GK, LB, CB and RB alike.
                    if (player.current_pos == 5 || player.current_pos == 2)
                        player.rp = 0;
                    else
                        player.rp = 1;
                    break;
                case "CB":
                    // CB gets 0 only at 2, 6, 7 and 8; everything else up to 5, and 9 upward,
                    // gives 1.
                    if ((player.current_pos <= 5 && player.current_pos != 2) || player.current_pos >= 9)
                        player.rp = 1;
                    else
                        player.rp = 0;
                    break;
                case "RB":
                    if (player.current_pos == 9 || player.current_pos == 2)
                        player.rp = 0;
                    else
                        player.rp = 1;
                    break;
                case "ML":
                    if (player.current_pos == 10 || player.current_pos == 15 || player.current_pos == 20)
                        player.rp = 0;
                    else
                        player.rp = 1;
                    break;
                case "MC":
                    if (player.current_pos <= 9 || player.current_pos >= 25)
                        player.rp = 1;
                    else {
                        // Only positions 10 to 24 get here. A remainder of 1 to 3 gives 0, e.g. 17
                        // % 5 = 2. A remainder of 0 or 4, as for 15 or 19, gives 1.
                        int res = player.current_pos % 5;
                        if (res > 0 && res < 4)
                            player.rp = 0;
                        else
                            player.rp = 1;
                    }
                    break;
                case "MR":
                    if (player.current_pos == 14 || player.current_pos == 19 || player.current_pos == 24)
                        player.rp = 0;
                    else
                        player.rp = 1;
                    break;
                case "CF":
                    // Only 26, 27 and 28 give 0.
                    if (player.current_pos > 25 && player.current_pos < 29)
                        player.rp = 0;
                    else
                        player.rp = 1;
                    break;
            }
        } else
            player.rp = 0;

        return player.rp;
    }

    public static int getCoinsChargeForGame(int rating1, int rating2) {
        // Integer division, so with ratings 120 and 95 and a coefficient of 10 the charge is 25 /
        // 10 + 1 = 3. Equal ratings cost 1. The coefficient must be non-zero.
        return Math.abs(rating1 - rating2) / USER.constants.get(Enum.CONSTANT_GAME_COEF_LIN) + 1;
    }

    /**
     * Averages fitness, mood and form over players with pos below 50. It needs at least one such
     * player, because each sum is divided by that count.
     */
    public static ItemTeam getTeamCurrentStatus() {
        ItemTeam item = new ItemTeam();
        int onField = 0;
        for (Player p : USER.players.values()) {
            if (p.pos < 50) {
                item.fitness += p.current_fitness;
                item.mood += p.mood;
                item.form += p.form;
                onField++;
            }
        }
        item.fitness /= onField;
        item.mood /= onField;
        item.form /= onField;
        return item;
    }

    /**
     * With no player below pos 50 this returns 0.0 / 0, which is NaN.
     */
    public static double getTeamCurrentFitness() {

        double sum = 0;
        int onField = 0;
        for (Player p : USER.players.values()) {
            if (p.pos < 50) {
                sum += p.current_fitness;
                onField++;
            }
        }
        return sum / onField;
    }

    /**
     * The fitness deficit times the per-point period goes to getTimeFormat as milliseconds. A
     * minimum of 70, current fitness 64.5 and a step of 60000 give 330000 ms, which prints as "5
     * min". At or above the minimum it returns "-".
     */
    public static String getMinimumRestTime(double currentFitness) {

        int minimum = Data.USER.constants.get(Enum.CONSTANT_MINIMUM_FITNESS_FOR_MATCH);
        int fitnessStep = Data.USER.constants.get(Enum.CONSTANT_FITNESS_1HP_PERIOD);
        String timeFormat;

        if ((minimum - currentFitness) > 0) {
            long time = (long) ((minimum - currentFitness) * fitnessStep);
            timeFormat = getTimeFormat(time);
        } else
            timeFormat = "-";
        return timeFormat;
    }

    /**
     * Counts players with pos below 50, info 0 or 1 (no card or a yellow card, as in getInfo) and
     * a contract above 0. The count must be exactly 11, so twelve eligible players also fail.
     */
    public static boolean isFormationOk() {
        int correctPlayers = 0;

        for (Player player : Data.USER.players.values()) {
            if (player.pos < 50 && player.info < 2 && player.contract > 0)
                correctPlayers++;
        }
        return correctPlayers == 11;
    }

    /**
     * getActiveNetworkInfo returns null when there is no default network. A network that is still
     * connecting also counts as connected.
     */
    public static boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) App.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }
}
