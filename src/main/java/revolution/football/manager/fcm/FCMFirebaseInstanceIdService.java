package revolution.football.manager.fcm;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import revolution.football.manager.core.Logger;
import revolution.football.manager.core.PrefsUtil;

public class FCMFirebaseInstanceIdService extends FirebaseInstanceIdService {

    public FCMFirebaseInstanceIdService() {
        super();
    }

    /**
     * There are two scenarios when onTokenRefresh is called: 1. When a new token is generated on initial app startup 2. Whenever an existing token is changed Under #2, there are three  scenarios when the existing token is changed:
     * A. App is restored to a new device B. User uninstalls/reinstalls the app C. User clears app data
     */
    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        // Overwrites any earlier value under the "fcm_token" key, so preferences keep only the
        // most recently issued token.
        PrefsUtil.get().putString("fcm_token", refreshedToken);

        Logger.e(getClass(), "Refreshed token: " + refreshedToken);
    }
}
