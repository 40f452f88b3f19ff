package revolution.football.manager.core;

import android.accounts.Account;
import android.accounts.AccountManager;

import revolution.football.manager.App;

/** The device's Google account. */
public class UserEmailFetcher
{
	/** The first Google account's name, or null when the device has none. */
	public static String getEmail()
	{
		Account[] accounts = AccountManager.get(App.context).getAccountsByType("com.google");
		return accounts.length > 0 ? accounts[0].name : null;
	}
}
