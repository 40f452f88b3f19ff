/*
 * Runs a background loop. While its state is running, each pass runs either a one-off task queued
 * with setRunnable or, when none is queued, CHECK_TASK, and then sleeps SLEEP_TIME. CHECK_TASK
 * polls the server, merges game samples, player fitness and user data into the shared Data and App
 * fields, and announces the changes on EventBus. The state drives the loop: THREAD_STOPPING parks
 * the thread in stopThread until another thread changes the state and calls resumeThread, and
 * THREAD_EXITING ends run. The other static tasks each make one Retrofit call, store what they
 * get, and post the response as a sticky event.
 */
package revolution.football.manager.core;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

import revolution.football.manager.App;
import revolution.football.manager.NotificationReceiver;
import revolution.football.manager.event.EventCheck;
import revolution.football.manager.event.EventMaintenanceBreak;
import revolution.football.manager.event.EventNewGame;
import revolution.football.manager.event.EventNotify;
import revolution.football.manager.response.ResponseCheck;
import revolution.football.manager.response.ResponseGameData;
import revolution.football.manager.response.ResponseGetFreeCoins;
import revolution.football.manager.response.ResponseGetLeague;
import revolution.football.manager.response.ResponseGetMarket;
import revolution.football.manager.response.ResponseGetUserData;

public class BackThread extends Thread{

    /**
     * Milliseconds passed to Thread.sleep after every pass, so a task queued during the sleep
     * starts up to 3000 ms later.
     */
    public static final int SLEEP_TIME = 3000;

    /**
     * state starts at 0, which is THREAD_RUNNING, so a new thread loops without any setThreadState
     * call.
     */
    public static final int THREAD_RUNNING = 0;
    public static final int THREAD_STOPPING = 1;
    public static final int THREAD_EXITING = 2;

    private int state;
    /**
     * volatile so a task set from another thread is seen by the loop.
     */
    private volatile Runnable runnable;

    /**
     * The same EventCheck instance is posted after every completed check.
     */
    public static EventCheck mEventCheck = new EventCheck();

    public synchronized int getThreadState() {
        return state;
    }

    public synchronized void setThreadState(int state) {
        this.state = state;
    }

