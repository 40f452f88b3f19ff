/*
 * Runs the main screen of a football-manager game. It loads the user's data from a game server,
 * then hosts the section fragments, the slide-in menu, the coin and money counters and in-app coin
 * purchases. connectToServer sends the user-data request, and the reply comes back as a sticky
 * EventBus post to onEvent(ResponseGetUserData). A successful reply starts a background worker and
 * a game thread, shows the club screen and binds the billing service. Later server calls run on
 * the worker through setRunnable, which shows a spinner, and their replies arrive as EventBus
 * events handled on the main thread, most of which remove their own sticky copy.
 */
package revolution.football.manager;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.vending.billing.IInAppBillingService;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import revolution.football.manager.core.BackThread;
import revolution.football.manager.core.Data;
import revolution.football.manager.core.Enum;
import revolution.football.manager.core.GameThread;
import revolution.football.manager.core.ID;
import revolution.football.manager.core.LocaleHelper;
import revolution.football.manager.core.PrefsUtil;
import revolution.football.manager.core.RetrofitService;
import revolution.football.manager.dialog.DialogAssistant;
import revolution.football.manager.dialog.DialogBilling;
import revolution.football.manager.dialog.DialogConvert;
import revolution.football.manager.dialog.DialogCustom;
import revolution.football.manager.dialog.DialogExit;
import revolution.football.manager.dialog.DialogSpinner;
import revolution.football.manager.dialog.DialogSponsorship;
import revolution.football.manager.event.EventAssistant;
import revolution.football.manager.event.EventCheck;
import revolution.football.manager.event.EventEndGame;
import revolution.football.manager.event.EventMaintenanceBreak;
import revolution.football.manager.event.EventNewGame;
import revolution.football.manager.event.EventNotify;
import revolution.football.manager.fragment.AbstractFragment;
import revolution.football.manager.fragment.ChildFragmentClub;
import revolution.football.manager.fragment.ChildFragmentFormation;
import revolution.football.manager.fragment.ChildFragmentLeague;
import revolution.football.manager.fragment.ChildFragmentWinners;
import revolution.football.manager.fragment.HomeFragmentCongratulation;
import revolution.football.manager.fragment.HomeFragmentGame;
import revolution.football.manager.fragment.HomeFragmentMaintenance;
import revolution.football.manager.fragment.HomeFragmentMarket;
import revolution.football.manager.fragment.HomeFragmentNoInternetConnection;
import revolution.football.manager.fragment.HomeFragmentSettings;
import revolution.football.manager.fragment.HomeFragmentSponsor;
import revolution.football.manager.fragment.HomeFragmentSponsorsList;
import revolution.football.manager.fragment.HomeFragmentTraining;
import revolution.football.manager.fragment.HomeFragmentUpdate;
import revolution.football.manager.response.ResponseConvertCoins;
import revolution.football.manager.response.ResponseGetFreeCoins;
import revolution.football.manager.response.ResponseGetUserData;
import revolution.football.manager.response.ResponseMessage;
import revolution.football.manager.response.ResponseVerifyPurchase;
import revolution.football.manager.response.Sponsor;
import revolution.football.manager.widget.RevButton;
import revolution.football.manager.widget.RevTextView;
import revolution.football.manager.widget.RevToast;

@SuppressLint("NewApi")
public class ActivityHome extends AbstractActivity implements AbstractFragment.FragmentInterface {

    /**
     * Menu entries in a fixed order, from 0 (league) to 7 (settings). These positions are the
     * indexes used by setMenuButtonSelected, setMenuButtonsDisabled, changeLanguage and the checks
     * in the menu click listener, so reordering the adds in onCreate changes what every one of
     * those indexes means.
     */
    protected List<RevTextView> list = new ArrayList<RevTextView>();

    private BackThread mBackThread;
    private GameThread mGameThread;

    private Animation mAnimationMenuIn;
    private Animation mAnimationMenuOut;
    private Animation mAnimationScaleIn;
    private Animation mAnimationScaleOut;
    private Animation mAnimationScaleInAndReplace;
    private Animation mAnimationMainBar;

    private RevTextView mButtonFreeCoinsTime;
    private RevTextView mButtonCoinsBuyText;
    private RevTextView mButtonMoneyBuyText;

    /**
     * The fragment now in the home container. Navigation methods take their screenshot and content
     * animations from it and then replace it. It stays null until the first screen is committed by
     * the user-data reply, the failure handler or the connectivity receiver.
     */
    private AbstractFragment mCurrentFragment;

    private View mBlackPanel;
    private LinearLayout mMenu;
    private LinearLayout mMainBar;
    private RelativeLayout mButtonFreeCoins;
    private RevButton mButtonLive;

    /**
     * Full-screen progress dialog shown during the first load and during every setRunnable
     * request. It is closed either by dismiss or by removeDialog, depending on the path.
     */
    private DialogSpinner mDialogSpinner;

    /**
     * Index of the highlighted menu entry, set by fragments through setMenuButtonSelected. The
     * menu listener compares against it so that tapping the current section does nothing.
     * onBackPressed treats 3 (club) and -2 as top-level screens, from which Back offers to exit.
     */
    private int mSelectedMenuItemIndex;
    /**
     * Guards the connectivity receiver so it is registered once in onResume and unregistered once
     * in onPause. A second unregister would throw.
     */
    private boolean isReceiverRegistered;

    private RevTextView mMessage;

    private Tracker mTracker;

    /**
     * Binder to the Play billing service, set in onServiceConnected and cleared on disconnect.
     * purchaseCoins and the purchase-verification worker call it directly.
     */
    IInAppBillingService mService;
    /**
     * True when bindService accepted the request. onDestroy reads it to decide whether to unbind.
     */
    private boolean isServiceBound;

