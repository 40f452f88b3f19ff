/*
 * Holds the app's shared code tables as plain static constants: string command codes, integer
 * sample-type codes, durations, response state codes, specialist ids and integer keys whose names
 * begin with CONSTANT_. None of this is a Java enum, so no type checking ties a value to its
 * group. Values repeat across groups; for example STATE_SUCCESS, SAMPLE_COMMENT and
 * CONSTANT_FITNESS_1HP_PERIOD are all 1, so a number has meaning only within the group it is read
 * as.
 */
package revolution.football.manager.core;

public class Enum
{
    /**
     * Command codes are strings, so compare them with equals: == tests reference identity and can
     * fail for a string built at runtime even when its text matches.
     */
    public static final String COMMAND_REGISTER_MASTER = "0";
    public static final String COMMAND_RE_REGISTER_MASTER = "1";
    public static final String COMMAND_REGISTER = "2";
    public static final String COMMAND_GET_USER_DATA = "3";
    public static final String COMMAND_CHECK = "4";
    public static final String COMMAND_GET_LEAGUE = "5";
    public static final String COMMAND_GET_MARKET = "6";
    public static final String COMMAND_SAVE_FORMATION = "7";
    public static final String COMMAND_START_GAME = "8";
    public static final String COMMAND_GET_USER_INFO = "9";
    public static final String COMMAND_UPDATE_SKILLS = "10";
    public static final String COMMAND_GET_FREE_COINS = "11";
    public static final String COMMAND_UPDATE_MOOD = "12";
    public static final String COMMAND_UPDATE_INFO = "13";
    public static final String COMMAND_RENEW = "14";
    public static final String COMMAND_SELL_PLAYER = "15";
    public static final String COMMAND_BUY_PLAYER = "16";
    public static final String COMMAND_GET_RENEW_PRICE = "17";
    public static final String COMMAND_GET_SPONSORS = "18";
    public static final String COMMAND_PICK_SPONSOR = "19";
    public static final String COMMAND_FCM_STATUS = "20";
    public static final String COMMAND_CHANGE_LANGUAGE = "21";
    public static final String COMMAND_GET_WINNERS = "22";
    public static final String COMMAND_VERIFY_PURCHASE = "23";
    public static final String COMMAND_CONVERT_COINS = "24";
    public static final String COMMAND_REST_ALL = "25";
    public static final String COMMAND_TRAINING = "26";
    public static final String COMMAND_HIRE_SPECIALIST = "27";
    public static final String COMMAND_EDIT_PLAYER = "28";
    public static final String COMMAND_EDIT_USER = "29";
    public static final String COMMAND_EDIT_DRESS = "30";
    public static final String COMMAND_BREAK_TIME = "31";
    public static final String COMMAND_MOOD_ALL = "32";
    /**
     * The command numbering skips "33", so no constant in this group matches that code.
     */
    public static final String COMMAND_GET_LAST_LEAGUE = "34";
    public static final String COMMAND_GET_NEW_TEAM = "35";



    /**
     * COMMAND_MAINTENANCE_BREAK sits far above the run of small codes at "200", so codes "36" to
     * "199" can be added without a clash.
     */
    public static final String COMMAND_MAINTENANCE_BREAK = "200";


    /**
     * GameThread's switch matches against these codes. It pauses after SAMPLE_COMMENT and
     * SAMPLE_EMPTY, does nothing extra for codes 2 to 7, and has no case for 8 or 9.
     */
    public static final int SAMPLE_EMPTY = 0;
    public static final int SAMPLE_COMMENT = 1;
    public static final int SAMPLE_EVENT_GOAL = 2;
    public static final int SAMPLE_EVENT_PENALTY = 3;
    public static final int SAMPLE_EVENT_PENALTY_MISS = 4;
    public static final int SAMPLE_EVENT_YELLOW_CARD = 5;
    public static final int SAMPLE_EVENT_RED_CARD = 6;
    public static final int SAMPLE_EVENT_INJURY = 7;
    public static final int SAMPLE_EVENT_SUBS_IN = 8;
    public static final int SAMPLE_EVENT_SUBS_OUT = 9;


    /**
     * SAMPLE_END is negative, so it cannot collide with codes 0 to 9. On reading it, GameThread
     * posts EventEndGame and then waits.
     */
    public static final int SAMPLE_END = -1;


