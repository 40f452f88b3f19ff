/*
 * Builds the settings screen once a user is loaded: a language spinner, a tutorial link, switches
 * for game notifications, coin notifications and vibration, and share and feedback actions.
 * Language and game-notification changes go to the server through work handed to
 * mInterface.setRunnable. Their results update the shared Data.USER, and for language also
 * PrefsUtil, before the UI changes are queued with view.post. The coin-notification and vibration
 * switches only change local flags in Data and persist them in PrefsUtil. update() sets every
 * label's text and is called in onCreateView once the label fields have been found.
 */
package revolution.football.manager.fragment;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;

import java.io.IOException;

import retrofit2.Call;

import revolution.football.manager.App;
import revolution.football.manager.NotificationReceiver;
import revolution.football.manager.R;
import revolution.football.manager.adapter.SpinnerAdapterLanguage;
import revolution.football.manager.core.Data;
import revolution.football.manager.core.Enum;
import revolution.football.manager.core.PrefsUtil;
import revolution.football.manager.core.RetrofitService;
import revolution.football.manager.response.ResponseSettings;
import revolution.football.manager.widget.RevTextView;
import revolution.football.manager.widget.RevToast;

/**
 * Labels are kept as fields so update() can set their strings, while the switch images are locals
 * captured by their own listeners.
 */
public class HomeFragmentSettings extends AbstractFragment{

    //widgets
    private RevTextView mTitle;
    private RevTextView mSelectLanguage;
    private RevTextView mTutorial;
    private RevTextView mGamesNotifications;
    private RevTextView mCoinsNotifications;
    private RevTextView mVibration;
    private RevTextView mShare;
    private RevTextView mFeedback;