    @Override
    public void run() {

        while (true) {
            if (getThreadState() == THREAD_RUNNING) {

                // Copied to a local so the null check and the call use the same task. A queued
                // task replaces the check for that pass. The slot is cleared before the task runs,
                // so a task queued meanwhile runs on the next pass.
                Runnable runnable = this.runnable;
                if (runnable != null) {
                    this.runnable = null;
                    runnable.run();
                } else {
                    CHECK_TASK.run();
                }

                try {
                    Thread.sleep(SLEEP_TIME);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else if (getThreadState() == THREAD_STOPPING) {
                Logger.e(getClass(), "THREAD STOPPING...");
                // Blocks until resumed. The second log runs once stopThread returns, and the loop
                // then checks the state again.
                stopThread();
                Logger.e(getClass(), "THREAD RUNNING...");
            } else {
                // Any state other than 0 or 1 ends run, and the thread cannot be restarted.
                Logger.e(getClass(), "THREAD EXITING...");
                return;
            }
        }
    }

    /**
     * synchronized is required so the thread owns the monitor for wait(); without it Java throws
     * IllegalMonitorStateException. It waits only while the state is THREAD_STOPPING, so a state
     * set back before the wait is not missed.
     */
    public synchronized void stopThread() {
        // stopThread reads state directly because it already holds the monitor through
        // synchronized.
        try {
            while (state == THREAD_STOPPING) wait();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public synchronized void resumeThread() {
        // Wakes the waiting loop. The state must first be set to something other than
        // THREAD_STOPPING, or the while in stopThread waits again.
        notify();
    }

    public static final Runnable CHECK_TASK = new Runnable() {
        @Override
        public void run() {

            // The request carries the user id, the current game id and the number of samples
            // already buffered.
            Call<ResponseCheck> call = RetrofitService.get().APIServiceNode.check(Enum.COMMAND_CHECK, Data.USER.id, Data.GID, Data.SAMPLES.size());
            try {
                ResponseCheck r = RetrofitService.body(call);
                Logger.e(getClass(), r.toString());
                // Server time and local time are stored together, so later code can relate the two
                // clocks.
                App.server_time = r.t;
                App.application_time = System.currentTimeMillis();
                // A negative server time posts EventMaintenanceBreak instead and skips every merge
                // below.
                if (App.server_time > -1) {
                    if (r.m != null) {
                        EventBus.getDefault().postSticky(r.m);
                    }

                    ResponseGameData gameData = r.g;
                    if (gameData != null) {
                        Data.GID = gameData.gid;
                        // gi marks a new game. The old samples and the read index are cleared
                        // before this response's samples are appended at 379, so none carry over.
                        if (gameData.gi != null) {
                            Data.GAME_INFO = gameData.gi;
                            Data.SAMPLES.clear();
                            Data.INDEX = 0;
                            EventBus.getDefault().postSticky(new EventNewGame());
                        }

                        // s is called without a null check, so the response must always carry a
                        // list.
                        if (!gameData.s.isEmpty()) {
                            Data.SAMPLES.addAll(gameData.s);
                            EventBus.getDefault().post(new EventNotify());
                        }

                        if (gameData.fu != null) {
                            // fu is JSON text mapping player id to a fitness loss. TypeToken keeps
                            // the generic map type for Gson.
                            Type type = new TypeToken<HashMap<Integer, Integer>>() {
                            }.getType();
                            HashMap<Integer, Integer> map = App.GSON.fromJson(gameData.fu, type);
                            // Regenerates fitness for every player below 100 as base fitness plus
                            // elapsed time divided by the period constant, capped at 100. For
                            // example, fitness 90, elapsed 3000 and period 200 gives 90 + 15 =
                            // 105, which is capped to 100.
                            for (Player p : Data.USER.players.values()) {
                                if (p.current_fitness < 100) {
                                    int fitness = (int) (p.fitness + (App.server_time - p.last_active_time) / Data.USER.constants.get(Enum.CONSTANT_FITNESS_1HP_PERIOD));
                                    if (fitness > 100) fitness = 100;
                                    p.current_fitness = fitness;
                                }
                            }

                            // The losses are subtracted after the regeneration, with a floor of 0.
                            // For example, 100 - 30 gives 70. Ids not in the user's players are
                            // skipped.
                            for (Integer i : map.keySet()) {
                                Player p = Data.USER.players.get(i);
                                if (p != null) {
                                    p.current_fitness -= map.get(i).intValue();
                                    if (p.current_fitness < 0) p.current_fitness = 0;
                                }
                            }
                        }
                    } else {
                        // With no game data, the game id becomes -1 and only regeneration applies.
                        Data.GID = -1;
                        for (Player p : Data.USER.players.values()) {
                            if (p.current_fitness < 100) {
                                int fitness = (int) (p.fitness + (App.server_time - p.last_active_time) / Data.USER.constants.get(Enum.CONSTANT_FITNESS_1HP_PERIOD));
                                if (fitness > 100) fitness = 100;
                                p.current_fitness = fitness;
                            }
                        }
                    }

                    ResponseGetUserData userData = r.u;
                    if (userData != null) {

                        // Server players get current_pos reset from pos and their selection
                        // cleared, and are on the field when the position is below 50. For
                        // example, pos 3 is on the field and pos 50 is not.
                        for (Player p : userData.players.values()) {
                            p.current_pos = p.pos;
                            p.selected = false;
                            if (p.current_pos < 50) {
                                p.onField = true;
                            } else {
                                p.onField = false;
                            }
                        }

                        Data.USER.tra = userData.tra;
                        Data.USER.doc = userData.doc;
                        Data.USER.dir = userData.dir;
                        Data.USER.players = userData.players;
                        Data.USER.reports = userData.reports;
                        Data.USER.sponsor = userData.sponsor;
                        Data.USER.bt = userData.bt;
                        Data.USER.training = userData.training;
                        Data.USER.games = userData.games;
                        Data.USER.pg = userData.pg;
                    }

                    // Posted once both merges are done, on every check that is not a maintenance
                    // break.
                    EventBus.getDefault().post(mEventCheck);
                } else {
                    EventBus.getDefault().postSticky(new EventMaintenanceBreak());
                }

            } catch (IOException e) {
                // A failed request, or an error status, is only logged. The next pass runs the
                // check again.
                e.printStackTrace();
            }
        }
    };

    public static final Runnable GET_LEAGUE_TASK = new Runnable() {
        @Override
        public void run() {
            Call<ResponseGetLeague> call = RetrofitService.get().APIServiceNode.getLeague(Enum.COMMAND_GET_LEAGUE, Data.USER.id);
            try {
                ResponseGetLeague r = RetrofitService.body(call);
                // The league response is only posted, not stored. The log that follows runs even
                // when the request failed.
                EventBus.getDefault().postSticky(r);
            } catch (IOException e) {
                e.printStackTrace();
            }

            Logger.e(getClass(), Data.LEAGUE.toString());
        }
    };

    public static final Runnable GET_MARKET_TASK = new Runnable() {
        @Override
        public void run() {
            Call<ResponseGetMarket> call = RetrofitService.get().APIServiceNode.getMarket(Enum.COMMAND_GET_MARKET, Data.USER.id);
            try {
                ResponseGetMarket r = RetrofitService.body(call);
                // Stores the market and its download time, then copies each entry's serial and key
                // onto its nested player so the player object carries them.
                Data.MARKET = r;
                Data.LAST_MARKET_DOWNLOAD_TIME = System.currentTimeMillis();
                for (PlayerMarket p : Data.MARKET.market) {
                    p.player.serial = p.serial;
                    p.player.key = p.key;
                }
                EventBus.getDefault().postSticky(r);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    public static final Runnable GET_FREE_COINS_TASK = new Runnable() {
        @Override
        public void run() {
            Call<ResponseGetFreeCoins> call = RetrofitService.get().APIServiceNode.getFreeCoins(Enum.COMMAND_GET_FREE_COINS, Data.USER.id, Data.USER.token);

            try {
                ResponseGetFreeCoins r = RetrofitService.body(call);
                App.server_time = r.t;
                // Only a positive amount is added to the coin balance.
                if (r.coins > 0) Data.USER.coins += r.coins;
                Data.USER.next_free_coins_time = r.next_free_coins_time;
                // The period is the gap between the next free-coins time and the server time,
                // narrowed to int.
                Data.USER.constants.set(Enum.CONSTANT_FREE_COINS_PERIOD, (int) (r.next_free_coins_time - r.t));

                if (Data.SETTINGS_COIN_NOTIFICATION_ENABLED) {
                    AlarmManager am = (AlarmManager) App.context.getSystemService(Context.ALARM_SERVICE);
                    Intent i = new Intent(App.context, NotificationReceiver.class);
                    i.setAction("revolution.football.manager.ACTION_NOTIFICATION_FREE_COINS");
                    PendingIntent pi = PendingIntent.getBroadcast(App.context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
                    // The alarm fires at local now plus the period plus 300000 ms, 5 minutes. For
                    // example, a period of 3600000 fires 65 minutes later. The same action, the
                    // same request code 0 and FLAG_UPDATE_CURRENT give an equal PendingIntent, so
                    // each call replaces the previous alarm.
                    am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + Data.USER.constants.get(Enum.CONSTANT_FREE_COINS_PERIOD) + 5 * 60 * 1000,  pi);
                }

                EventBus.getDefault().postSticky(r);

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    public Runnable getRunnable() {
        return runnable;
    }

    /**
     * Holds one queued task. A second call before the loop picks up the first replaces it, and the
     * first never runs.
     */
    public void setRunnable(Runnable runnable) {
        this.runnable = runnable;
    }
}
