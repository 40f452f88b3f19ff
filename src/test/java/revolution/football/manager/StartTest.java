/*
 * Checks the first start's route into the wizard and how the stored language index picks the
 * locale.
 */
package revolution.football.manager;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import device.Host;
import revolution.football.manager.core.LocaleHelper;
import revolution.football.manager.core.PrefsUtil;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class StartTest
{
	@Test public void firstStartOpensTheWizardAtTheLanguageStep()
	{
		Host host = new Host(null);
		host.launch(ActivityIntro.class);
		host.idle(4000);
		assertEquals("ActivityRegister-RegisterFragmentLanguage", host.screen());
		// A first start passes cm "0" to the wizard.
		assertEquals("0", host.top().getIntent().getStringExtra("cm"));
	}

	@Test public void theStoredLanguageIndexPicksTheLocale()
	{
		PrefsUtil.get().putInt("language_index", 1);
		// Sets both the app resources' locale and the JVM default; index 1 gives German and index
		// 10 Thai.
		LocaleHelper.setSelectedLanguage(App.context);
		assertEquals("de", App.context.getResources().getConfiguration().getLocales().get(0).getLanguage());
		assertEquals("de", Locale.getDefault().getLanguage());

		PrefsUtil.get().putInt("language_index", 10);
		LocaleHelper.setSelectedLanguage(App.context);
		assertEquals("th", Locale.getDefault().getLanguage());
	}
}