    /**
     * Each product is computed in int arithmetic and only then widened to long. 1000*60*60*24 is
     * 86,400,000, well under the int limit of 2,147,483,647. A span of 25 days (2,160,000,000)
     * would overflow before the widening, so such a constant needs a long literal such as 1000L.
     */
    public static final long TIME_HALF_DAY = 1000 * 60 * 60 * 12;
    public static final long TIME_ONE_DAY = 1000 * 60 * 60 * 24;

    /**
     * TIME_ONE_HOUR works out to 3,600,000 and TIME_1_MINUTE to 60,000, the millisecond counts of
     * an hour and a minute.
     */
    public static final int TIME_ONE_HOUR = 1000 * 60 * 60;
    public static final int TIME_1_MINUTE = 1000 * 60;
    /**
     * REFRESH_TIME is 120,000, and REFRESH_TIME_OPPONENT is twice that at 240,000.
     */
    public static final int REFRESH_TIME = 1000 * 60 * 2;
    public static final int REFRESH_TIME_OPPONENT = 1000 * 60 * 4;

    /**
     * State codes start at 1, so 0 matches no state.
     */
    public static final int STATE_SUCCESS = 1;
    public static final int STATE_INVALID_TOKEN = 2;
    public static final int STATE_GAME = 3;
    public static final int STATE_NOT_ENOUGH_COINS = 4;
    public static final int STATE_NOT_ENOUGH_MONEY = 5;
    public static final int STATE_MAXIMUM_PLAYERS_REACHED = 6;
    public static final int STATE_MAXIMUM_SUBSTITUTIONS = 7;
    public static final int STATE_OFFER_EXPIRED = 8;
    public static final int STATE_NOT_AVAILABLE = 9;
    public static final int STATE_INVALID_OPERATION = 10;
    public static final int STATE_PURCHASE_UNVERIFIED = 11;
    public static final int STATE_MAINTENANCE = 12;
    public static final int STATE_UPDATE_APPLICATION = 13;
    public static final int STATE_RE_REGISTER = 14;


    /**
     * The CONSTANT_ keys in this and the following blocks run from 0 to 21 with no gaps and no
     * repeats.
     */
    public static final int CONSTANT_FREE_COINS_PERIOD = 0;
    public static final int CONSTANT_FITNESS_1HP_PERIOD = 1;

    /**
     * Numerically, each specialist id plus 1 equals its CONSTANT_CHARGE_SPECIALIST_ key, and plus
     * 4 equals its CONSTANT_DURATION_SPECIALIST_ key. For example, SPECIALIST_MEDICAL 2 pairs with
     * 3 and 6, though nothing here links them.
     */
    public static final int SPECIALIST_CONDITIONAL = 0x01;
    public static final int SPECIALIST_MEDICAL = 0x02;
    public static final int SPECIALIST_FINANCIAL = 0x03;


    public static final int CONSTANT_CHARGE_SPECIALIST_CONDITIONAL = 2;
    public static final int CONSTANT_CHARGE_SPECIALIST_MEDICAL = 3;
    public static final int CONSTANT_CHARGE_SPECIALIST_FINANCIAL = 4;


    public static final int CONSTANT_DURATION_SPECIALIST_CONDITIONAL = 5;
    public static final int CONSTANT_DURATION_SPECIALIST_MEDICAL = 6;
    public static final int CONSTANT_DURATION_SPECIALIST_FINANCIAL = 7;



    public static final int CONSTANT_CHARGE_GAME_EXTRA = 8;
    public static final int CONSTANT_BREAK_DURATION = 9;
    public static final int CONSTANT_BREAK_COOLDOWN = 10;


    public static final int CONSTANT_CHARGE_GAME = 11;
    public static final int CONSTANT_CHARGE_UPDATE_MOOD = 12;
    public static final int CONSTANT_CHARGE_UPDATE_INFO = 13;
    public static final int CONSTANT_CHARGE_PLAYER_BUY = 14;
    public static final int CONSTANT_CHARGE_REST_ALL = 15;
    public static final int CONSTANT_CHARGE_EDIT = 16;
    public static final int CONSTANT_GAME_COEF_LIN = 17;
    public static final int CONSTANT_GAME_COEF_EXP = 18;
    public static final int CONSTANT_YEAR_DURATION = 19;
    public static final int CONSTANT_MINIMUM_FITNESS_FOR_MATCH = 20;
    public static final int CONSTANT_CHARGE_NEW_TEAM = 21;


}
