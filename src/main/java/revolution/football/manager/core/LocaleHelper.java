package revolution.football.manager.core;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

import revolution.football.manager.R;

/** Applies the language stored under "language_index" to the context's resources. */
public class LocaleHelper
{
	public static void setSelectedLanguage(Context context)
	{
		Resources res = context.getResources();
		String[] codes = res.getStringArray(R.array.languages_codes);
		int index = PrefsUtil.get().getInt("language_index");
		Locale locale = new Locale(codes[index < codes.length ? index : 0]);
		Locale.setDefault(locale);

		Configuration config = new Configuration(res.getConfiguration());
		config.setLocale(locale);
		res.updateConfiguration(config, res.getDisplayMetrics());
	}
}