    @Override
    public View onCreateView( LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Without a loaded user a placeholder layout is returned, and none of the fields or
        // listeners below are set up, so update() must not run on this instance.
        if(Data.USER==null) {
            view = inflater.inflate(R.layout.home_fragment_empty, container, false);
            return view;
        }
        view = inflater.inflate(R.layout.home_fragment_settings, container, false);

        mTitle = (RevTextView)view.findViewById(R.id.title);
        mSelectLanguage = (RevTextView)view.findViewById(R.id.settings_select_language_text_view);
        mTutorial = (RevTextView)view.findViewById(R.id.settings_tutorial_text_view);
        mGamesNotifications = (RevTextView)view.findViewById(R.id.settings_games_notifications_text_view);
        mCoinsNotifications = (RevTextView)view.findViewById(R.id.settings_coins_notifications_text_view);
        mVibration = (RevTextView)view.findViewById(R.id.settings_vibration_text_view);
        mShare = (RevTextView)view.findViewById(R.id.settings_share);
        mFeedback = (RevTextView)view.findViewById(R.id.settings_feedback);
        // update() needs every label field above to be assigned first.
        update();

        Spinner spinner = (Spinner) view.findViewById(R.id.settings_select_language);
        spinner.setAdapter(new SpinnerAdapterLanguage());
        // The spinner starts at the user's stored language index, and this selection is made
        // before the listener below is attached.
        spinner.setSelection(Data.USER.li, false);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View v, final int language_index, long l) {

                mInterface.setRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // The chosen position is sent as the new language index. The response
                        // supplies the language strings (la), their version (lv), the confirmed
                        // index (li) and the sponsor condition text (sc).
                        Call<ResponseSettings> call = RetrofitService.get().APIServiceNode.changeLanguage(Enum.COMMAND_CHANGE_LANGUAGE,Data.USER.id,language_index);
                        try {
                            ResponseSettings r = RetrofitService.body(call);
                            // Only a success code with a non-empty string array replaces the
                            // language; otherwise Data.USER and the stored preferences keep their
                            // previous values.
                            if(r.code==Enum.STATE_SUCCESS && r.la!=null && r.la.length>0) {
                                PrefsUtil.get().putString("language",App.GSON.toJson(r.la));
                                PrefsUtil.get().putInt("language_version",r.lv);
                                PrefsUtil.get().putInt("language_index",r.li);
                                // The array is read back from the JSON just saved, so the
                                // in-memory list matches what PrefsUtil holds.
                                Data.USER.la = App.GSON.fromJson(PrefsUtil.get().getString("language"),String[].class);
                                Data.USER.lv = r.lv;
                                Data.USER.li = r.li;
                                // The sponsor condition is replaced only when the user has a
                                // sponsor.
                                if(Data.USER.sponsor!=null) Data.USER.sponsor.condition = r.sc;
                            }
                            // This runs whether or not the server reported success, so the dialog
                            // is dismissed either way. The toast flag comes from Data.USER.li,
                            // which is still the old index if nothing changed.
                            view.post(new Runnable() {
                                @Override
                                public void run() {
                                    mInterface.changeLanguage();
                                    mInterface.dismissDialog();
                                    RevToast.show(App.context,App.context.getString(R.string.toast_done),Data.get().flag_language[Data.USER.li]);
                                }
                            });
                        } catch (IOException e) {
                            // A failed request is reported by requestFailed.
                            e.printStackTrace();
                            mInterface.getHomeActivity().requestFailed();
                        }
                    }
                });

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        mTutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mInterface.goToFragmentAndAddToBackStack(new HomeFragmentTutorial());
            }
        });

        final ImageView mButtonNotificationsGames = (ImageView)view.findViewById(R.id.settings_games_notifications);
        if(Data.USER.fcm) mButtonNotificationsGames.setImageResource(R.drawable.vector_switch_on);
        else mButtonNotificationsGames.setImageResource(R.drawable.vector_switch_off);
        mButtonNotificationsGames.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInterface.setRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // Asks the server for the opposite of the current flag, and the local flag
                        // is then taken from the server's reply rather than flipped locally. For
                        // example, with fcm true the request sends false, and a success reply with
                        // status false turns the switch off.
                        Call<ResponseSettings> call = RetrofitService.get().APIServiceNode.setFCMStatus(Enum.COMMAND_FCM_STATUS,Data.USER.id,!Data.USER.fcm);
                        try {
                            ResponseSettings r = RetrofitService.body(call);
                            if(r.code==Enum.STATE_SUCCESS) Data.USER.fcm = r.status;
                            view.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The image is redrawn from Data.USER.fcm, so a non-success
                                    // reply leaves the switch showing its old state.
                                    if(Data.USER.fcm) mButtonNotificationsGames.setImageResource(R.drawable.vector_switch_on);
                                    else mButtonNotificationsGames.setImageResource(R.drawable.vector_switch_off);
                                    mInterface.dismissDialog();
                                }
                            });
                        } catch (IOException e) {
                            e.printStackTrace();
                            mInterface.getHomeActivity().requestFailed();
                        }

                    }
                });
            }
        });

        final ImageView mButtonNotificationsCoins = (ImageView)view.findViewById(R.id.settings_coins_notifications);

        if(Data.SETTINGS_COIN_NOTIFICATION_ENABLED) mButtonNotificationsCoins.setImageResource(R.drawable.vector_switch_on);
        else mButtonNotificationsCoins.setImageResource(R.drawable.vector_switch_off);
        mButtonNotificationsCoins.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Turning the switch off also cancels any pending free-coin alarm; turning it on
                // only sets the flag and schedules nothing here.
                if(Data.SETTINGS_COIN_NOTIFICATION_ENABLED) {
                    Data.SETTINGS_COIN_NOTIFICATION_ENABLED = false;

                    AlarmManager am = (AlarmManager) App.context.getSystemService(Context.ALARM_SERVICE);
                    // The cancel only matches an alarm whose intent has the same action and target
                    // class and was registered with request code 0.
                    Intent i = new Intent(App.context, NotificationReceiver.class);
                    i.setAction("revolution.football.manager.ACTION_NOTIFICATION_FREE_COINS");
                    PendingIntent pi = PendingIntent.getBroadcast(App.context, 0, i,  PendingIntent.FLAG_UPDATE_CURRENT);
                    am.cancel(pi);

                    mButtonNotificationsCoins.setImageResource(R.drawable.vector_switch_off);
                }else {
                    Data.SETTINGS_COIN_NOTIFICATION_ENABLED = true;
                    mButtonNotificationsCoins.setImageResource(R.drawable.vector_switch_on);
                }
                // Both branches reach this write, so the stored value always equals the flag just
                // set.
                PrefsUtil.get().putBoolean("coin_notification",Data.SETTINGS_COIN_NOTIFICATION_ENABLED);
            }
        });

        final ImageView mButtonVibration = (ImageView)view.findViewById(R.id.settings_vibration);
        if(Data.SETTINGS_VIBRATION_ENABLED) mButtonVibration.setImageResource(R.drawable.vector_switch_on);
        else mButtonVibration.setImageResource(R.drawable.vector_switch_off);
        mButtonVibration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(Data.SETTINGS_VIBRATION_ENABLED) {
                    Data.SETTINGS_VIBRATION_ENABLED = false;
                    mButtonVibration.setImageResource(R.drawable.vector_switch_off);
                }else {
                    Data.SETTINGS_VIBRATION_ENABLED = true;
                    mButtonVibration.setImageResource(R.drawable.vector_switch_on);
                }
                // The new vibration flag is persisted after the image is updated, whichever branch
                // ran.
                PrefsUtil.get().putBoolean("vibration",Data.SETTINGS_VIBRATION_ENABLED);
            }
        });

        mShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A plain-text share through the system chooser, with the full app name as the
                // subject.
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, App.context.getString(R.string.app_name_full));
                intent.putExtra(Intent.EXTRA_TEXT, App.context.getString(R.string.settings_share_text));
                startActivity(Intent.createChooser(intent, App.context.getString(R.string.settings_share_chooser)));
            }
        });

        mFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Intent.ACTION_SEND);
                // The message/rfc822 type targets email apps, and the recipient and subject are
                // prefilled.
                i.setType("message/rfc822");
                i.putExtra(Intent.EXTRA_EMAIL  , new String[]{"feedback@support.example"});
                i.putExtra(Intent.EXTRA_SUBJECT, App.context.getString(R.string.app_name_full));
                try {
                    // If no activity can be started, ActivityNotFoundException is caught and a
                    // toast says no client is installed.
                    startActivity(Intent.createChooser(i, App.context.getString(R.string.settings_send_feedback)));
                } catch (ActivityNotFoundException ex) {
                    RevToast.show(App.context, App.context.getString(R.string.settings_send_feedback_no_client_installed));
                }
            }
        });

        // Highlights the settings entry in the host menu, which happens only on the full-layout
        // path.
        mInterface.setMenuButtonSelected(MENU_BUTTON_SETTINGS);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // On every resume this fragment is registered as current, and its simple class name is
        // reported as the analytics screen.
        mInterface.setCurrentFragment(this);
        mInterface.setAnalyticsScreen(getClass().getSimpleName());

    }


    @Override
    public void update() {

        // Each label is resolved from its string resource at call time, so the text follows
        // whatever resources are current when this runs.
        mTitle.setText(R.string.menu_settings);
        mSelectLanguage.setText(R.string.settings_select_language);
        mTutorial.setText(R.string.settings_tutorial);
        mGamesNotifications.setText(R.string.settings_games_notifications);
        mCoinsNotifications.setText(R.string.settings_coins_notifications);
        mVibration.setText(R.string.settings_vibration);
        mShare.setText(R.string.settings_share);
        mFeedback.setText(R.string.settings_send_feedback);

    }
}