    /**
     * Matches only the connectivity-change broadcast. The receiver below checks the action again
     * before acting.
     */
    private IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver acts only when connectivity is lost, not when it returns. It drops the
            // spinner, hides the menu and bar, and swaps in the no-connection screen with the
            // normal fragment animations.
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                if (!Data.isConnected()) {
                    mDialogSpinner.dismiss();
                    mMenu.setVisibility(View.GONE);
                    mMainBar.setVisibility(View.GONE);
                    mCurrentFragment = new HomeFragmentNoInternetConnection();
                    getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.animation_fragment_in, R.anim.animation_fragment_out).replace(R.id.home_activity_container, mCurrentFragment, mCurrentFragment.getClass().getName()).commit();
                }
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Back works in layers. An open menu is closed first; then the fragment back stack is
        // popped; then any non-top-level section returns to Club. Only on Club, or on index -2,
        // does an exit dialog appear. For example, Back on Market (index 2) with an empty stack
        // opens Club, and Back again there asks to exit.
        if (mMenu.isShown()) {
            closeMenu();
        } else {
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                super.onBackPressed();
            } else {
                if ((mSelectedMenuItemIndex != 3) && (mSelectedMenuItemIndex != -2)) {
                    goToFragment(new ChildFragmentClub());
                } else {
                    final DialogExit dialog = new DialogExit(ActivityHome.this);
                    dialog.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                    dialog.show();
                }
            }
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        App application = (App) getApplication();
        mTracker = application.getDefaultTracker();

        // The saved language is applied before setContentView so the inflated layout takes its
        // strings from the chosen locale.
        LocaleHelper.setSelectedLanguage(ActivityHome.this);
        setContentView(R.layout.activity_home);

        // Created once and reused for the activity's lifetime. The translucent fullscreen theme
        // lets it cover the whole screen above the content.
        mDialogSpinner = new DialogSpinner(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

        mMainBar = (LinearLayout) findViewById(R.id.home_activity_main_bar);
        // The main bar and the menu stay hidden until a successful user-data reply, so neither the
        // menu button nor the currency buttons can be used before Data.USER is set.
        mMainBar.setVisibility(View.GONE);
        mMessage = (RevTextView) findViewById(R.id.home_activity_message);
        // A tap on the server-message banner hides it. onEvent(ResponseMessage) makes it visible
        // again.
        mMessage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mMessage.setVisibility(View.GONE);
            }
        });

        mBlackPanel = findViewById(R.id.home_activity_black_panel);
        // Tapping the dark panel behind the open menu closes the menu, just as the menu button
        // does.
        mBlackPanel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
            }
        });

        mMenu = (LinearLayout) findViewById(R.id.home_activity_menu);
        mMenu.setVisibility(View.GONE);

        list.add(((RevTextView) findViewById(R.id.item_league)));
        list.add(((RevTextView) findViewById(R.id.item_formation)));
        list.add(((RevTextView) findViewById(R.id.item_market)));
        list.add(((RevTextView) findViewById(R.id.item_club)));
        list.add(((RevTextView) findViewById(R.id.item_training)));
        list.add(((RevTextView) findViewById(R.id.item_sponsors)));
        list.add(((RevTextView) findViewById(R.id.item_winners)));
        list.add(((RevTextView) findViewById(R.id.item_settings)));

        // Each entry gets the same size, font and shared click listener. The listener works out
        // from the view id which section was chosen.
        for (int i = 0; i < list.size(); i++) {
            final RevTextView tv = list.get(i);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tv.setOnClickListener(listener);
            tv.setVisibility(View.VISIBLE);
            tv.setTypeface(Data.get().ROBOTO_BOLD);
            Animation closeMenuAnimation = AnimationUtils.loadAnimation(App.context, R.anim.animation_menu_out_fast);
            closeMenuAnimation.setAnimationListener(new AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    tv.setVisibility(View.INVISIBLE);
                }
            });
        }

        mAnimationMenuIn = AnimationUtils.loadAnimation(this, R.anim.animation_menu_in_fast);
        mAnimationMenuOut = AnimationUtils.loadAnimation(this, R.anim.animation_menu_out_fast);
        // When closing starts, the dark panel fades out at the same time. Menu and panel are set
        // to GONE only at the end, so they stay visible while the menu slides out.
        mAnimationMenuOut.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
                Animation animFadeout = AnimationUtils.loadAnimation(App.context, android.R.anim.fade_out);
                mBlackPanel.startAnimation(animFadeout);
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                mMenu.setVisibility(View.GONE);
                mBlackPanel.setVisibility(View.GONE);
            }
        });

        mAnimationMainBar = AnimationUtils.loadAnimation(this, R.anim.anim_up_in);
        mAnimationMainBar.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // Two separate instances are loaded from the same scale-in resource. The menu listener
        // hangs its navigation callback on the replace copy only, so an ordinary closeMenu, which
        // uses mAnimationScaleIn, never triggers a screen change.
        mAnimationScaleInAndReplace = AnimationUtils.loadAnimation(this, R.anim.animation_scale_in);
        mAnimationScaleIn = AnimationUtils.loadAnimation(this, R.anim.animation_scale_in);
        mAnimationScaleOut = AnimationUtils.loadAnimation(this, R.anim.animation_scale_out);
        // Fill-after keeps the fragment content in its scaled-out state while the menu is open,
        // instead of snapping back when the animation ends. closeMenu later reverses it with the
        // scale-in animation.
        mAnimationScaleOut.setFillAfter(true);

        mButtonLive = (RevButton) findViewById(R.id.home_activity_button_live);
        mButtonLive.setTypeface(Data.get().ROBOTO_BOLD);
        mButtonLive.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                goToFragment(new HomeFragmentGame());
            }
        });
        mButtonFreeCoins = (RelativeLayout) findViewById(R.id.home_activity_coins_free);
        mButtonFreeCoinsTime = (RevTextView) findViewById(R.id.home_activity_free_coins_time);
        // Free coins are requested only once the server clock has passed the user's next allowed
        // time. Otherwise a toast explains that they are not available yet. Before the user data
        // has loaded, Data.USER is null and the tap does nothing besides closing the menu.
        mButtonFreeCoins.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
                if (Data.USER != null) {
                    if (App.server_time > Data.USER.next_free_coins_time) {
                        setRunnable(BackThread.GET_FREE_COINS_TASK);
                    } else {
                        RevToast.show(App.context, getString(R.string.toast_free_coins_not_available));
                    }
                }
            }
        });
        mButtonCoinsBuyText = (RevTextView) findViewById(R.id.home_activity_coins_textview);
        findViewById(R.id.home_activity_coins).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                closeMenu();
                DialogBilling dialogBilling = new DialogBilling(ActivityHome.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                dialogBilling.show();
            }
        });
        mButtonMoneyBuyText = (RevTextView) findViewById(R.id.home_activity_money_textview);
        findViewById(R.id.home_activity_money).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                closeMenu();
                DialogConvert dialogConvert = new DialogConvert(ActivityHome.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                dialogConvert.show();
            }
        });

        // The same button toggles the menu. When opening, the dark panel is made visible and faded
        // in before openMenu slides the menu itself in.
        findViewById(R.id.home_activity_menu_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (mMenu.isShown()) {
                    closeMenu();
                } else {
                    mBlackPanel.setVisibility(View.VISIBLE);
                    Animation animFadein = AnimationUtils.loadAnimation(App.context, android.R.anim.fade_in);
                    mBlackPanel.startAnimation(animFadein);
                    openMenu();
                }
            }
        });

        findViewById(R.id.home_activity_assistant).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                DialogAssistant dialogAssistant = new DialogAssistant(ActivityHome.this);
                dialogAssistant.show();
            }
        });

        // Loading starts at the end of onCreate, so every view field used by the reply handlers
        // has already been looked up.
        connectToServer();
    }

    private void connectToServer() {
        // Without a connection nothing is sent and the spinner is not shown. When a stored node
        // address exists, the API client is pointed at it and the user data is requested. When no
        // address is stored, the register screen opens and this activity finishes.
        if (Data.isConnected()) {
            mDialogSpinner.show();
            if (PrefsUtil.get().getString("node_ip_address") != null) {
                RetrofitService.get().createAPIServiceNode(PrefsUtil.get().getString("node_ip_address"));
                // If the package lookup fails, the request is still sent, with version code 0.
                int versionCode = 0;
                try {
                    versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                // The stored language_version goes with the request. When the reply carries no
                // language array, onEvent(ResponseGetUserData) falls back to the array cached in
                // preferences.
                Call<ResponseGetUserData> call = RetrofitService.get().APIServiceNode.getUserData(Enum.COMMAND_GET_USER_DATA, ID.getUniqueId(), FirebaseInstanceId.getInstance().getToken(), PrefsUtil.get().getInt("language_version"), versionCode);
                call.enqueue(new Callback<ResponseGetUserData>() {
                    @Override
                    public void onFailure(Call<ResponseGetUserData> call, Throwable t) {
                        // No answer: the no-connection screen shows, and coming back to the app
                        // loads again (onRestart). An activity already destroyed takes no screen.
                        if (getSupportFragmentManager().isDestroyed()) return;
                        mDialogSpinner.dismiss();
                        mCurrentFragment = new HomeFragmentNoInternetConnection();
                        getSupportFragmentManager().beginTransaction().replace(R.id.home_activity_container, mCurrentFragment, mCurrentFragment.getClass().getName()).commitAllowingStateLoss();
                    }

                    @Override
                    public void onResponse(Call<ResponseGetUserData> call, Response<ResponseGetUserData> response) {
                        // Posted sticky so the response still reaches this activity's subscriber
                        // if that subscriber registers after the response arrives. An error
                        // status has no body and is taken as a failure.
                        if (response.body() == null) {
                            onFailure(call, null);
                        } else {
                            EventBus.getDefault().postSticky(response.body());
                        }
                    }
                });
            } else {
                Intent intent = new Intent(this, ActivityRegister.class);
                intent.putExtra("cm", Enum.COMMAND_REGISTER_MASTER);
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * Billing callbacks come in on the main thread. The work after connecting runs on a new thread
     * because the billing binder calls block.
     */
    private ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mService = IInAppBillingService.Stub.asInterface(service);

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Consume purchases that are still owned
                        Bundle ownedItems = mService.getPurchases(3, getPackageName(), "inapp", null);
                        int response = ownedItems.getInt("RESPONSE_CODE");
                        if (response == 0) {
                            ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                            if (purchaseDataList != null) {
                                for (int i = 0; i < purchaseDataList.size(); ++i) {
                                    String purchaseData = purchaseDataList.get(i);
                                    JSONObject jo = new JSONObject(purchaseData);
                                    String token = jo.getString("purchaseToken");
                                    mService.consumePurchase(3, getPackageName(), token);
                                }
                            }
                        }
                        // Load descriptions and prices of the coin offers
                        ArrayList<String> skuList = new ArrayList<String>();
                        // The offer ids are p0 to p4. purchaseCoins builds the same form of id,
                        // "p" plus the index, so offer positions line up with these ids.
                        skuList.add("p0");
                        skuList.add("p1");
                        skuList.add("p2");
                        skuList.add("p3");
                        skuList.add("p4");
                        Bundle querySkus = new Bundle();
                        querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
                        Bundle skuDetails = mService.getSkuDetails(3, getPackageName(), "inapp", querySkus);
                        response = skuDetails.getInt("RESPONSE_CODE");
                        if (response == 0) {
                            ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
                            if (responseList != null) {
                                int size = responseList.size();
                                // The arrays are rebuilt at the size of the returned details list
                                // and filled in the order the service returns them: the
                                // description becomes the offer text and the price the localized
                                // price. A RemoteException or a malformed JSON entry stops the
                                // loop, and any entries not yet reached stay null.
                                Data.PURCHASE_COINS_OFFERS = new String[size];
                                Data.PURCHASE_CURRENCY_OFFERS = new String[size];
                                for (int i = 0; i < size; ++i) {
                                    JSONObject object = new JSONObject(responseList.get(i));
                                    String price = object.getString("price");
                                    String description = object.getString("description");
                                    Data.PURCHASE_COINS_OFFERS[i] = description;
                                    Data.PURCHASE_CURRENCY_OFFERS[i] = price;
                                }
                            }
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.getMessage();
                    }
                }
            }).start();
        }
    };

    /**
     * Launches Play's purchase flow for offer index. For example, index 2 buys sku "p2" with offer
     * text 2 as its developer payload. The billing service must be connected and the offer arrays
     * loaded by onServiceConnected. The result comes back to onActivityResult under request code
     * 1001.
     */
    public void purchaseCoins(int index) {
        String type = "inapp";
        String developerPayload = String.valueOf(Data.PURCHASE_COINS_OFFERS[index]);
        String sku = "p" + index;
        Bundle buyIntentBundle = null;
        try {
            buyIntentBundle = mService.getBuyIntent(3, getPackageName(), sku, type, developerPayload);
            int response = buyIntentBundle.getInt("RESPONSE_CODE");
            if (response == 0) {
                PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                if (pendingIntent != null) {
                    startIntentSenderForResult(pendingIntent.getIntentSender(), 1001, new Intent(), 0, 0, 0);
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (IntentSender.SendIntentException e) {
            e.getMessage();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only purchase-flow results (code 1001) that the user completed with RESULT_OK and a
        // billing response of 0 are verified. A cancelled or failed purchase is ignored here.
        if (requestCode == 1001) {
            if (resultCode == RESULT_OK) {
                int response = data.getIntExtra("RESPONSE_CODE", 0);
                if (response == 0) {
                    final String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
                    final String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
                    // Verification runs on the worker through setRunnable, which also shows the
                    // spinner. The purchase is consumed only after the server accepts it with code
                    // 1, and consumed records whether Play returned 0 for that consume. The reply
                    // is then posted sticky for onEvent(ResponseVerifyPurchase). A network error
                    // instead ends in requestFailed.
                    setRunnable(new Runnable() {
                        @Override
                        public void run() {
                            Call<ResponseVerifyPurchase> call = RetrofitService.get().APIServiceNode.verifyPurchase("" + 23, Data.USER.id, purchaseData, dataSignature);
                            try {
                                ResponseVerifyPurchase response = RetrofitService.body(call);
                                if (response.code == 1) {
                                    try {
                                        response.consumed = mService.consumePurchase(3, getPackageName(), response.purchaseToken) == 0 ? true : false;
                                    } catch (RemoteException e) {
                                        e.printStackTrace();
                                    }
                                }
                                EventBus.getDefault().postSticky(response);
                            } catch (IOException e) {
                                e.printStackTrace();
                                requestFailed();
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // A return after more than 300000 ms (five minutes) counted from App.application_time
        // tears down the worker and the game thread and loads the user data again, which creates
        // fresh threads. A shorter absence keeps the running session.
        if ((System.currentTimeMillis() - App.application_time) > 300000L) {
            if (mBackThread != null) {
                mBackThread.setThreadState(BackThread.THREAD_EXITING);
                mBackThread.interrupt();
            }
            if (mGameThread != null) {
                mGameThread.setRunning(false);
                mGameThread.resumeThread();
                mGameThread.interrupt();
            }
            connectToServer();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setAnalyticsScreen(getClass().getSimpleName());
        if (!isReceiverRegistered) {
            // The receiver is registered in onResume and unregistered in onPause, so connectivity
            // loss replaces the screen only while the activity is in the foreground.
            registerReceiver(receiver, filter);
            isReceiverRegistered = true;
        }

        if (mBackThread != null) {
            // The worker is stopped in onStop and switched back to running here. changeLanguage
            // then reapplies the locale, in case the language changed while the activity was away.
            mBackThread.setThreadState(BackThread.THREAD_RUNNING);
            mBackThread.resumeThread();
        }
        changeLanguage();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The saved bundle carries a RESTART flag whenever the system saves this activity's state.
        outState.putBoolean("RESTART", true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isReceiverRegistered) {
            unregisterReceiver(receiver);
            isReceiverRegistered = false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mBackThread != null) {
            // The worker is only stopped (THREAD_STOPPING), not ended, so onResume can restart it.
            // Exiting is left to onDestroy and to the reload in onRestart.
            mBackThread.setThreadState(BackThread.THREAD_STOPPING);
            mBackThread.interrupt();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        App.application_time = 0;

        // The service is bound only after a code-1 user-data load; a binding not yet connected
        // is released too.
        if (isServiceBound) {
            unbindService(mServiceConn);
        }
        if (mBackThread != null) {
            // The worker and the game thread are shut down with the same steps used in onRestart:
            // the worker is set to exiting and interrupted; the game thread is marked not running,
            // resumed and interrupted.
            mBackThread.setThreadState(BackThread.THREAD_EXITING);
            mBackThread.interrupt();
        }
        if (mGameThread != null) {
            mGameThread.setRunning(false);
            mGameThread.resumeThread();
            mGameThread.interrupt();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A configuration change re-runs the locale setup and relabels the menu, so the chosen
        // language survives changes such as rotation.
        changeLanguage();
    }

    private void openMenu() {
        // Opening is guarded by isShown so a second call does not restart the animation. The
        // current content scales out only above Honeycomb (API 11), the same condition used by
        // closeMenu and the menu listener.
        if (!mMenu.isShown()) {
            mMenu.setVisibility(View.VISIBLE);
            mMenu.startAnimation(mAnimationMenuIn);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                mCurrentFragment.animateContentOut(mAnimationScaleOut);
            }
        }
    }

    private void closeMenu() {
        // Only a visible menu is animated out. Hiding it happens in mAnimationMenuOut's end
        // listener, not here.
        if (mMenu.isShown()) {
            mMenu.startAnimation(mAnimationMenuOut);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                mCurrentFragment.animateContentIn(mAnimationScaleIn);
            }
        }
    }

    @Override
    public void setMenuButtonSelected(int index) {
        mSelectedMenuItemIndex = index;
        for (int i = 0; i < list.size(); i++) {
            RevTextView item = list.get(i);
            if (index == i) {
                item.setSelected(true);
            } else {
                item.setSelected(false);
            }
        }
    }

    @Override
    public void setMenuButtonsDisabled(int position) {
        for (int i = 0; i < list.size(); i++) {
            RevTextView item = list.get(i);
            if (position == i) {
                item.setEnabled(true);
                item.setSelected(true);
            } else {
                item.setEnabled(false);
                item.setSelected(false);
            }
        }
    }

    @Override
    public void enableAllMenuButtons() {
        for (RevTextView view : list) {
            view.setEnabled(true);
        }
    }

    private OnClickListener listener = new OnClickListener() {
        @Override
        public void onClick(final View v) {
            // The menu and panel are hidden at once, without the slide-out. The screen change
            // waits until the scale animation on the current fragment ends.
            mMenu.setVisibility(View.GONE);
            mBlackPanel.setVisibility(View.GONE);
            // The listener is set anew on each tap, so it always captures the view that was just
            // tapped.
            mAnimationScaleInAndReplace.setAnimationListener(new AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    AbstractFragment f = null;
                    switch (v.getId()) {
                        case R.id.item_league:
                            // Each case checks the entry's index against mSelectedMenuItemIndex.
                            // Choosing the section already shown returns without building a
                            // fragment or touching the back stack.
                            if (mSelectedMenuItemIndex != 0) {
                                f = new ChildFragmentLeague();
                            } else {
                                return;
                            }
                            break;
                        case R.id.item_formation:
                            if (mSelectedMenuItemIndex != 1) {
                                f = new ChildFragmentFormation();
                            } else {
                                return;
                            }
                            break;
                        case R.id.item_market:
                            if (mSelectedMenuItemIndex != 2) {
                                f = new HomeFragmentMarket();
                            } else {
                                return;
                            }
                            break;
                        case R.id.item_club:
                            if (mSelectedMenuItemIndex != 3) {
                                f = new ChildFragmentClub();
                            } else {
                                return;
                            }
                            break;
                        case R.id.item_training:
                            if (mSelectedMenuItemIndex != 4) {
                                f = new HomeFragmentTraining();
                            } else {
                                return;
                            }
                            break;
                        case R.id.item_sponsors:
                            if (mSelectedMenuItemIndex != 5) {
                                // Sponsors leads to the user's current sponsor when one is signed,
                                // and to the list of sponsors to choose from otherwise.
                                if (Data.USER.sponsor != null) {
                                    f = new HomeFragmentSponsor();
                                } else {
                                    f = new HomeFragmentSponsorsList();
                                }
                            } else {
                                return;
                            }
                            break;
                        case R.id.item_winners:
                            if (mSelectedMenuItemIndex != 6) {
                                f = new ChildFragmentWinners();
                            } else {
                                return;
                            }
                            break;
                        case R.id.item_settings:
                            if (mSelectedMenuItemIndex != 7) {
                                f = new HomeFragmentSettings();
                            } else {
                                return;
                            }
                            break;
                    }
                    goToFragment(f);
                }
            });
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                // Starting the scale-in on the current fragment is what eventually runs the
                // listener above and calls goToFragment.
                mCurrentFragment.startAnimation(mAnimationScaleInAndReplace);
            }
        }
    };

    public void clearBackStack() {
        // Pops the whole back stack, from the top entry down. Each fragment is found by the
        // entry's name, which goToFragmentAndAddToBackStack sets to that fragment's class name,
        // and it is flagged as popping before its pop is queued. popBackStack is asynchronous, so
        // the entry indexes stay valid throughout the loop. With a count of 2, entry 1 and then
        // entry 0 are flagged and two pops are queued.
        int count = getSupportFragmentManager().getBackStackEntryCount();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                String name = getSupportFragmentManager().getBackStackEntryAt(count - i - 1).getName();
                AbstractFragment fragment = (AbstractFragment) getSupportFragmentManager().findFragmentByTag(name);
                if (fragment != null) {
                    fragment.setPoppingFromStack(true);
                }
                getSupportFragmentManager().popBackStack();
            }
        }
    }

    public void setAnalyticsScreen(String name) {
        // Analytics is skipped when the application gives no tracker. Otherwise the screen name is
        // set and a screen view is sent.
        if (mTracker != null) {
            mTracker.setScreenName(name);
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    public void setAnalyticsEvent(String category, String action) {
        if (mTracker != null) {
            mTracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).build());
        }
    }

    /**
     * Top-level navigation: the back stack is emptied first, so Back from the new screen follows
     * onBackPressed's section rules. The outgoing fragment takes its screenshot before the new one
     * replaces it, tagged with its class name.
     */
    public void goToFragment(AbstractFragment f) {
        clearBackStack();
        mCurrentFragment.setScreenShot();
        mCurrentFragment = f;
        getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.animation_fragment_in, R.anim.animation_fragment_out).replace(R.id.home_activity_container, mCurrentFragment, mCurrentFragment.getClass().getName()).commit();
    }

    public void goToFragmentAndAddToBackStack(AbstractFragment f) {
        // The tag taken from the outgoing fragment names the back-stack entry. It matches the
        // fragment's own tag from its earlier replace, which is how clearBackStack finds it again.
        // The four animations are the enter and exit for this push, then the enter and exit used
        // when it is popped.
        String tag = mCurrentFragment.getClass().getName();
        mCurrentFragment.setScreenShot();
        mCurrentFragment = f;
        getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.animation_fragment_back_in, R.anim.animation_fragment_back_out, R.anim.animation_fragment_in, R.anim.animation_fragment_out).addToBackStack(tag).replace(R.id.home_activity_container, mCurrentFragment, mCurrentFragment.getClass().getName()).commit();
    }

    public void setCurrentFragment(AbstractFragment fragment) {
        // Lets a fragment that comes back from the back stack register itself as current, because
        // a pop does not go through the navigation methods here.
        mCurrentFragment = fragment;
    }

    @Override
    public void setRunnable(Runnable runnable) {
        // The spinner goes up before the task is queued. The task is handed over only when the
        // worker exists, which is after a successful user-data load.
        mDialogSpinner.show();
        if (mBackThread != null) {
            mBackThread.setRunnable(runnable);
        }
    }

    @Override
    public void dismissDialog() {
        mDialogSpinner.removeDialog();
    }

    /**
     * A request that failed, or that the server answered with an error status: the spinner goes
     * and the user is told. Called from the worker thread.
     */
    public void requestFailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissDialog();
                RevToast.show(App.context, getString(R.string.toast_request_failed));
            }
        });
    }

    @Override
    public void changeLanguage() {
        // The locale is applied first, so the fragment update and the relabelled entries, looked
        // up by their fixed positions 0 to 7, read strings in the new language. Spinner tips and
        // Data's arrays are refreshed as well.
        LocaleHelper.setSelectedLanguage(this);
        if (mCurrentFragment != null) {
            mCurrentFragment.update();
        }
        list.get(0).setText(R.string.menu_league);
        list.get(1).setText(R.string.menu_formation);
        list.get(2).setText(R.string.menu_market);
        list.get(3).setText(R.string.menu_club);
        list.get(4).setText(R.string.menu_training);
        list.get(5).setText(R.string.menu_sponsors);
        list.get(6).setText(R.string.menu_winners);
        list.get(7).setText(R.string.menu_settings);
        mDialogSpinner.refreshTips();
        Data.get().refreshArrays();
        mButtonLive.setText(R.string.button_match);
    }

    @Override
    public void refreshCoins() {
        // Reads the total from Data.USER, so callers set Data.USER.coins first. The counter then
        // plays a short animation to draw attention.
        mButtonCoinsBuyText.setText(Data.USER.coins + "");
        Animation animation = AnimationUtils.loadAnimation(App.context, R.anim.game_starting_animation);
        mButtonCoinsBuyText.startAnimation(animation);
    }

    @Override
    public void refreshMoney() {
        // Same as refreshCoins, for money, shown through Data.getMoneyFormat.
        mButtonMoneyBuyText.setText(Data.getMoneyFormat(Data.USER.money));
        Animation animation = AnimationUtils.loadAnimation(App.context, R.anim.game_starting_animation);
        mButtonMoneyBuyText.startAnimation(animation);
    }

    @Override
    public ActivityHome getHomeActivity() {
        return this;
    }

    void checkFreeCoinsTime() {
        // Two states. Once server time has passed next_free_coins_time, the button is enabled and
        // shows a pulsing coin icon with no text. Before that, it is disabled and shows the header
        // text plus the remaining time, next_free_coins_time minus server_time, formatted by
        // Data.getTimeFormat, with the icon and animation removed. EventCheck re-runs this, so the
        // countdown text is refreshed each time that event arrives.
        if (Data.USER != null) {
            if (App.server_time > Data.USER.next_free_coins_time) {
                mButtonFreeCoins.setEnabled(true);
                mButtonFreeCoinsTime.setText("");
                mButtonFreeCoinsTime.setCompoundDrawablesWithIntrinsicBounds(R.drawable.material_coin, 0, 0, 0);
                Animation animationScale = AnimationUtils.loadAnimation(this, R.anim.animation_scale_pulse);
                mButtonFreeCoinsTime.startAnimation(animationScale);
            } else {
                mButtonFreeCoins.setEnabled(false);
                mButtonFreeCoinsTime.setText(getString(R.string.header_free_coins) + "\n" + Data.getTimeFormat(Data.USER.next_free_coins_time - App.server_time));
                mButtonFreeCoinsTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mButtonFreeCoinsTime.clearAnimation();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ResponseGetUserData response) {
        // Reply to connectToServer, delivered on the main thread. Re-register restarts
        // registration and finishes. An update or maintenance state adds a blocking screen on top
        // of the container. Success sets up the session, and any other code closes the activity.
        switch (response.code) {
            case Enum.STATE_RE_REGISTER:
                mDialogSpinner.dismiss();
                Intent intent = new Intent(App.context, ActivityRegister.class);
                intent.putExtra("cm", Enum.COMMAND_RE_REGISTER_MASTER);
                startActivity(intent);
                finish();
                break;
            case Enum.STATE_UPDATE_APPLICATION:
                mDialogSpinner.removeDialog();
                mCurrentFragment = new HomeFragmentUpdate();
                getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.animation_scale_in, 0).add(R.id.home_activity_container, mCurrentFragment).commit();
                break;
            case Enum.STATE_MAINTENANCE:
                mDialogSpinner.removeDialog();
                mCurrentFragment = new HomeFragmentMaintenance();
                getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.animation_scale_in, 0).add(R.id.home_activity_container, mCurrentFragment).commit();
                break;
            case Enum.STATE_SUCCESS:
                // A non-empty language array is cached with its version and index. An empty or
                // missing one is replaced by the cached array, so Data.USER always holds a
                // language list after this step, provided one was cached earlier.
                if ((response.la != null) && (response.la.length > 0)) {
                    PrefsUtil.get().putString("language", App.GSON.toJson(response.la));
                    PrefsUtil.get().putInt("language_version", response.lv);
                    PrefsUtil.get().putInt("language_index", response.li);
                } else {
                    response.la = App.GSON.fromJson(PrefsUtil.get().getString("language"), String[].class);
                }
                // The reply becomes the current user, and per-session game data is reset: game
                // info is cleared, the samples emptied, the index set to 0 and the game id to -1.
                App.server_time = response.server_time;
                Data.USER = response;
                Data.GAME_INFO = null;
                Data.SAMPLES.clear();
                Data.INDEX = 0;
                Data.GID = -1;
                Data.get().createBitmaps();
                Data.SETTINGS_VIBRATION_ENABLED = PrefsUtil.get().getBoolean("vibration", true);
                Data.SETTINGS_COIN_NOTIFICATION_ENABLED = PrefsUtil.get().getBoolean("coin_notification", true);
                // New worker and game threads are created on every successful load. onRestart
                // shuts the old ones down before it reloads.
                mBackThread = new BackThread();
                mBackThread.start();
                mGameThread = new GameThread();
                mGameThread.setRunning(true);
                mGameThread.start();
                // Sponsor results are checked only when pg is above 0. A completed sponsorship
                // pays its prize on success, shows the outcome dialog and is then cleared. No
                // sponsor at all brings up a prompt that opens the sponsor list.
                if (Data.USER.pg > 0) {
                    Sponsor sponsor = Data.USER.sponsor;
                    if ((sponsor != null) && sponsor.completed) {
                        if (sponsor.successful) {
                            Data.USER.money += sponsor.prize;
                            refreshMoney();
                        }
                        DialogSponsorship dialog = new DialogSponsorship(ActivityHome.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen, sponsor.successful, sponsor.prize, sponsor.name);
                        dialog.show();
                        Data.USER.sponsor = null;
                    } else if (sponsor == null) {
                        final DialogCustom dialog = new DialogCustom(ActivityHome.this);
                        dialog.setTitleText(getString(R.string.dialog_annotation));
                        dialog.setText(getString(R.string.dialog_sponsor_not_signed));
                        dialog.setButtonText(getString(R.string.button_sign));
                        dialog.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.removeDialog();
                                goToFragment(new HomeFragmentSponsorsList());
                            }
                        });
                        dialog.show();
                    }
                }
                mCurrentFragment = new ChildFragmentClub();
                // Allows state loss because the reply can arrive after the activity has saved its
                // state, where a plain commit would throw.
                getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.animation_list_item_in, 0).replace(R.id.home_activity_container, mCurrentFragment, mCurrentFragment.getClass().getName()).commitAllowingStateLoss();
                mMainBar.setVisibility(View.VISIBLE);
                mMainBar.startAnimation(mAnimationMainBar);

                mButtonCoinsBuyText.setText(Data.USER.coins + "");
                mButtonMoneyBuyText.setText(Data.getMoneyFormat(Data.USER.money));
                checkFreeCoinsTime();

                // The daily notification alarm is cancelled and set again on each load. Because
                // FLAG_UPDATE_CURRENT reuses the same PendingIntent for this action, repeated
                // loads keep a single inexact alarm that first fires half a day from now and then
                // every half day.
                AlarmManager am = (AlarmManager) App.context.getSystemService(Context.ALARM_SERVICE);
                Intent i = new Intent(App.context, NotificationReceiver.class);
                i.setAction("revolution.football.manager.ACTION_NOTIFICATION_DAILY");
                PendingIntent pi = PendingIntent.getBroadcast(App.context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
                am.cancel(pi);
                am.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_HALF_DAY, AlarmManager.INTERVAL_HALF_DAY, pi);

                // Billing uses an explicit bind to the Play Store package. The result is kept in
                // isServiceBound so onDestroy can unbind.
                Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
                serviceIntent.setPackage("com.android.vending");
                isServiceBound = bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);

                mDialogSpinner.removeDialog();
                break;
            default:
                mDialogSpinner.dismiss();
                finish();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventCheck event) {
        // Re-checks whether free coins are available, refreshing the button's countdown or its
        // enabled state.
        checkFreeCoinsTime();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventNotify event) {
        // Wakes the game thread. mGameThread exists only after a successful load, so this assumes
        // the event comes after that.
        mGameThread.resumeThread();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventNewGame event) {
        // A game has started: the free-coins button makes way for the live-match button. When this
        // user is the second side (id2), a toast names the first team (t1) and shows its flag from
        // index ci1.
        EventBus.getDefault().removeStickyEvent(event);
        mButtonFreeCoins.setVisibility(View.GONE);
        mButtonLive.setVisibility(View.VISIBLE);
        if (Data.USER.id == Data.GAME_INFO.id2) {
            String challengerName = Data.GAME_INFO.t1;
            int challengerFlag = Data.GAME_INFO.ci1;
            RevToast.show(this, getString(R.string.notification_fcm, challengerName), Data.get().flag[challengerFlag]);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventEndGame event) {
        // The game is over: the free-coins button returns, the live button is hidden and the
        // samples are cleared. A completed sponsorship is then settled the same way as on load.
        EventBus.getDefault().removeStickyEvent(event);
        mButtonFreeCoins.setVisibility(View.VISIBLE);
        mButtonLive.setVisibility(View.GONE);
        Data.SAMPLES.clear();
        Sponsor sponsor = Data.USER.sponsor;
        if ((sponsor != null) && sponsor.completed) {
            if (sponsor.successful) {
                Data.USER.money += sponsor.prize;
                refreshMoney();
            }
            DialogSponsorship dialog = new DialogSponsorship(ActivityHome.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen, sponsor.successful, sponsor.prize, sponsor.name);
            dialog.show();
            Data.USER.sponsor = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ResponseGetFreeCoins event) {
        // Reply to the free-coins task. A positive count shows a toast and refreshes the counters
        // after 1300 ms. A count of 0 shows an invalid-operation toast, -1 a not-yet-available
        // toast, and any other negative count an invalid-token toast. The spinner is removed in
        // every case.
        EventBus.getDefault().removeStickyEvent(ResponseGetFreeCoins.class);
        if (event.coins > 0) {
            RevToast.show(App.context, getString(R.string.toast_free_coins, event.coins), R.drawable.material_coin);
            mButtonCoinsBuyText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshCoins();
                    checkFreeCoinsTime();
                }
            }, 1300);
            // The rate prompt appears when pg passes a threshold that starts at 2 and is
            // multiplied by 5 each time it triggers. For example, pg 3 prompts and raises the
            // threshold to 10; the next prompt comes at pg 11, raising it to 50. Once the user
            // taps rate, the prompt never appears again.
            if (!PrefsUtil.get().getBoolean("rated")) {
                int minimum = PrefsUtil.get().getInt("minimum", 2);
                if (Data.USER.pg > minimum) {
                    PrefsUtil.get().putInt("minimum", minimum * 5);
                    mButtonCoinsBuyText.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            final DialogCustom dialog = new DialogCustom(ActivityHome.this);
                            dialog.setTitleText(App.context.getString(R.string.dialog_hello));
                            dialog.setText(App.context.getString(R.string.dialog_rate));
                            dialog.setButtonText(App.context.getString(R.string.button_rate));
                            dialog.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.removeDialog();
                                    PrefsUtil.get().putBoolean("rated", true);
                                    final String my_package_name = getPackageName();
                                    String url;
                                    // If the Play Store package is installed, the market: link
                                    // opens the store app. If the package lookup throws, the https
                                    // store page is opened instead.
                                    try {
                                        getPackageManager().getPackageInfo("com.android.vending", 0);
                                        url = "market://details?id=" + my_package_name;
                                    } catch (final Exception e) {
                                        url = "https://play.google.com/store/apps/details?id=" + my_package_name;
                                    }
                                    final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                            });
                            dialog.show();
                        }
                    }, 2000);
                }
            }
        } else if (event.coins == 0) {
            RevToast.show(ActivityHome.this, getString(R.string.toast_invalid_operation));
        } else if (event.coins == -1) {
            RevToast.show(ActivityHome.this, getString(R.string.toast_free_coins_not_available));
        } else {
            RevToast.show(ActivityHome.this, getString(R.string.toast_invalid_token));
        }
        dismissDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ResponseVerifyPurchase event) {
        // The spinner goes first whatever the code. Code 1 replaces the coin total with the
        // server's figure and reports the difference. For example, 100 held and 250 returned shows
        // 150 added, with a different toast when the consume did not succeed. Codes 10 and 11 each
        // show their own toast, and other codes show nothing.
        dismissDialog();
        switch (event.code) {
            case 10:
                RevToast.show(ActivityHome.this, App.context.getString(R.string.toast_invalid_operation));
                break;
            case 11:
                RevToast.show(ActivityHome.this, App.context.getString(R.string.toast_purchase_unverified));
                break;
            case 1:
                int added = event.coins - Data.USER.coins;
                Data.USER.coins = event.coins;
                refreshCoins();
                if (event.consumed) {
                    RevToast.show(ActivityHome.this, App.context.getString(R.string.toast_coins_added, added));
                } else {
                    RevToast.show(ActivityHome.this, App.context.getString(R.string.toast_coins_added_not_consumed, added));
                }
                break;
        }
        EventBus.getDefault().removeStickyEvent(ResponseVerifyPurchase.class);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ResponseConvertCoins event) {
        // On success, the server's coin and money totals replace the local ones instead of being
        // added to them, and both counters are refreshed. Each failure state has its own toast,
        // and unknown codes show nothing.
        dismissDialog();
        switch (event.code) {
            case Enum.STATE_SUCCESS:
                Data.USER.coins = event.c;
                Data.USER.money = event.m;
                refreshCoins();
                refreshMoney();
                RevToast.show(ActivityHome.this, App.context.getString(R.string.toast_conversion_successful));
                break;
            case Enum.STATE_INVALID_TOKEN:
                RevToast.show(ActivityHome.this, App.context.getString(R.string.toast_invalid_token));
                break;
            case Enum.STATE_GAME:
                RevToast.show(ActivityHome.this, App.context.getString(R.string.toast_game_running));
                break;
            case Enum.STATE_NOT_ENOUGH_COINS:
                RevToast.show(ActivityHome.this, App.context.getString(R.string.toast_not_enough_coins));
                break;
        }
        EventBus.getDefault().removeStickyEvent(ResponseConvertCoins.class);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final ResponseMessage event) {
        // A simple message shows in the banner, which slides up and hides when tapped. A
        // league-ended message resets LAST_LEAGUE_DOWNLOAD_TIME to 0, stores the league message
        // and opens the congratulation screen one second later.
        switch (event.t) {
            case ResponseMessage.MESSAGE_SIMPLE:
                mMessage.setVisibility(View.VISIBLE);
                mMessage.setText(event.m);
                mMessage.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_up_in));
                break;
            case ResponseMessage.MESSAGE_LEAGUE_ENDED:
                Data.LAST_LEAGUE_DOWNLOAD_TIME = 0;
                Data.MESSAGE_LEAGUE = event.ml;
                mMessage.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        goToFragment(new HomeFragmentCongratulation());
                    }
                }, 1000);
                break;
        }
        EventBus.getDefault().removeStickyEvent(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMaintenanceBreak event) {
        // The server is in maintenance. The worker is stopped, not ended, and the game thread is
        // shut down. The menu and bar are hidden, and the maintenance screen replaces the current
        // one through goToFragment, which also clears the back stack.
        if (mBackThread != null) {
            mBackThread.setThreadState(BackThread.THREAD_STOPPING);
            mBackThread.interrupt();
        }
        if (mGameThread != null) {
            mGameThread.setRunning(false);
            mGameThread.resumeThread();
            mGameThread.interrupt();
        }
        Data.LAST_LEAGUE_DOWNLOAD_TIME = 0;
        mMenu.setVisibility(View.GONE);
        mMainBar.setVisibility(View.GONE);
        goToFragment(new HomeFragmentMaintenance());
        EventBus.getDefault().removeStickyEvent(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventAssistant event) {
        // Shows the assistant dialog two seconds after the event. Posting through the main bar
        // delays it on the main thread.
        mMainBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                DialogAssistant dialogAssistant = new DialogAssistant(ActivityHome.this);
                dialogAssistant.show();
            }
        }, 2000);
    }
}
